/*
 * Result sink for respond; callback does nothing unless a subclass overrides it.
 */
package com.lt.plugin;

public abstract class JsCallback {
    public void callback(int errNo, String data, boolean keepCallback) { }
}
