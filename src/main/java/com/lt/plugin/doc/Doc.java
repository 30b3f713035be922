/*
 * Answers two plugin requests about documents: whether a file can be shown, judged by its
 * extension, and opening one, which hands the URL to ReaderActivity. The two JSON-facing methods
 * each read "url" from their parameters and pass a boolean result to PluginRegistry.respond.
 */
package com.lt.plugin.doc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lt.plugin.DocPlugin;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;
import com.tencent.smtt.sdk.TbsReaderView;

import org.json.JSONObject;

public class Doc implements DocPlugin {

    @Override
    public boolean isSupported(Context context, String file) {
        boolean rst;
        if (TextUtils.isEmpty(file))
            rst = false;
        else {
            // Keeps the text after the last dot, so "a/report.docx" gives "docx"; with no dot, the
            // whole string is passed on.
            int start = file.lastIndexOf(".");
            if (start >= 0 && start < (file.length())) {
                start++;
                file = file.substring(start);
            }
            rst = TbsReaderView.isSupportExt(context, file);
        }
        return rst;
    }

    @SuppressWarnings("all")
    @Override
    public boolean canOpenOrFallback(Context context, String url, boolean showShareButton) {
        boolean rst;
        if (TextUtils.isEmpty(url))
            rst = false;
        else {
            // True only means the reader was launched. The download and display happen later in
            // ReaderActivity, which reads the same "_k_showsharebutton" key.
            Intent intent = new Intent(context, ReaderActivity.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("_k_showsharebutton", showShareButton);
            context.startActivity(intent);
            rst = true;
        }
        return rst;
    }

    @SuppressWarnings("unused")
    public void canOpen(JSONObject params, PluginActivity activity, JsCallback callback) {
        String url = params.optString("url");
        PluginRegistry.respond(isSupported(activity, url), callback);
    }

    @SuppressWarnings("unused")
    public void open(JSONObject params, PluginActivity activity, JsCallback callback) {
        String url = params.optString("url");
        // A missing key defaults to true, matching ReaderActivity's default.
        boolean showShareButton = params.optBoolean("showShareButton",true);
        PluginRegistry.respond(canOpenOrFallback(activity, url, showShareButton), callback);
    }
}
