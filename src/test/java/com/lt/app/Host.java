package com.lt.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.lt.plugin.JsCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test and start helpers: the config the app reads, a local HTTP server, and running the main
 * looper while background work (Ion) goes on.
 */
public class Host {

    /** The replies a plugin gives, "errNo:data", with ":keep" when it keeps the callback. */
    public static class Replies extends JsCallback {
        public final List<String> list = new ArrayList<>();

        /**
         * Synchronized so replies from several threads don't interleave in the list.
         */
        @Override
        public synchronized void callback(int errNo, String data, boolean keepCallback) {
            list.add(errNo + ":" + data + (keepCallback ? ":keep" : ""));
        }
    }

    /** Makes the app read this config text; null makes the config file missing. */
    public static void config(String json) throws Exception {
        // createTempFile followed by delete gives a fresh path that does not exist yet; null text
        // leaves it missing.
        File file = File.createTempFile("config", ".json");
        file.delete();
        if (json != null) {
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        // Static, so it stays set for later tests in the same process until changed again.
        App.configUrl = file.toURI().toString();
    }

    /**
     * External storage as on a device (mounted, the public folders under its root), and a
     * FileProvider that forgets the folders of earlier tests.
     */
    public static void deviceStorage() {
        // The root is taken as the parent of the public Downloads folder, so the public folders
        // sit under it.
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // FileProvider keeps its path roots per authority in a static map; emptying it makes the
        // next share use this root.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Makes the app read and load this config. */
    public static void useConfig(String json) throws Exception {
        config(json);
        boolean[] loaded = {false};
        App.loadConfig(config -> loaded[0] = true);
        // The callback result is not checked; this only waits up to 10 s for loading.
        pump(() -> loaded[0]);
    }

    /** Runs the main looper in steps of 100 ms of app time until the condition holds (at most 10 s). */
    public static boolean pump(BooleanSupplier until) throws InterruptedException {
        // The deadline is wall time while each step moves app time by 100 ms; the sleep lets
        // background threads progress between steps.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (until.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One last check, so a condition met in the final step still counts.
        return until.getAsBoolean();
    }

    /** Runs the main looper for ms of app time. */
    public static void pumpFor(long ms) throws InterruptedException {
        // Rounded up to whole 100 ms steps: pumpFor(150) runs 200 ms.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A local server answering every path with the given content type and bytes. */
    public static HttpServer serve(String contentType, byte[] body) throws Exception {
        // Port 0 takes any free port; address reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // With an empty body, a length of 0 makes the JDK server send the reply chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** A PNG image of a QR code holding text. */
    public static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Dark modules black, light ones white.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    public static String address(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The page address last loaded into the activity's web view (the engine's inner view). */
    public static String loadedUrl(MainActivity activity) {
        return page(activity).getLastLoadedUrl();
    }

    static ShadowWebView page(MainActivity activity) {
        // The activity's webView is a ViewGroup whose child 0 is the real WebView.
        return shadowOf((WebView) ((ViewGroup) activity.webView).getChildAt(0));
    }

    /** MainActivity showing a page, without the splash. */
    public static MainActivity startPage(String url) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
    }

    /**
     * Hands a call to the page bridge from another thread, as the page's script does, and returns
     * the replies the page gets.
     */
    public static List<String> call(MainActivity activity, String func, String args) throws Exception {
        send(activity, func, args);
        return finalReply(activity);
    }

    /** Hands a call to the page bridge from another thread, as the page's script does. */
    public static void send(MainActivity activity, String func, String args) throws InterruptedException {
        ScriptBridge bridge = (ScriptBridge) page(activity).getJavascriptInterface(ScriptBridge.NAME);
        // The call runs on its own thread and is joined, so the bridge has taken it before the
        // looper runs; its replies wait on the main looper.
        Thread thread = new Thread(() -> bridge.call(func, args, "1"));
        thread.start();
        thread.join();
    }

    /** Collects the page's replies until one that does not keep its callback, for up to 10 s. */
    public static List<String> finalReply(MainActivity activity) throws InterruptedException {
        return finalReply(activity, 10000);
    }

    public static List<String> finalReply(MainActivity activity, long timeoutMs) throws InterruptedException {
        List<String> replies = new ArrayList<>();
        long end = System.currentTimeMillis() + timeoutMs;
        // Stops at the first reply whose keepCallback is false, or at the deadline with whatever
        // came, possibly nothing.
        while (System.currentTimeMillis() < end && (replies.isEmpty() || replies.get(replies.size() - 1).endsWith(",true)"))) {
            replies.addAll(replies(activity, 1));
        }
        return replies;
    }

    /** Runs the main looper for steps of 100 ms of app time, collecting the scripts run in the page. */
    public static List<String> replies(MainActivity activity, int steps) throws InterruptedException {
        List<String> replies = new ArrayList<>();
        ShadowWebView page = page(activity);
        String last = page.getLastEvaluatedJavascript();
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < steps; i++) {
            Thread.sleep(20);
            // Runs every task due within the next 100 ms of app time.
            long until = SystemClock.uptimeMillis() + 100;
            // A scheduled time of 0 is treated as no task waiting.
            while (!looper.isIdle() || looper.getNextScheduledTaskTime().toMillis() > 0
                    && looper.getNextScheduledTaskTime().toMillis() <= until) {
                looper.runOneTask();
                // The newest script is checked after each task, so scripts from several tasks in
                // one step keep their order.
                if (page.getLastEvaluatedJavascript() != last) {
                    last = page.getLastEvaluatedJavascript();
                    replies.add(last);
                }
            }
            // only moves the clock: what other threads post meanwhile waits for the next step
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, until - SystemClock.uptimeMillis())));
        }
        return replies;
    }
}
