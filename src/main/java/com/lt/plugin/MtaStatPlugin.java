/*
 * Stats hooks that PluginActivity calls from onResume and onPause.
 */
package com.lt.plugin;

import android.content.Context;

public interface MtaStatPlugin {
    void onResume(Context cx);
    void onPause(Context cx);
    void trackEvent(Context cx, String name);
}
