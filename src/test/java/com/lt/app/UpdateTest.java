/*
 * Checks the update prompt MainActivity shows when the config names a version. Accepting it
 * downloads the APK from a local server into the public Downloads directory and starts an install
 * intent. In the second test, declining closes the dialog, and a config with code 1 brings no new
 * dialog. Code 2 brings a new one again, and accepting it with an unreachable APK URL ends in the
 * download-failed toast.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nuoxin.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void grant() {
        // Grants storage permissions and creates the public Downloads directory, so the downloaded
        // file has a place to go.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.deviceStorage();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
    }

    static MainActivity startWithVersion(int code, String apk) throws Exception {
        // The ver message is what the dialog is expected to show as its content.
        Host.useConfig("{\"url\":\"http://127.0.0.1:1/\",\"ver\":{\"code\":" + code + ",\"msg\":\"修复问题\",\"apk\":\"" + apk + "\"}}");
        return Host.startPage("http://127.0.0.1:1/");
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalledWhenAccepted() throws Exception {
        // The server holds 5000 zero bytes, so a saved file of that length shows the whole body
        // was written.
        HttpServer server = Host.serve("application/vnd.android.package-archive", new byte[5000]);
        try {
            MainActivity activity = startWithVersion(2, Host.address(server, "/app.apk"));
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("修复问题", dialog.getContentView().getText().toString());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            // The download completes asynchronously; the test pumps until the install intent has
            // been started.
            assertTrue(Host.pump(() -> shadowOf(activity).peekNextStartedActivity() != null));
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download is expected under the name lt.ver.apk in Downloads.
            assertEquals(5000, new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lt.ver.apk").length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void laterClosesTheSameVersionAsksNothingAndAFailedDownloadSaysSo() throws Exception {
        MainActivity activity = startWithVersion(2, "http://127.0.0.1:1/none.apk");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());

        startWithVersion(1, "http://127.0.0.1:1/none.apk");
        // The same dialog object is still the latest, which shows that code 1 opened no new
        // prompt.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        startWithVersion(2, "http://127.0.0.1:1/none.apk");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Loopback port 1 is expected to refuse the download, and that should end in the
        // down_file_fail toast.
        assertTrue(Host.pump(() -> activity.getString(R.string.down_file_fail).equals(ShadowToast.getTextOfLatestToast())));
    }
}
