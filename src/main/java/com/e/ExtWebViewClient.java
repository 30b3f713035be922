package com.e;

import android.graphics.Bitmap;

/**
 * Page events of an ExtWebView. Each has the engine's default behaviour unless the host overrides
 * it.
 */
public interface ExtWebViewClient {

    interface SslErrorHandlerEx {
        void proceed();

        void cancel();
    }

    default void onPageStarted(ExtWebView view, String url, Bitmap favicon) {
    }

    default void onPageFinished(ExtWebView view, String url) {
    }

    default boolean shouldOverrideUrlLoading(ExtWebView view, String url) {
        return false;
    }

    /**
     * code is the HTTP status, or 0 for a network error.
     */
    default void onReceivedError(ExtWebView view, int code, String url) {
    }

    default void onReceivedSslError(ExtWebView view, SslErrorHandlerEx handler) {
        handler.cancel();
    }
}
