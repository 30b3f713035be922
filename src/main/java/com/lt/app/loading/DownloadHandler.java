/*
 * Handles web view download requests. It guesses a file name from the URL, the Content-Disposition
 * and the MIME type, then hands the URL either to the document plugin or to AppUtils.openUrl.
 */
package com.lt.app.loading;

import android.content.Context;
import android.webkit.URLUtil;

import com.e.ExtDownloadListener;
import com.lt.app.App;
import com.lt.app.AppUtils;
import com.lt.plugin.DocPlugin;
import com.lt.plugin.PluginRegistry;

/**
 * webview下载处理
 */
public class DownloadHandler implements ExtDownloadListener {

    private final Context context;

    public DownloadHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        final DocPlugin plugin = PluginRegistry.getDoc();
        // The plugin path needs all three: a registered plugin, the enabled feature switch, and
        // plugin support for the guessed name. If any one fails, the URL goes to openUrl.
        if (plugin != null && App.isEnabled(51, true) && plugin.isSupported(context, fileName)) {
            plugin.canOpenOrFallback(context, url, App.getSettings().hasFlag(17));
        } else {
            AppUtils.openUrl(context, url, true);
        }
    }
}
