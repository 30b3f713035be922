/*
 * Init plus page start and end hooks, which PluginActivity calls on resume and pause.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.Context;

public interface StatsPlugin {
    void init(Context cx);
    void onPageStart(Activity cx);
    void onPageEnd(Activity cx);
}
