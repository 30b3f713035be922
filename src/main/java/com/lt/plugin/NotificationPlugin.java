/*
 * Empty interface; PluginRegistry.getNotification returns it for dispatch module n.
 */
package com.lt.plugin;

public interface NotificationPlugin {
}
