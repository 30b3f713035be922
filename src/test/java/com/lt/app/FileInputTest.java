/*
 * Tests how the page's web view handles downloads and file inputs. start opens the page and grants
 * camera and storage; choose calls the engine's onShowFileChooser with hand-built params and
 * returns the sheet dialog it shows, while the callback stores the URIs it gets in chosen[0]. Each
 * chooser test taps a sheet row, takes the activity started for result, feeds back a result, and
 * checks what reached chosen[0]. The expected outcomes are a picked file, a recorded file, or a
 * downscaled camera photo, and nothing when the sheet is cancelled or a permission is refused.
 */
package com.lt.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lt.plugin.doc.ReaderActivity;


import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileInputTest {

    MainActivity activity;
    /**
     * A one-slot holder the chooser callback writes into. A null slot means nothing was handed
     * back.
     */
    Uri[][] chosen;

    @Before
    public void start() {
        activity = Host.startPage("http://127.0.0.1:1/");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void downloadsOpenDocumentsInTheReaderAndOtherFilesOutside() {
        // The download listener is on the inner WebView, child 0 of the engine's view.
        android.webkit.DownloadListener downloads = shadowOf((WebView) activity.webView.getChildAt(0)).getDownloadListener();
        // A PDF goes to ReaderActivity with its address as data, while an APK goes to a plain
        // ACTION_VIEW with no component set.
        downloads.onDownloadStart("http://127.0.0.1:1/files/report.pdf", "", "", "application/pdf", 10);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, ReaderActivity.class), reader.getComponent());
        assertEquals("http://127.0.0.1:1/files/report.pdf", reader.getDataString());

        downloads.onDownloadStart("http://127.0.0.1:1/files/app.apk", "", "", "application/vnd.android.package-archive", 10);
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertNull(outside.getComponent());
        assertEquals("http://127.0.0.1:1/files/app.apk", outside.getDataString());
    }

    /** Shows the file chooser for an image input, as the engine does. */
    AlertDialog chooseImage(final boolean capture) {
        return choose("image/*", capture);
    }

    AlertDialog choose(final String accept, final boolean capture) {
        // A fresh holder for each call, so an answer from an earlier chooser cannot leak into this
        // one.
        chosen = new Uri[1][];
        activity.webView.getWebChromeClientEx().onShowFileChooser(activity.webView, uris -> chosen[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{accept}; }
                    public boolean isCaptureEnabled() { return capture; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    // The picker test checks that the started intent has exactly this action and
                    // type.
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(accept); }
                });
        // The sheet is whatever dialog was shown last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anImageInputOffersCameraAndFileAndHandsBackThePickedFile() {
        AlertDialog sheet = chooseImage(false);
        // An image input without capture gets two rows: row 0 is the camera and row 1 is 选择文件.
        assertEquals(2, sheet.getListView().getCount());
        assertEquals("选择文件", sheet.getListView().getItemAtPosition(1));
        sheet.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/media/3");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked URI comes back as a one-element array.
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }

    @Test
    public void anAudioInputHandsBackTheRecordedFile() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AlertDialog sheet = choose("audio/*", false);
        // For an audio input, row 0 is 录音.
        assertEquals("录音", sheet.getListView().getItemAtPosition(0));
        sheet.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        // 5177 is the recording's request code. The result carries no data; the page gets a file
        // URI built from the "path" extra the recorder was started with.
        assertEquals(5177, record.requestCode);
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, null);
        // the page gets the file the recorder was told to write
        assertArrayEquals(new Uri[]{Uri.fromFile(new File(record.intent.getStringExtra("path")))}, chosen[0]);
    }

    @Test
    public void cancellingTheSheetHandsBackNothing() {
        AlertDialog sheet = chooseImage(false);
        // The negative button hands back null, and the sheet's list still holds its rows.
        sheet.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(chosen[0]);
        assertTrue(sheet.getListView().getCount() > 0);
    }

    /**
     * Registers an activity for ACTION_IMAGE_CAPTURE so the app finds a camera to start.
     */
    void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void aCameraWithOnlySomeOfItsPermissionsGrantedHandsBackNothing() {
        installCamera();
        // CAMERA is refused, so tapping the camera row starts the permission request (code 54321)
        // instead of the camera.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        chooseImage(true).getListView().performItemClick(null, 0, 0);
        assertEquals(54321, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Only CAMERA is denied while both storage permissions are granted. That is still enough
        // for no capture to start and null to be handed back.
        activity.onRequestPermissionsResult(54321, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(chosen[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoIsHandedBackDownscaledToAbout1280() throws Exception {
        installCamera();
        // The photo is row 1 of the external images table. The capture intent must carry exactly
        // this URI as EXTRA_OUTPUT, and the stream registered below supplies the camera's image
        // for it.
        Uri photo = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 4000 x 3000 JPEG stands for what the camera wrote.
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        ByteArrayOutputStream rewritten = new ByteArrayOutputStream();
        // Captures what the app writes back to the same URI.
        shadowOf(activity.getContentResolver()).registerOutputStream(photo, rewritten);

        chooseImage(true).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(photo, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // RESULT_OK with no data: the file is known from EXTRA_OUTPUT, not from the result.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertArrayEquals(new Uri[]{photo}, chosen[0]);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Reads only the size of the rewritten image, without decoding its pixels.
        BitmapFactory.decodeByteArray(rewritten.toByteArray(), 0, rewritten.size(), size);
        // Each side is divided by 3 (4000 / 3 = 1333, 3000 / 3 = 1000), so the long side ends near
        // 1280 but above it.
        assertEquals(1333, size.outWidth);
        assertEquals(1000, size.outHeight);

        // a cancelled capture removes the gallery row made for it
        chooseImage(true).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult cancelled = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
        // The resolver must have recorded exactly one deletion, the EXTRA_OUTPUT URI of the
        // cancelled capture. The first capture's photo stays.
        assertEquals(java.util.Collections.singletonList((Uri) cancelled.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)),
                shadowOf(activity.getContentResolver()).getDeletedUris());
    }
}
