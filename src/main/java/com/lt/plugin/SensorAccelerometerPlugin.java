package com.lt.plugin;

/**
 * Script module "sa": accelerometer values.
 */
public interface SensorAccelerometerPlugin {
}
