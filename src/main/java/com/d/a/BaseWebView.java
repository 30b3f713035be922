package com.d.a;

import android.content.Context;

import com.e.ExtWebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Base of the app's X5 web views: scripts and storage on, set up once when built.
 */
public abstract class BaseWebView extends WebView implements ExtWebView {

    public interface ExtValueCallback {
        void onReceiveValue(String value);
    }

    public BaseWebView(Context context) {
        super(context);
        setupWebView();
    }

    public void setupWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Runs script in the page; callback, when given, receives its result as JSON text.
     */
    protected void evaluate(String script, final ExtValueCallback callback) {
        evaluateJavascript(script, callback == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onReceiveValue(value);
            }
        });
    }
}
