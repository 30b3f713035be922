/*
 * Push hooks: init and stop with a Context, plus onMessage for a string.
 */
package com.lt.plugin;

import android.content.Context;

public interface PushPlugin {
    void init(Context cx);
    void stop(Context cx);
    void onMessage(String message);
}
