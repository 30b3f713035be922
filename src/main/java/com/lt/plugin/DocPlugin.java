/*
 * isSupported checks a type string; canOpenOrFallback checks urlPath, optionally allowing a
 * browser fallback.
 */
package com.lt.plugin;

import android.content.Context;

public interface DocPlugin {
    boolean isSupported(Context cx, final String mtype);
    boolean canOpenOrFallback(Context cx, final String urlPath, boolean fallbackToBrowser);
}
