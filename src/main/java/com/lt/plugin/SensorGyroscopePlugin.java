package com.lt.plugin;

/**
 * Script module "sg": gyroscope values.
 */
public interface SensorGyroscopePlugin {
}
