/*
 * Connects the app to the WeChat open SDK for login, payment and share results. login and pay each
 * register a one-shot broadcast receiver and then send an SDK request. WeChat answers through
 * WxEntryActivity, which turns payment and auth responses into package-scoped broadcasts tagged
 * with a per-process random token, and passes share responses straight to
 * ShareHandler.getCurrent(). Receivers ignore broadcasts that lack the token, unregister on the
 * first match, and report 0 for success or 100 for failure. createApi supplies the IWXAPI: it
 * caches one built from the app's configured id, or builds an uncached one from an id passed in.
 */
package com.lt.app.loading;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.lt.app.App;
import com.lt.app.AppUtils;
import com.nuoxin.app.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WxHelper {
    public final static boolean isSupported(){
        return true;
    }

    /**
     * Both action strings are built from the app package name when the class loads, so
     * App.getInstance() must already be available at that point.
     */
    public final static String WX_PAY_ACTION = App.getInstance().getAppPackageName() + ".WX_PAY_RESP";
    public final static String WX_AUTH_ACTION = App.getInstance().getAppPackageName() + ".WX_AUTH_RESP";

    private static IWXAPI api = null;

    /**
     * Generated once per process. A result broadcast is acted on only if it carries this exact
     * value.
     */
    private static final String RESULT_TOKEN = UUID.randomUUID().toString();

    private static boolean isOwnResult(Intent intent) {
        // A missing extra yields null, which never equals the token, so untagged intents are
        // rejected.
        return RESULT_TOKEN.equals(intent.getStringExtra("k_TOKEN"));
    }

    /**
     * onCreate and onNewIntent both hand the incoming intent to handleIntent, which calls back
     * into onReq or onResp on this activity.
     */
    public static class WxEntryActivity extends Activity implements IWXAPIEventHandler{

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IWXAPI api = getApi();
            if (api != null) {
                api.handleIntent(getIntent(), this);
            }
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Replacing the stored intent keeps getIntent consistent with the response being
            // handled.
            setIntent(intent);
            IWXAPI api = getApi();
            if (api != null) {
                api.handleIntent(intent, this);
            }
        }

        @Override
        public void onReq(BaseReq req) {

        }

        @Override
        public void onResp(BaseResp resp) {
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                Intent intent = new Intent(WxHelper.WX_PAY_ACTION);
                intent.setPackage(getPackageName());
                intent.putExtra("k_TOKEN", RESULT_TOKEN);
                // Success means ERR_OK exactly. The SDK's error string travels as the message in
                // both cases.
                intent.putExtra("k_SUCCESS", resp.errCode == BaseResp.ErrCode.ERR_OK);
                intent.putExtra("k_MESSAGE", resp.errStr);
                sendBroadcast(intent);
            } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                // Share results skip the broadcast path and go directly to the current handler.
                // They are dropped if no handler is set.
                ShareHandler handler = ShareHandler.getCurrent();
                if (handler != null) {
                    handler.onShareResult(resp.errCode == BaseResp.ErrCode.ERR_OK, null);
                }
            } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                boolean ok = sendResp.errCode == 0;
                // On success the message carries the authorization code; on failure it carries the
                // error string.
                String message = ok ? sendResp.code : sendResp.errStr;
                Intent intent = new Intent(WxHelper.WX_AUTH_ACTION);
                intent.setPackage(getPackageName());
                intent.putExtra("k_TOKEN", RESULT_TOKEN);
                intent.putExtra("k_SUCCESS", ok);
                intent.putExtra("k_MESSAGE", message);
                sendBroadcast(intent);
            }
            // The activity finishes after every response, including types not handled above.
            finish();
        }
    }

    public static interface WxCallback {
        public void onResult(int resultCode, String message);
    }

    /**
     * Each of the three failed preconditions shows a toast and reports code 100 with the same
     * text. The callback may be null here.
     */
    public static void login(final Context context, final WxCallback callback) {
        IWXAPI api = getApi();
        if (api == null) {
            AppUtils.toast(context, R.string.login_wx_not_config);
            if (callback != null) {
                callback.onResult(100, context.getString(R.string.login_wx_not_config));
            }
        } else if (!api.isWXAppInstalled()) {
            AppUtils.toast(context, R.string.wx_not_install);
            if (callback != null) {
                callback.onResult(100, context.getString(R.string.wx_not_install));
            }
        } else if (!App.isModuleEnabled(11, true)) {
            AppUtils.toast(context, R.string.m_n);
            if (callback != null) {
                callback.onResult(100, context.getString(R.string.m_n));
            }
        } else {
            // The receiver is registered before sending, so it is in place when WxEntryActivity
            // broadcasts. It unregisters itself only after receiving a broadcast that carries the
            // token.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isOwnResult(intent)) {
                        return;
                    }
                    context.unregisterReceiver(this);
                    if (WX_AUTH_ACTION.equals(intent.getAction())) {
                        boolean ok = intent.getBooleanExtra("k_SUCCESS", false);
                        String message = intent.getStringExtra("k_MESSAGE");
                        if (callback != null) {
                            callback.onResult(ok ? 0 : 100, message);
                        }
                    }
                }
            }, new IntentFilter(WX_AUTH_ACTION));
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(System.currentTimeMillis());
            api.sendReq(req);
        }
    }

    public static boolean isWxInstalled(){
        IWXAPI api = getApi();
        return api != null && api.isWXAppInstalled();
    }

    /**
     * Unlike login, pay shows no toasts and calls the callback without a null check. Because it
     * goes through createApi, a configured app id takes precedence over the appid argument.
     */
    public final static void pay(String appid, String partnerid, String prepayid, String noncestr,
                                 String packageName, String timestamp, String sign,
                                 final Context context,
                                 final WxCallback callback){
        IWXAPI api = createApi(appid);
        if (api == null) {
            callback.onResult(100, "No Configuration");
        } else if (!api.isWXAppInstalled()) {
            callback.onResult(100, App.getStringRes(R.string.wx_not_install));
        } else if (api.getWXAppSupportAPI() < 570425345) {
            callback.onResult(100, App.getStringRes(R.string.wx_not_support));
        } else {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isOwnResult(intent)) {
                        return;
                    }
                    context.unregisterReceiver(this);
                    if (WX_PAY_ACTION.equals(intent.getAction())) {
                        boolean ok = intent.getBooleanExtra("k_SUCCESS", false);
                        String message = intent.getStringExtra("k_MESSAGE");
                        callback.onResult(ok ? 0 : 100, message);
                    }

                }
            }, new IntentFilter(WX_PAY_ACTION));
            PayReq req = new PayReq();
            req.appId			= appid;
            req.partnerId		= partnerid;
            req.prepayId		= prepayid;
            req.nonceStr		= noncestr;
            req.timeStamp		= timestamp;
            req.packageValue	= packageName;
            req.sign			= sign;
            req.extData			= "wxPay";
            api.sendReq(req);
        }
    }

    public static IWXAPI getApi(){
        return createApi(null);
    }

    /**
     * When the configured id is non-empty, one instance is created and registered on first use and
     * returned on every later call, whatever appId is. Otherwise a new instance is built from
     * appId on each call and returned only if registerApp succeeds. The result is null when both
     * ids are empty or registration fails, which is why getApi, passing null, needs a configured
     * id.
     */
    public static IWXAPI createApi(String appId) {
        String appSecret = App.getInstance().getWxAppId();
        if (!TextUtils.isEmpty(appSecret)) {
            if (api == null) {
                api = WXAPIFactory.createWXAPI(App.getInstance(), appSecret, false);
                api.registerApp(appSecret);
            }
            return api;
        } else {
            IWXAPI api;
            if (!TextUtils.isEmpty(appId)) {
                api = WXAPIFactory.createWXAPI(App.getInstance(), appId, false);
                if (api.registerApp(appId)) {
                    return api;
                }
            }
            return null;
        }
    }

}
