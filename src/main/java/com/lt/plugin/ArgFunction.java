/*
 * A one-argument function; dispatch uses one to map module numbers to booleans.
 */
package com.lt.plugin;

public interface ArgFunction<TArgument, TResult>{
  TResult apply(TArgument argument);
}
