/*
 * Stand-in for the toast helper of the Aliyun player SDK's UI (not served by any registry).
 */
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.widget.Toast;

public class FixedToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
