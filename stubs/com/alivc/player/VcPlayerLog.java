/* Stand-in for the Aliyun player SDK's log (see AliVcMediaPlayer): to logcat while enabled; no log file is recorded. */
package com.alivc.player;

import android.content.Context;
import android.util.Log;

public class VcPlayerLog {
    private static boolean enabled = true;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void startRecord(Context context, String requestId) {
    }

    public static void close(Context context, boolean upload) {
    }
}
