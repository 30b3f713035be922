/*
 * Streams accelerometer readings to a JavaScript callback: support reports whether the device has
 * a default accelerometer, start registers this object as the listener and stores the callback,
 * and stop unregisters it and clears the callback. Readings arrive in onSensorChanged, which
 * converts each axis and passes the values to PluginRegistry.respond for as long as a callback is
 * stored. The one callback field is shared state, so only the most recent start caller receives
 * readings.
 */
package com.lt.plugin.sensor_accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lt.plugin.SensorAccelerometerPlugin;
import com.lt.plugin.IntentLauncher;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;

import org.json.JSONObject;

public class SensorAccelerometer implements SensorEventListener, SensorAccelerometerPlugin {

    /**
     * Null means not streaming; onSensorChanged drops events while it is null, including events
     * still queued when stop runs.
     */
    private JsCallback callback;

    public SensorAccelerometer() {
        this.callback = null;
    }

    public void support(JSONObject jRequest, PluginActivity activity, JsCallback callback) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        PluginRegistry.respond(sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null, callback);
    }

    public void start(JSONObject jRequest, PluginActivity activity, JsCallback callback) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager !=  null) {
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // Unregistering before registering keeps a repeated start from adding a second
                // registration, which would deliver each reading twice.
                sensorManager.unregisterListener(this, sensor);
                this.callback = callback;
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop(JSONObject jRequest, PluginActivity activity, JsCallback callback) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager !=  null) {
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.unregisterListener(this, sensor);
                this.callback = null;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(callback != null) {
            if(event.values != null) {
                // Report in units of g with inverted sign
                for(int i = 0; i < event.values.length; i++) {
                    // Divides in place, so the event's own array is changed: a device lying flat
                    // that reads 9.8 on the z axis is reported as -1.0.
                    event.values[i] =  -event.values[i] / 9.8f;
                }
            }
            PluginRegistry.respond(0, IntentLauncher.formatValues(event.values), callback, true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
