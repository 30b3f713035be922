/*
 * Empty interface; PluginRegistry.getDisplays returns it for dispatch module z.
 */
package com.lt.plugin;

public interface DisplaysPlugin {
}
