package com.lt.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.gson.Gson;

/**
 * Messages, toasts and JSON for the plugins. The messages may be asked for from any thread; they
 * show on the UI thread.
 */
public class IntentLauncher {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void runOnUiThread(Runnable runnable) {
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

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
