/*
 * Empty interface; PluginRegistry.getZqPrinter returns it for dispatch module zq.
 */
package com.lt.plugin;

public interface PrinterPlugin {
}
