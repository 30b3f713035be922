package com.lt.plugin;

/**
 * Receives the result of work done for the caller: a screen, a dialog or a task.
 */
public interface ResultListener<T> {
    void onResult(T result);
}
