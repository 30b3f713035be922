/*
 * A Presentation that fills a secondary display with a web view from the plugin layout and loads a
 * URL into it. showUrl shows the window first, which runs onCreate and sets webView before the
 * page is loaded.
 */
package com.lt.plugin.displays;

import android.annotation.TargetApi;
import android.app.Presentation;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;

import com.SWebView;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class DisplayPresentation extends Presentation {

    private SWebView webView;

    DisplayPresentation(Context context, Display display) {
        super(context, display);
    }

    /**
     * Theme 0 keeps the default presentation theme; the window type is fixed at construction,
     * which needs API 30.
     */
    @TargetApi(Build.VERSION_CODES.R)
    DisplayPresentation(Context context, Display display, int windowType) {
        super(context, display, 0, windowType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PluginDisplayIds.LayoutIds.plugin_display_web);
        webView = findViewById(PluginDisplayIds.ViewIds.web);
    }

    public void showUrl(String url) {
        super.show();
        webView.loadUrl(url);
    }

}
