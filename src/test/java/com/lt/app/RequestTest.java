/*
 * Checks the page's request and upload bridge calls against a real local HTTP server. The handler
 * reads the whole body and then waits on the answer latch for up to 5 seconds, so a test can look
 * at the app while the request is still open. It replies with plain text naming the method, the
 * query, the X-T header and whether the body contains the upload text. Each test releases the
 * latch when it wants the answer, and it reads the data out of the callback scripts through page.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    HttpServer server;
    /**
     * The count is one, so a single countDown releases every request, both current and later ones.
     */
    final CountDownLatch answer = new CountDownLatch(1);
    MainActivity activity;

    /** Answers "METHOD query header:X-T body-bytes", once the test lets it. */
    @Before
    public void start() throws Exception {
        // Port 0 takes any free port; url() builds the address from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // The body is read to the end so the reply can report whether the uploaded text
                // arrived.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            try {
                // The result of await is not checked, so after 5 seconds without a countDown the
                // handler answers anyway.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            String text = body.toString("UTF-8");
            // A GET with q=1 and X-T v and no file gives "GET q=1 v nofile". A missing query or
            // header prints as null, as in "POST null null file".
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + exchange.getRequestHeaders().getFirst("X-T") + " " + (text.contains("hello upload") ? "file" : "nofile"))
                    .getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count of the reply, not its character count.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        activity = Host.startPage("http://127.0.0.1:1/");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    String url() {
        return Host.address(server, "/api");
    }

    @Test
    public void aRequestAnswersTheBodyWhileTheLoadingPopupShows() throws Exception {
        Host.send(activity, "app.request", "{\"url\":\"" + url() + "\",\"params\":{\"q\":\"1\"},\"headers\":{\"X-T\":\"v\"}}");
        // The loading popup is expected to show while the handler is held on the latch.
        assertTrue(Host.pump(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Releasing the latch lets the server answer; after that the popup must be closed.
        answer.countDown();
        List<String> replies = Host.finalReply(activity);
        assertEquals(1, replies.size());
        assertEquals("{\"a\":1,\"b\":\"GET q=1 v nofile\"}", page(replies.get(0)));
        assertFalse(popup.isShowing());
    }

    @Test
    public void anUploadSendsProgressThenTheAnswer() throws Exception {
        // The latch is released first, so the upload's request is never held.
        answer.countDown();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "hello upload".getBytes(StandardCharsets.UTF_8));
        // The test clicks row 0 of the dialog the upload call shows. That leads to a picker
        // request, which is answered with the temp file's URI.
        Host.send(activity, "app.upload", "{\"url\":\"" + url() + "\",\"menuItems\":1,\"name\":\"f\",\"params\":{\"k\":\"v\"}}");
        Host.pumpFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        List<String> replies = Host.finalReply(activity);
        // The first reply is expected to be progress, sent with keep true and a positive value
        // under c. The last reply carries the server's answer, whose null query and header show
        // that params went into the body.
        JSONObject progress = new JSONObject(page(replies.get(0)));
        assertEquals(0, progress.getInt("a"));
        assertTrue(progress.getLong("c") > 0);
        assertTrue(replies.get(0).endsWith(",true)"));
        assertEquals("{\"a\":1,\"b\":\"POST null null file\"}", page(replies.get(replies.size() - 1)));
    }

    @Test
    public void anUnreachableAddressAnswersTheReason() throws Exception {
        // Loopback port 1 is expected to refuse, and with indicator false no popup is involved.
        // The error data should hold 2 under a and a non-empty string under b.
        List<String> replies = Host.call(activity, "app.request", "{\"url\":\"http://127.0.0.1:1/none\",\"indicator\":false}");
        JSONObject error = new JSONObject(page(replies.get(0)));
        assertEquals(2, error.getInt("a"));
        assertFalse(error.getString("b").isEmpty());
    }

    /** The data of a reply script ltCallback(id, errNo, data, keep). */
    static String page(String reply) throws Exception {
        // Drops the leading "ltCallback(" and the final ")", wraps the arguments in brackets and
        // parses them as a JSON array, then returns the third element. For example,
        // ltCallback("1",0,"hello",false) yields hello.
        return new org.json.JSONArray("[" + reply.substring("ltCallback(".length(), reply.length() - 1) + "]").getString(2);
    }
}
