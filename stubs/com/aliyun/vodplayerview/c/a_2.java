/*
 * Stand-in for the toast helper of the Aliyun player SDK's UI (not served by any registry).
 */
package com.aliyun.vodplayerview.c;

import android.content.Context;
import android.widget.Toast;

public class a_2 {

    public static void ʻ(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
