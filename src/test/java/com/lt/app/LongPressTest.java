/*
 * Tests the sheet that a long press on the page shows for a link, an image, or a blank spot.
 * Before each test, grant sets up device-like external storage and the storage permissions.
 * longPress fakes the hit-test result and the focus-node bundle on ShadowPageWebView, fires the
 * inner view's long-click listener, and returns the latest dialog. When the app asks the page for
 * a title by script, the test answers through the evaluated script's callback before reading the
 * sheet. Rows are then tapped by position and checked through the clipboard, started intents,
 * files saved in DCIM and toasts.
 */
package com.lt.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lt.app.shadows.ShadowPageWebView;
import com.nuoxin.app.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LongPressTest {

    @Before
    public void grant() {
        // Mounts external storage and resets the FileProvider's cached folders, so paths from
        // earlier tests do not carry over into saves and shares.
        Host.deviceStorage();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the sheet's row texts in order.
     */
    static String[] items(AlertDialog sheet) {
        ListView list = sheet.getListView();
        String[] items = new String[list.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) list.getItemAtPosition(i);
        }
        return items;
    }

    /** Long-presses the page over an element of the given hit-test type and returns the sheet. */
    static AlertDialog longPress(MainActivity activity, int type, String url, String src, String title) throws Exception {
        WebView inner = (WebView) activity.webView.getChildAt(0);
        // The hit-test extra is the link address when one is given, otherwise the image source.
        shadowOf(inner).setHitTestResult(ShadowPageWebView.createHitTestResult(type, url != null ? url : src));
        // focusNode is static, so it is cleared first; otherwise keys from an earlier press would
        // remain.
        ShadowPageWebView.focusNode.clear();
        ShadowPageWebView.focusNode.putString("url", url);
        ShadowPageWebView.focusNode.putString("src", src);
        ShadowPageWebView.focusNode.putString("title", title);
        // the engine's long press reaches the view's long-click listener
        Object listeners = ReflectionHelpers.callInstanceMethod(View.class, inner, "getListenerInfo");
        ReflectionHelpers.<View.OnLongClickListener>getField(listeners, "mOnLongClickListener").onLongClick(inner);
        Host.pumpFor(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLinkOffersItsItemsAndCopiesOrOpensIt() throws Exception {
        Host.useConfig("{\"url\":\"http://127.0.0.1:1/\",\"b\":14336,\"c\":524288}");
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        // No title is given here, and the sheet shows only after the page's script answers below.
        longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:1/a", null, null);
        // the page's script, JSON.stringify'd and so quoted by the engine, gives the title
        Host.page(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"t\\\":\\\"A page\\\",\\\"i\\\":\\\"\\\"}\"");
        Host.pumpFor(100);
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(new String[]{"在浏览器中打开", "复制链接", "分享链接"}, items(sheet));
        // Row 1 copies the link to the clipboard.
        sheet.getListView().performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:1/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Row 0 opens the link outside the app with ACTION_VIEW.
        longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:1/a", null, "A page").getListView().performItemClick(null, 0, 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:1/a", browser.getDataString());

        longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:1/a", null, "A page").getListView().performItemClick(null, 2, 2);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the title, a space, then the address.
        assertEquals("A page http://127.0.0.1:1/a", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageIsSavedSharedOrScannedForItsQrCode() throws Exception {
        // The server answers every path with a PNG of a QR code holding "hello".
        HttpServer server = Host.serve("image/png", Host.qrPng("hello"));
        try {
            Host.useConfig("{\"url\":\"http://127.0.0.1:1/app/\",\"b\":14336,\"c\":1048576}");
            MainActivity activity = Host.startPage("http://127.0.0.1:1/app/");
            String image = Host.address(server, "/qr.png");
            // DCIM is created up front; the save test then waits until it holds exactly one file.
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dcim.mkdirs();

            AlertDialog sheet = longPress(activity, WebView.HitTestResult.IMAGE_TYPE, null, image, null);
            assertArrayEquals(new String[]{"保存图片", "复制图片地址", "分享图片", "识别图中二维码"}, items(sheet));
            sheet.getListView().performItemClick(null, 0, 0);
            // The image is fetched in the background, so the looper is pumped until the file
            // appears.
            assertTrue(Host.pump(() -> dcim.list().length == 1));
            assertEquals(activity.getString(R.string.long_click_save_succ), ShadowToast.getTextOfLatestToast());

            // Row 3 scans the image, and the decoded "hello" is added to the configured address as
            // qr/?x=hello.
            longPress(activity, WebView.HitTestResult.IMAGE_TYPE, null, image, null).getListView().performItemClick(null, 3, 3);
            assertTrue(Host.pump(() -> shadowOf(activity).peekNextStartedActivity() != null));
            assertEquals("http://127.0.0.1:1/app/qr/?x=hello", shadowOf(activity).getNextStartedActivity().getDataString());

            // Row 2 shares the image as image/jpeg even though the server sends a PNG.
            longPress(activity, WebView.HitTestResult.IMAGE_TYPE, null, image, null).getListView().performItemClick(null, 2, 2);
            assertTrue(Host.pump(() -> shadowOf(activity).peekNextStartedActivity() != null));
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/jpeg", share.getType());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void captureSavesAJpegAndSharesItThroughTheFileProvider() throws Exception {
        Host.useConfig("{\"url\":\"http://127.0.0.1:1/\",\"b\":2048,\"c\":10485760}");
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // UNKNOWN_TYPE stands for a blank spot; after the script answers "{}", the sheet offers
        // only 截图.
        AlertDialog sheet = longPress(activity, WebView.HitTestResult.UNKNOWN_TYPE, null, null, null);
        Host.page(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{}\"");
        Host.pumpFor(100);
        sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(new String[]{"截图"}, items(sheet));
        sheet.getListView().performItemClick(null, 0, 0);
        // The capture is saved as a .jpg in DCIM and then shared through a chooser. Its stream URI
        // has the content scheme, so it goes through the FileProvider rather than as a file path.
        assertEquals(activity.getString(R.string.capture_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(dcim.list()[0].endsWith(".jpg"));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
