/*
 * Streams gyroscope readings to a JavaScript callback the same way: support answers whether a
 * default gyroscope exists, start stores the callback and registers at the normal delay, and stop
 * unregisters and clears it. Unlike the accelerometer version, onSensorChanged forwards the values
 * unchanged, and Android gives these as angular speed in radians per second around each axis.
 */
package com.lt.plugin.sensor_gyroscope;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lt.plugin.SensorGyroscopePlugin;
import com.lt.plugin.IntentLauncher;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;

import org.json.JSONObject;

public class SensorGyroscope implements SensorEventListener, SensorGyroscopePlugin {

    /**
     * Shared by start, stop and onSensorChanged; only the callback from the latest start gets
     * readings.
     */
    private JsCallback callback;

    public SensorGyroscope() {
        this.callback = null;
    }

    public void support(JSONObject jRequest, PluginActivity activity, JsCallback callback) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        PluginRegistry.respond(sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null, callback);
    }

    public void start(JSONObject jRequest, PluginActivity activity, JsCallback callback) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager !=  null) {
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor != null) {
                // Removes any earlier registration first, so calling start twice still yields one
                // reading per sensor event.
                sensorManager.unregisterListener(this, sensor);
                this.callback = callback;
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop(JSONObject jRequest, PluginActivity activity, JsCallback callback) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager !=  null) {
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor != null) {
                sensorManager.unregisterListener(this, sensor);
                // Clearing the callback after unregistering drops events already queued for
                // delivery, because onSensorChanged checks for null.
                this.callback = null;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(callback != null) {
            PluginRegistry.respond(0, IntentLauncher.formatValues(event.values), callback, true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
