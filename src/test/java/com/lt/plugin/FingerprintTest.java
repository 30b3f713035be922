/*
 * Checks the PDeviceOwnerAuth plugin against Robolectric's fingerprint manager. sensor() sets
 * hardware and enrolled prints together, so a test has either a usable sensor or none. With a
 * sensor, availability answers true and a matching finger answers true. Five failed reads show the
 * locked text, and a cancel then gives exactly one false. Without a sensor, both calls answer
 * false with no looper run.
 */
package com.lt.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.lt.app.Host;
import com.lt.app.MainActivity;
import com.lt.plugin.deviceownerauth.PDeviceOwnerAuth;
import com.nuoxin.app.R;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    static ShadowFingerprintManager sensor(MainActivity activity, boolean present) {
        // Takes the shadow behind the activity's fingerprint service, whose state is what the
        // plugin reads.
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(activity.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(present);
        // One enrolled fingerprint when present, none otherwise, so the hardware and enrolment
        // checks always agree.
        sensor.setDefaultFingerprints(present ? 1 : 0);
        return sensor;
    }

    @Test
    public void aMatchingFingerAnswersTrue() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        ShadowFingerprintManager sensor = sensor(activity, true);
        PDeviceOwnerAuth plugin = (PDeviceOwnerAuth) PluginRegistry.getDeviceOwnerAuth();
        Host.Replies replies = new Host.Replies();
        plugin.deviceOwnerAuthAvailable(new JSONObject(), activity, replies);
        plugin.deviceOwnerAuth(new JSONObject().put("reason", "确认支付"), activity, replies);
        // The looper runs before the dialog is looked up, and the reason passed in must appear as
        // its description.
        Host.pumpFor(100);
        assertEquals("确认支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fingerprint_description)).getText().toString());
        sensor.authenticationSucceeds();
        // 1200 ms covers any delay before the dialog answers; replies are in call order,
        // availability first, then auth.
        Host.pumpFor(1200);
        assertEquals(java.util.Arrays.asList("0:true", "0:true"), replies.list);
    }

    @Test
    public void fiveMissesLockAndAnswerFalse() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        ShadowFingerprintManager sensor = sensor(activity, true);
        Host.Replies replies = new Host.Replies();
        ((PDeviceOwnerAuth) PluginRegistry.getDeviceOwnerAuth()).deviceOwnerAuth(new JSONObject(), activity, replies);
        Host.pumpFor(100);
        TextView status = ShadowDialog.getLatestDialog().findViewById(R.id.fingerprint_status);
        // The locked text is expected only after the fifth consecutive failure.
        for (int i = 0; i < 5; i++) {
            sensor.authenticationFails();
        }
        assertEquals(activity.getString(R.string.fingerprint_locked), status.getText().toString());
        // a tap on cancel while the error shows ends the dialog once, with no second answer later
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        // 1700 ms runs past any answer the error state might post later, yet only one false may be
        // recorded.
        Host.pumpFor(1700);
        assertEquals(Collections.singletonList("0:false"), replies.list);
    }

    @Test
    public void withoutASensorItAnswersFalseAtOnce() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        sensor(activity, false);
        Host.Replies replies = new Host.Replies();
        PDeviceOwnerAuth plugin = (PDeviceOwnerAuth) PluginRegistry.getDeviceOwnerAuth();
        plugin.deviceOwnerAuthAvailable(new JSONObject(), activity, replies);
        plugin.deviceOwnerAuth(new JSONObject(), activity, replies);
        // No looper is run here, so both false replies must arrive synchronously.
        assertEquals(java.util.Arrays.asList("0:false", "0:false"), replies.list);
    }
}
