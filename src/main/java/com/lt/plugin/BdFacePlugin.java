/*
 * Empty interface; PluginRegistry.getBdFace returns it for dispatch module y.
 */
package com.lt.plugin;

public interface BdFacePlugin {
}
