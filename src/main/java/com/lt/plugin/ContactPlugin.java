/*
 * Contact access for a PluginActivity, answering through a JsCallback.
 */
package com.lt.plugin;

public interface ContactPlugin {
    void pickContact(PluginActivity cx, JsCallback callback);
    void fetchContacts(PluginActivity cx,JsCallback callback);
}
