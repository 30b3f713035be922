/*
 * play takes a url and returns a boolean; getVideo backs dispatch module x.
 */
package com.lt.plugin;

import android.content.Context;

public interface VideoPlugin {
    boolean play(Context cx, String url);
}
