/*
 * Checks the photo viewer that the page opens through the bridge. Setup starts a local server
 * through Host.serve with one generated PNG, which the tests fetch under several paths, then
 * starts the main page and grants storage permissions. Each test asks the page to show photos and
 * builds the viewer activity from the intent the page starts. It then clicks the viewer's buttons
 * and checks the gallery files, the toasts and the multi-image share intent. The server is stopped
 * after every test.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lt.plugin.photoview.PhotoViewer;
import com.nuoxin.app.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    HttpServer server;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // A 1600×1200 image has a 4:3 ratio, which the share test checks still holds after scaling
        // (1600*3 == 1200*4).
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server = Host.serve("image/png", png.toByteArray());
        Host.deviceStorage();
        activity = Host.startPage("http://127.0.0.1:1/");
        // Permissions are granted before any test clicks save or share, so neither path has to ask
        // the user.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Shows photos from the page and returns the viewer. */
    PhotoViewer show(String options) throws Exception {
        // Sends app.showPhotos with the options and waits 100 ms. The viewer is then built from
        // the very intent the page started, so the options reach it as extras.
        // getNextStartedActivity removes that intent from the queue, so each call to show needs
        // its own started activity.
        Host.send(activity, "app.showPhotos", options);
        Host.pumpFor(100);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, PhotoViewer.class), open.getComponent());
        return Robolectric.buildActivity(PhotoViewer.class, open).setup().get();
    }

    /**
     * Builds a JSON array with one {url, caption} entry per path. A path starting with "/" is
     * turned into an address on the local server, and any other path is used as given. The caption
     * is the fixed prefix plus the 1-based index, so items("/a.png", "/b.png") gives captions
     * ending in 1 and 2.
     */
    String items(String... paths) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < paths.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"url\":\"").append(paths[i].startsWith("/") ? Host.address(server, paths[i]) : paths[i])
                    .append("\",\"caption\":\"图").append(i + 1).append("\"}");
        }
        return json.append("]").toString();
    }

    @Test
    public void photosShowWithCaptionsAndAreSavedToTheGallery() throws Exception {
        PhotoViewer viewer = show("{\"saveEnabled\":true,\"showIndicator\":true,\"maxCount\":1,\"items\":" + items("/a.png", "/b.png") + "}");
        // The assertions expect the viewer to open on the last of the two items: the counter reads
        // 2/2 and the caption is the second one.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.txt_count)).getText().toString());
        assertEquals("图2", ((TextView) viewer.findViewById(R.id.txt_text)).getText().toString());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // In this viewer btn_share saves to the gallery, while btn_down shares. The pump waits
        // until the latest toast is the saved message.
        viewer.findViewById(R.id.btn_share).performClick();
        assertTrue(Host.pump(() -> viewer.getString(R.string.plugin_photoview_saved).equals(ShadowToast.getTextOfLatestToast())));
        // One file is expected in the public DCIM directory for each of the two items.
        assertEquals(2, dcim.list().length);
    }

    @Test
    public void whenEveryDownloadFailsNothingIsReportedSaved() throws Exception {
        // The only URL points at loopback port 1, where the test expects every download to fail.
        PhotoViewer viewer = show("{\"saveEnabled\":true,\"items\":" + items("http://127.0.0.1:1/x.png") + "}");
        // With these options btn_down, the button the share test uses, must be gone.
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_down).getVisibility());
        viewer.findViewById(R.id.btn_share).performClick();
        // A fixed wait is used instead of a condition pump, because the check is that the saved
        // toast never appears.
        Host.pumpFor(3000);
        assertNotEquals(viewer.getString(R.string.plugin_photoview_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheScaledImagesToWeChatOrSaysItIsMissing() throws Exception {
        // Ten items are given, but the share intent below is expected to carry only 9 images.
        PhotoViewer viewer = show("{\"showIndicator\":true,\"title\":\"好图\",\"items\":" + items("/1.png", "/2.png", "/3.png", "/4.png", "/5.png",
                "/6.png", "/7.png", "/8.png", "/9.png", "/10.png") + "}");
        viewer.findViewById(R.id.btn_down).performClick();
        // Sharing finishes asynchronously. peekNextStartedActivity leaves the intent queued so
        // that getNextStartedActivity can take it next.
        assertTrue(Host.pump(() -> shadowOf(viewer).peekNextStartedActivity() != null));
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The title is expected under the "Kdescription" extra.
        assertEquals("好图", share.getStringExtra("Kdescription"));
        ArrayList<Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(9, images.size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight, without decoding pixels.
        size.inJustDecodeBounds = true;
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(images.get(0).getPath()).toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
        // The first shared JPEG must be at most 800 wide and keep 4:3; an 800×600 result gives
        // 800*3 == 600*4.
        assertTrue(size.outWidth <= 800);
        assertEquals(size.outWidth * 3, size.outHeight * 4);

        // without WeChat its share screen is not found
        shadowOf(viewer.getApplication()).checkActivities(true);
        // After checkActivities(true), a started intent that resolves to no registered activity
        // fails. The second click should therefore end in the not-installed toast.
        viewer.findViewById(R.id.btn_down).performClick();
        assertTrue(Host.pump(() -> viewer.getString(R.string.plugin_shareimages_wx_not_install).equals(ShadowToast.getTextOfLatestToast())));
    }
}
