package com.lt.app.shadows;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the page engine's hit test, which Robolectric's web view lacks: the element under
 * the touch (url, src, title) that a test puts in focusNode.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    /**
     * Static and shared by every test. A test puts url, src or title here before the hit test
     * runs.
     */
    public static Bundle focusNode = new Bundle();

    @Implementation
    protected void requestFocusNodeHref(Message message) {
        // A copy is sent, so later changes to focusNode leave an already sent message unchanged.
        message.setData(new Bundle(focusNode));
        message.sendToTarget();
    }
}
