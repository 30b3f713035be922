package com.lt.plugin;

/**
 * A script module with no interface of its own.
 */
public interface Plugin {
}
