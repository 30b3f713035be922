/*
 * Callback that receives two values at once.
 */
package com.lt.plugin;

public interface ValueCallback2<A, B> {
    void onReceiveValue(A first, B second);
}
