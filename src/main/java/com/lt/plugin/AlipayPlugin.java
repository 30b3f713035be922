package com.lt.plugin;

import android.app.Activity;

public interface AlipayPlugin {
    boolean tryPay(Activity cx, final String payInfo, FullscreenHost<String> onDone);
    void pay(Activity cx, final String payInfo, FullscreenHost<String> onDone);
}
