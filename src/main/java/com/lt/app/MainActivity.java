package com.lt.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.BrowserWebView;
import com.e.ExtWebChromeClient;
import com.e.ExtWebViewClient;
import com.lt.app.config.AppConfig;
import com.lt.app.ui.SplashFragment;
import com.nuoxin.app.R;

/**
 * The launcher: shows the splash, then the configured page in the web view. Started with a page
 * address as its data, it shows that page without the splash.
 */
public class MainActivity extends PermissionActivity {

    BrowserWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ensurePermissions();

        webView = new BrowserWebView(this);
        ((ViewGroup) findViewById(R.id.content)).addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setWebViewClient(new ExtWebViewClient() {
        });
        webView.setWebChromeClient(new ExtWebChromeClient() {
        });
        webView.addJavascriptInterface(new ScriptBridge(this, webView), ScriptBridge.NAME);

        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getDataString());
        } else if (savedInstanceState == null) {
            SplashFragment splash = new SplashFragment();
            splash.setFinishCallback(new App.ConfigCallback() {
                @Override
                public void onConfig(AppConfig config) {
                    if (config != null) {
                        webView.loadUrl(config.url);
                    }
                }
            });
            splash.show(getSupportFragmentManager(), "splash");
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
