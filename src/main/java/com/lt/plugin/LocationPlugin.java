/*
 * One request call; PluginRegistry.startLocation invokes it when the plugin exists.
 */
package com.lt.plugin;

public interface LocationPlugin {
    void requestLocation();
}
