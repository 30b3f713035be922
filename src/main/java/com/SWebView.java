package com;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the second screen's page (layout plugin_display_web), built from the layout.
 */
public class SWebView extends WebView {
    /**
     * Layout inflation calls this two-argument constructor, so every inflated instance runs page
     * scripts.
     */
    public SWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
