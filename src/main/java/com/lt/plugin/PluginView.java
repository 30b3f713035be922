/*
 * A view supplied by a plugin: its View, an id, and configuration and lifecycle hooks.
 */
package com.lt.plugin;

import android.content.res.Configuration;
import android.view.View;

public interface PluginView {
    int getId();
    View getView();
    void onConfigurationChanged(Configuration newConfig);
    void onResume();
    void onPause();
    void onDestroy();
}
