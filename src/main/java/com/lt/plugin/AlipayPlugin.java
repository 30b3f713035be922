/*
 * Both methods take payInfo and report to onDone; only tryPay returns a boolean.
 */
package com.lt.plugin;

import android.app.Activity;

public interface AlipayPlugin {
    boolean tryPay(Activity cx, final String payInfo, ResultListener<String> onDone);
    void pay(Activity cx, final String payInfo, ResultListener<String> onDone);
}
