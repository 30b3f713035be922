/*
 * Stand-in for the screen helper of the Aliyun player SDK's UI (not served by any registry).
 */
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class ScreenUtils {

    /** The screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
