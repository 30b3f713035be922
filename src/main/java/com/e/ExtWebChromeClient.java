package com.e;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Browser-chrome events of an ExtWebView. Each has the engine's default behaviour unless the host
 * overrides it.
 */
public interface ExtWebChromeClient {

    default void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    default void onHideCustomView() {
    }

    default void onGeolocationPermissionsHidePrompt() {
    }

    default void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    default boolean onCreateWindow(ExtWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    default void onCloseWindow(ExtWebView window) {
    }

    default boolean onJsAlert(ExtWebView view, String url, String message, ExtJsResult result) {
        return false;
    }

    default boolean onJsConfirm(ExtWebView view, String url, String message, ExtJsResult result) {
        return false;
    }

    default void onReceivedTitle(ExtWebView view, String title) {
    }

    default void onProgressChanged(ExtWebView view, int newProgress) {
    }

    default boolean onShowFileChooser(ExtWebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        return false;
    }
}
