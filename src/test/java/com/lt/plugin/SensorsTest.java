/*
 * Checks the accelerometer and gyroscope plugins against Robolectric's sensor manager. Events are
 * built for a type's default sensor and sent to the registered listeners, and each reading becomes
 * a ":keep" reply. Accelerometer support answers false until a sensor is added. start then streams
 * readings scaled to g with every axis negated, and stop ends the stream. The gyroscope passes
 * values through unchanged.
 */
package com.lt.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.lt.app.Host;
import com.lt.app.MainActivity;
import com.lt.plugin.sensor_accelerometer.SensorAccelerometer;
import com.lt.plugin.sensor_gyroscope.SensorGyroscope;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorsTest {

    static SensorEvent event(int type, float... values) {
        // getDefaultSensor must already find a sensor of the type, so this runs only after
        // addSensor.
        return SensorEventBuilder.newBuilder(((SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type), values).build();
    }

    @Test
    public void theAccelerometerStreamsValuesInGUntilStopped() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        SensorAccelerometer plugin = (SensorAccelerometer) PluginRegistry.getSensorAccelerometer();
        Host.Replies replies = new Host.Replies();
        plugin.support(new JSONObject(), activity, replies);
        // No accelerometer has been added yet, so support answers false.
        assertEquals(Collections.singletonList("0:false"), replies.list);

        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        replies = new Host.Replies();
        plugin.support(new JSONObject(), activity, replies);
        plugin.start(new JSONObject(), activity, replies);
        // The reading 9.8, 0, -4.9 must arrive as [-1.0,-0.0,0.5]: each axis is divided by 9.8 and
        // negated, which turns 0 into -0.0.
        sensors.sendSensorEventToListeners(event(Sensor.TYPE_ACCELEROMETER, 9.8f, 0f, -4.9f));
        plugin.stop(new JSONObject(), activity, replies);
        // This event is sent after stop, and the expected list has no reply for it, so stop must
        // have removed the listener.
        sensors.sendSensorEventToListeners(event(Sensor.TYPE_ACCELEROMETER, 1f, 1f, 1f));
        assertEquals(Arrays.asList("0:true", "0:[-1.0,-0.0,0.5]:keep"), replies.list);
    }

    @Test
    public void theGyroscopeStreamsRawValues() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        SensorGyroscope plugin = (SensorGyroscope) PluginRegistry.getSensorGyroscope();
        Host.Replies replies = new Host.Replies();
        plugin.start(new JSONObject(), activity, replies);
        sensors.sendSensorEventToListeners(event(Sensor.TYPE_GYROSCOPE, 0.5f, -1f, 2f));
        // The gyroscope reply keeps 0.5, -1 and 2 with no scaling or sign change.
        assertEquals(Collections.singletonList("0:[0.5,-1.0,2.0]:keep"), replies.list);
    }
}
