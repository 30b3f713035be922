/*
 * Drives the app's wxLogin and wxPay page calls under Robolectric and compares the callback
 * scripts they produce. One test checks the refusals: with an empty wx app id, or with an id but
 * no com.tencent.mm package, the calls answer error 100. The other installs that package and
 * checks that login launches it. It then passes a SendAuth response through
 * WxHelper.WxEntryActivity and checks that the page's final reply carries the auth code.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.lt.app.loading.WxHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxTest {

    /**
     * Builds the expected script; for example, reply(0, "AUTHCODE") gives
     * ltCallback("1",0,"AUTHCODE",false).
     */
    static String reply(int errNo, String data) {
        return "ltCallback(\"1\"," + errNo + ",\"" + data + "\",false)";
    }

    @Test
    public void withoutAnAppIdOrWeChatLoginAndPayAnswerWhy() throws Exception {
        Host.useConfig("{\"url\":\"http://127.0.0.1:1/\",\"wx\":\"\"}");
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        assertEquals(Collections.singletonList(reply(100, "未配置微信登录")), Host.call(activity, "app.wxLogin", "{}"));
        assertEquals(Collections.singletonList(reply(100, "No Configuration")), Host.call(activity, "app.wxPay", "{\"appid\":\"\"}"));

        // The page started above is kept; with an app id now configured, login passes the config
        // check and stops at the uninstalled app.
        Host.useConfig("{\"url\":\"http://127.0.0.1:1/\",\"wx\":\"wx0123456789\"}");
        assertEquals(Collections.singletonList(reply(100, "未安装微信")), Host.call(activity, "app.wxLogin", "{}"));
    }

    @Test
    public void aLoginResponseReachesTheWaitingPage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers com.tencent.mm with Robolectric's package manager so that login finds it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Host.useConfig("{\"url\":\"http://127.0.0.1:1/\",\"wx\":\"wx0123456789\"}");
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        Host.send(activity, "app.wxLogin", "{}");
        Host.pumpFor(100);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "AUTHCODE";
        // Delivers errCode 0 and code AUTHCODE through the entry activity's onResp, and the
        // waiting page must receive them.
        Robolectric.buildActivity(WxHelper.WxEntryActivity.class).create().get().onResp(resp);
        assertEquals(Collections.singletonList(reply(0, "AUTHCODE")), Host.finalReply(activity));
    }
}
