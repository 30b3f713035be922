package com.lt.app;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.BrowserWebView;
import com.e.ExtWebChromeClient;
import com.e.ExtWebView;
import com.e.ExtWebViewClient;
import com.lt.app.config.AppConfig;
import com.lt.app.loading.DownloadHandler;
import com.lt.app.loading.FileChooser;
import com.lt.app.loading.UpdateChecker;
import com.lt.app.ui.SplashFragment;
import com.lt.app.views.LongClickHandler;
import com.lt.app.views.NavigationDrawerManager;
import com.lt.plugin.AlipayPlugin;
import com.lt.plugin.ResultListener;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.PluginView;
import com.nuoxin.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: shows the splash, then the configured page in the web view. Started with a page
 * address as its data, it shows that page without the splash.
 */
public class MainActivity extends PermissionActivity {

    BrowserWebView webView;
    private final List<PluginView> pluginViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        attachWindowResizer();

        webView = new BrowserWebView(this);
        ((ViewGroup) findViewById(R.id.content)).addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setWebViewClient(new ExtWebViewClient() {
            /** An Alipay H5 pay address goes to the Alipay plugin, which loads its return page. */
            @Override
            public boolean shouldOverrideUrlLoading(final ExtWebView view, String url) {
                AlipayPlugin alipay = PluginRegistry.getAlipay();
                return alipay != null && alipay.tryPay(MainActivity.this, url, new ResultListener<String>() {
                    @Override
                    public void onResult(String returnUrl) {
                        view.loadUrl(returnUrl, null);
                    }
                });
            }
        });
        webView.setWebChromeClient(new ExtWebChromeClient() {
            @Override
            public boolean onShowFileChooser(ExtWebView view, final ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
                FileChooser.start(MainActivity.this, fileMenuFlags(params.getAcceptTypes(), params.isCaptureEnabled()),
                        params.createIntent(), params.getAcceptTypes(), new FileChooser.UrisCallback() {
                            @Override
                            public void onFilesChosen(Uri[] uris) {
                                callback.onReceiveValue(uris);
                            }
                        });
                return true;
            }
        });
        webView.setDownloadListener(new DownloadHandler(this));
        webView.addJavascriptInterface(new ScriptBridge(this, webView), ScriptBridge.NAME);

        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getDataString());
            joinConfig(App.getConfig());
        } else if (savedInstanceState == null) {
            SplashFragment splash = new SplashFragment();
            splash.setFinishCallback(new App.ConfigCallback() {
                @Override
                public void onConfig(AppConfig config) {
                    if (config != null) {
                        webView.loadUrl(config.url);
                        joinConfig(config);
                    }
                }
            });
            splash.show(getSupportFragmentManager(), "splash");
        }
    }

    /** The parts the config sets up: the long-press menu, the drawer and the update check. */
    private void joinConfig(AppConfig config) {
        LongClickHandler.showContextMenu(webView, config);
        NavigationDrawerManager.create((DrawerLayout) findViewById(R.id.drawer), webView);
        UpdateChecker.checkUpdate(this);
    }

    /**
     * The file chooser's sources for the accepted types: 2 photo, 8 video, 4 audio recording, 1 a
     * file; with capture on, only the capture sources of those types.
     */
    static int fileMenuFlags(String[] acceptTypes, boolean capture) {
        int flags = 0;
        for (String type : acceptTypes == null ? new String[0] : acceptTypes) {
            flags |= type.startsWith("image/") ? 2 : type.startsWith("video/") ? 8 : type.startsWith("audio/") ? 4 : 0;
        }
        return capture && flags != 0 ? flags : flags | 1;
    }

    /** A plugin's view (an inline player) goes over the page, at the place its params give. */
    @Override
    public void attachView(PluginView view, ViewGroup.LayoutParams params) {
        pluginViews.add(view);
        ((ViewGroup) webView.getView()).addView(view.getView(), params);
    }

    /** Removes the plugin view with this id and ends it. */
    @Override
    public void onStatusChanged(int code) {
        for (PluginView view : pluginViews) {
            if (view.getId() == code) {
                pluginViews.remove(view);
                ((ViewGroup) view.getView().getParent()).removeView(view.getView());
                view.onDestroy();
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        NavigationDrawerManager drawer = NavigationDrawerManager.getInstance();
        if (drawer != null && drawer.closeDrawerIfOpen()) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
