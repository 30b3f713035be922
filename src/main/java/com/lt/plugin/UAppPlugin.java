/*
 * A single start call taking a Context; returned by PluginRegistry.getUApp.
 */
package com.lt.plugin;

import android.content.Context;

public interface UAppPlugin {
    void start(Context cx);
}
