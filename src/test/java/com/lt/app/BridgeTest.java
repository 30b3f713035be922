/*
 * Exercises bridge modules inside a started MainActivity through the Host helpers. Calls with a
 * reply are read as ltCallback lines, while calls without one are sent and then left to run for a
 * while. Refused, unknown and unsupported calls are checked through the text of the latest dialog.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.TextView;

import com.nuoxin.app.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * The message text of the latest dialog, or null when none was shown.
     */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A call that gets no reply: runs a second of app time. */
    static List<String> unanswered(MainActivity activity, String func, String args) throws Exception {
        // Sends the call, then collects replies over 10 rounds, which must stay empty for a call
        // with no answer.
        Host.send(activity, func, args);
        return Host.replies(activity, 10);
    }

    @Test
    public void notificationModuleAnswersBadgeAndPermission() throws Exception {
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "launcher";
        receiver.activityInfo.name = "Badge";
        // A receiver for the badge intent is registered, so the badge broadcast has somewhere to
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(badge, receiver);
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");

        assertEquals(Collections.singletonList("ltCallback(\"1\",0,\"0\",false)"), Host.call(activity, "n.getBadge", "{}"));
        // setBadge gives no callback; its effect is the broadcast checked next.
        assertEquals(Collections.emptyList(), unanswered(activity, "n.setBadge", "{\"badge\":3}"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast carries the badge value 3 as badge_count.
        assertEquals(3, sent.get(sent.size() - 1).getIntExtra("badge_count", 0));
        assertEquals(Collections.singletonList("ltCallback(\"1\",0,\"true\",false)"), Host.call(activity, "n.requestAuth", "{}"));
        // Turning notifications off flips the next requestAuth answer from "true" to "false".
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(Collections.singletonList("ltCallback(\"1\",0,\"false\",false)"), Host.call(activity, "n.requestAuth", "{}"));
    }

    @Test
    public void x5ModuleMeasuresAndClearsTheVideoCache() throws Exception {
        // Marks external storage mounted so getExternalFilesDir returns a usable folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        File internal = new File(activity.getFilesDir(), "VideoCache");
        File external = activity.getExternalFilesDir("VideoCache");
        internal.mkdirs();
        Files.write(new File(internal, "a.ts").toPath(), new byte[5]);
        Files.write(new File(external, "b.ts").toPath(), new byte[7]);

        // The size adds both cache folders: 5 bytes internal plus 7 external gives "12".
        assertEquals(Collections.singletonList("ltCallback(\"1\",0,\"12\",false)"), Host.call(activity, "x5.videoCacheSize", "{}"));
        assertEquals(Collections.singletonList("ltCallback(\"1\",0,\"true\",false)"), Host.call(activity, "x5.clearVideoCache", "{}"));
        // Both folders remain but are empty after the clear.
        assertEquals(0, internal.list().length + external.list().length);
    }

    @Test
    public void refusedUnknownAndUnsupportedCallsShowAMessageAndGetNoReply() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        assertTrue(unanswered(activity, "z.getDisplays", "{}").isEmpty());
        // Each refusal type shows its own dialog text: a plugin message, a not-packaged message,
        // and an unsupported-function text naming the function.
        assertEquals(activity.getString(R.string.plugin_m_n), message());
        assertTrue(unanswered(activity, "zz.foo", "{}").isEmpty());
        assertEquals(activity.getString(R.string.plugin_not_packaged), message());
        assertTrue(unanswered(activity, "n.nosuch", "{}").isEmpty());
        assertEquals("nosuch function not supported", message());
        // App.isEnabled with 55 and false is expected to report false.
        assertFalse(App.isEnabled(55, false));
    }
}
