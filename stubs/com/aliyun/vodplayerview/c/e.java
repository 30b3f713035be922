/*
 * Stand-in for the screen helper of the Aliyun player SDK's UI (not served by any registry).
 */
package com.aliyun.vodplayerview.c;

import android.content.Context;

public class e {

    /** The screen width in pixels. */
    public static int ʻ(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
