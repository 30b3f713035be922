/*
 * Runs the pay module of the web bridge in a started MainActivity. A pay call gets its result
 * through the page callback, and the page's WebViewClient intercepts pay addresses but not
 * ordinary ones.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    @Test
    public void aPayCallAnswersTheUnpaidResult() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        // The only reply is a callback with id "1" and code 0 whose result text carries status
        // 6001 and a cancel memo.
        assertEquals(Collections.singletonList("ltCallback(\"1\",0,\"resultStatus={6001};memo={用户中途取消};result={}\",false)"),
                Host.call(activity, "app.alipay", "{\"orderInfo\":\"app_id=1&biz_content=x\"}"));
    }

    @Test
    public void anH5PayAddressIsHandedToThePayTask() throws Exception {
        // A resolvable handler for the pay app's scheme, registered so the client can find an app
        // to hand the address to.
        ResolveInfo alipayApp = new ResolveInfo();
        alipayApp.activityInfo = new ActivityInfo();
        alipayApp.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipayApp.activityInfo.name = "Pay";
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipayApp);
        // The WebView is the first child of the activity's webView container.
        WebView page = (WebView) activity.webView.getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A cashier address is claimed by the client (true); a page on the app's own host loads
        // normally (false).
        assertTrue(client.shouldOverrideUrlLoading(page, "https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assign_target=1"));
        assertFalse(client.shouldOverrideUrlLoading(page, "http://127.0.0.1:1/next"));
    }
}
