/*
 * Stand-in for Alipay's PayTask, a payment service (Alipay's servers and app), which answers
 * unpaid: every payment answers the cancelled status 6001, unless a test's own call sets result.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    public static String result = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return result;
    }

    /** The order of an Alipay H5 pay address (an alipay.com page with a query), else null. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return host != null && (host.equals("alipay.com") || host.endsWith(".alipay.com")) ? uri.getEncodedQuery() : null;
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel("");
    }
}
