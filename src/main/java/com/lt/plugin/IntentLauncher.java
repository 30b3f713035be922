/*
 * Static helpers for the plugins: dialogs and toasts, recursive file size and deletion, sensor
 * arrays as JSON, launching the app or its settings page, bitmap scaling and Gson conversion. The
 * dialog and toast methods go through runOnUiThread. It runs the work at once when the caller is
 * already on the main thread and otherwise posts it to a Handler on the main looper, so callers on
 * any thread may use them. The other helpers keep no shared state.
 */
package com.lt.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;

/**
 * Messages, toasts and JSON for the plugins. The messages may be asked for from any thread; they
 * show on the UI thread.
 */
public class IntentLauncher {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is the main thread, where running at once
        // avoids a needless post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void showMessage(final Context context, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The OK button has no listener, so tapping it only dismisses the dialog.
                new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static void showMessageRes(Context context, int resId) {
        showMessage(context, resId);
    }

    public static void showMissingPlugin(Context context) {
        showMessage(context, AppResources.Strings.plugin_not_packaged);
    }

    public static void showToast(final Context context, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /** Bytes of the files under file, 0 when it is null or missing. */
    public static long calculateSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        long size = file.length();
        // listFiles returns non-null only for a directory it can read. In that case the
        // directory's own length is replaced by the sum of its children, so a folder holding files
        // of 10 and 20 bytes gives 30.
        File[] children = file.listFiles();
        if (children != null) {
            size = 0;
            for (File child : children) {
                size += calculateSize(child);
            }
        }
        return size;
    }

    /** Deletes what is under file, and file itself when deleteSelf. */
    public static void deleteFiles(File file, boolean deleteSelf) {
        if (file == null) {
            return;
        }
        // Children go first because File.delete fails on a directory that is not empty; the
        // results of the deletes are not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /** Sensor values as a JSON array, e.g. [-1.0,0.0,0.5]. */
    public static String formatValues(float[] values) {
        StringBuilder json = new StringBuilder("[");
        // A null or empty array gives "[]".
        for (int i = 0; values != null && i < values.length; i++) {
            json.append(i > 0 ? "," : "").append(values[i]);
        }
        return json.append("]").toString();
    }

    /** Opens the app, showing the page uri when one is given. */
    public static void launch(Context context, Uri uri) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent for the package, nothing is opened.
        if (intent == null) {
            return;
        }
        if (uri != null) {
            intent.setData(uri);
        }
        // NEW_TASK lets a context that is not an activity start it.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The bitmap scaled down to fit maxWidth x maxHeight, keeping its shape. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio keeps the shape, and the cap at 1 means images are never enlarged:
        // 2000x1000 into 500x500 gives min(0.25, 0.5) = 0.25 and a 500x250 result.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        // Each side is kept at 1 pixel or more, because rounding a very thin side could give 0,
        // which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Opens the app's page in the system settings. */
    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
