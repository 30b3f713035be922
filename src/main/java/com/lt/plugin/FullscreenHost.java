package com.lt.plugin;

/**
 * Receives the result of a screen or dialog shown for the caller.
 */
public interface FullscreenHost<T> {
    void onResult(T result);
}
