/*
 * One setup call that receives the PluginActivity host.
 */
package com.lt.plugin;

public interface X5Plugin {
    void setup(PluginActivity app);
}
