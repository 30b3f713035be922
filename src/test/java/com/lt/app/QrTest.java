/*
 * Checks the QR scanner on codes read from album images, and the page's scan call. Every test's
 * config sets the app address under /app/. pickFromAlbum clicks the album button and answers the
 * pick request with a content URI whose stream yields the given bytes. The tests then check the
 * page URL the scanner starts, the text returned to a caller, the failure dialog, and the scan
 * result delivered to the page as a callback.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.nuoxin.app.R;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrTest {

    @Before
    public void config() throws Exception {
        // The first test's expected URL is this address followed by qr/?x= and the encoded text.
        Host.useConfig("{\"url\":\"http://127.0.0.1:1/app/\"}");
    }

    /** Picks an album image in the scanner, as the user does. */
    static void pickFromAlbum(QrActivity scanner, byte[] image) {
        scanner.findViewById(R.id.qr_album).performClick();
        // The album click must have started an ACTION_PICK request for a result; the intent is
        // kept so the answer can be matched to it.
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/9");
        // The URI is arbitrary; the registered supplier makes the content resolver return the
        // image bytes when the scanner opens it.
        shadowOf(scanner.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(image));
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void anAlbumQrCodeOpensItsPageUnderTheAppsAddress() throws Exception {
        QrActivity scanner = Robolectric.buildActivity(QrActivity.class).setup().get();
        // The text contains a space and an ampersand. The expected URL shows them form-encoded, as
        // + and %26.
        pickFromAlbum(scanner, Host.qrPng("a b&c"));
        // Decoding completes after the click returns, so the test pumps until the scanner finishes
        // and then reads the page intent it started.
        assertTrue(Host.pump(scanner::isFinishing));
        assertEquals("http://127.0.0.1:1/app/qr/?x=a+b%26c", shadowOf(scanner).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNeedResultTheTextGoesBackToTheCaller() throws Exception {
        // With k_needresult set, the scanner is expected to hand the text back in k_result instead
        // of opening a page.
        QrActivity scanner = Robolectric.buildActivity(QrActivity.class,
                new Intent().putExtra("k_needresult", true)).setup().get();
        pickFromAlbum(scanner, Host.qrPng("hello"));
        assertTrue(Host.pump(scanner::isFinishing));
        assertEquals("hello", shadowOf(scanner).getResultIntent().getStringExtra("k_result"));
    }

    @Test
    public void anImageWithoutACodeShowsTheFailureAndKeepsScanning() throws Exception {
        QrActivity scanner = Robolectric.buildActivity(QrActivity.class).setup().get();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A freshly created TYPE_INT_RGB image is a plain black square, so it holds no code.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(50, 50, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        pickFromAlbum(scanner, png.toByteArray());
        assertTrue(Host.pump(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(scanner.getString(R.string.long_click_qr_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After the failure dialog the scanner must stay open for another attempt.
        assertTrue(!scanner.isFinishing());
    }

    @Test
    public void thePageGetsTheScannedText() throws Exception {
        // The camera permission is granted up front, so app.scan can start the scanner without a
        // permission prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Host.startPage("http://127.0.0.1:1/app/");
        Host.send(activity, "app.scan", "{}");
        Host.pumpFor(100);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(new ComponentName(activity, QrActivity.class), scan.intent.getComponent());
        // The test answers the scanner request itself with k_result "hello", and that text is
        // expected as the data of the page callback.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("k_result", "hello"));
        assertEquals("ltCallback(\"1\",0,\"hello\",false)", Host.page(activity).getLastEvaluatedJavascript());
    }
}
