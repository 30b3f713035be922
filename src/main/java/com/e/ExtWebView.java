package com.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import java.util.Map;

/**
 * The web view as the app sees it, whatever engine draws it.
 */
public interface ExtWebView {

    interface DoubleClickListener {
        void onDoubleClick(ExtWebView webView);
    }

    /**
     * What lies under the last touch: a type as in WebView.HitTestResult and its extra (the link or
     * image address).
     */
    class HitTestResultEx {
        private String extra;
        private int type;

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    Context getContext();

    View getViewEx();

    String getUrl();

    String getTitle();

    int getXTarget();

    void setXTarget(int xTarget);

    boolean isTouched();

    void setTouched();

    void setOnDoubleClickListener(DoubleClickListener listener);

    void setDownloadListener(ExtDownloadListener listener);

    void setWebViewClient(ExtWebViewClient client);

    void setWebChromeClient(ExtWebChromeClient client);

    void setVScrollListener(ScrollListener listener);

    String getCookie(String url);

    Bitmap captureBitmap(boolean fullPage);

    void setGeolocationEnabled(boolean enabled);

    void updateUserAgent(String suffix, String base, String custom);

    HitTestResultEx getLTHitTestResult();

    /**
     * Runs the script in the page, with no result.
     */
    void runJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void loadUrl(String url, Map<String, String> headers);

    void reload();

    void clearCache(boolean includeDiskFiles);

    void requestFocusNodeHref(Message message);

    void setLongClickable(boolean longClickable);

    void setOnTouchListener(View.OnTouchListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);
}
