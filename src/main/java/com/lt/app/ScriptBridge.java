package com.lt.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.BrowserWebView;
import com.lt.app.loading.CacheManager;
import com.lt.app.loading.FileUploader;
import com.lt.app.loading.WxHelper;
import com.lt.app.views.NavigationDrawerManager;
import com.lt.plugin.AlipayPlugin;
import com.lt.plugin.ArgFunction;
import com.lt.plugin.ContactPlugin;
import com.lt.plugin.ResultListener;
import com.lt.plugin.IntentLauncher;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PhotoViewPlugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;
import com.nuoxin.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page script's way in, added to the web view as "ltapp": the page calls
 * ltapp.call("module.method", argumentsJson, callbackId) and gets each reply as
 * ltCallback(callbackId, errNo, data, keepCallback).
 */
public class ScriptBridge {

    public static final String NAME = "ltapp";

    /**
     * The module registration check: the maker's service decides it and this app cannot reach
     * it, so it refuses.
     */
    static final ArgFunction<Integer, Boolean> haveRegistered = new ArgFunction<Integer, Boolean>() {
        @Override
        public Boolean apply(Integer module) {
            return false;
        }
    };

    private final MainActivity activity;
    private final BrowserWebView webView;

    ScriptBridge(MainActivity activity, BrowserWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(String func, String args, String callbackId) {
        PageCallback callback = new PageCallback(callbackId);
        JSONObject json;
        try {
            json = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            callback.callback(99, e.getMessage(), false);
            return;
        }
        if (!callHost(func, json, callback)) {
            PluginRegistry.dispatch(func, json, activity, callback, haveRegistered);
        }
    }

    /**
     * The app's own functions, "app.*", run on the UI thread: request and upload (FileUploader),
     * cacheSize and clearCache (CacheManager), wxLogin and wxPay (WxHelper), alipay (the Alipay
     * plugin; null answers a paid order), showPhotos (the photo viewer), pickContact and contacts
     * (the contacts plugin), scan (a QR code's text from QrActivity) and drawerHeader
     * (NavigationDrawerManager).
     */
    private boolean callHost(final String func, final JSONObject args, final JsCallback callback) {
        if (!func.startsWith("app.")) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (func) {
                    case "app.request":
                        FileUploader.start(activity, false, args, callback);
                        break;
                    case "app.upload":
                        FileUploader.start(activity, true, args, callback);
                        break;
                    case "app.cacheSize":
                        CacheManager.computeCacheSize(new CacheManager.SizeCallback() {
                            @Override
                            public void onSize(long size) {
                                PluginRegistry.respond(String.valueOf(size), callback);
                            }
                        });
                        break;
                    case "app.clearCache":
                        CacheManager.clearCache(new CacheManager.ClearCallback() {
                            @Override
                            public void onCleared() {
                                PluginRegistry.respond(true, callback);
                            }
                        }, webView);
                        break;
                    case "app.wxLogin":
                        WxHelper.login(activity, replyTo(callback));
                        break;
                    case "app.wxPay":
                        WxHelper.pay(args.optString("appid"), args.optString("partnerid"), args.optString("prepayid"),
                                args.optString("noncestr"), args.optString("package"), args.optString("timestamp"),
                                args.optString("sign"), activity, replyTo(callback));
                        break;
                    case "app.alipay":
                        AlipayPlugin alipay = PluginRegistry.getAlipay();
                        if (alipay == null) {
                            IntentLauncher.showMissingPlugin(activity);
                        } else {
                            alipay.pay(activity, args.optString("orderInfo"), new ResultListener<String>() {
                                @Override
                                public void onResult(String result) {
                                    PluginRegistry.respond(0, result, callback);
                                }
                            });
                        }
                        break;
                    case "app.showPhotos":
                        PhotoViewPlugin photos = PluginRegistry.getPhotoView();
                        if (photos == null) {
                            IntentLauncher.showMissingPlugin(activity);
                        } else {
                            photos.show(activity, IntentLauncher.fromJson(args.toString(), PhotoViewPlugin.PhotoOptions.class));
                        }
                        break;
                    case "app.pickContact":
                    case "app.contacts":
                        ContactPlugin contacts = PluginRegistry.getContact();
                        if (contacts == null) {
                            IntentLauncher.showMissingPlugin(activity);
                        } else if (func.equals("app.pickContact")) {
                            contacts.pickContact(activity, callback);
                        } else {
                            contacts.fetchContacts(activity, callback);
                        }
                        break;
                    case "app.scan":
                        scan(callback);
                        break;
                    case "app.drawerHeader":
                        NavigationDrawerManager drawer = NavigationDrawerManager.getInstance();
                        if (drawer != null) {
                            drawer.updateHeader(args);
                        }
                        PluginRegistry.respond(drawer != null, callback);
                        break;
                    default:
                        IntentLauncher.showMessage(activity, func + " function not supported");
                }
            }
        });
        return true;
    }

    /** Answers WeChat's result code and message to the page. */
    private static WxHelper.WxCallback replyTo(final JsCallback callback) {
        return new WxHelper.WxCallback() {
            @Override
            public void onResult(int resultCode, String message) {
                PluginRegistry.respond(resultCode, message, callback);
            }
        };
    }

    /** Scans a QR code and answers its text, errNo 1 when cancelled or refused. */
    private void scan(final JsCallback callback) {
        activity.requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (!granted) {
                    PluginRegistry.respond(1, "", callback);
                    return;
                }
                activity.setResultListener(new PluginActivity.ResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 5178) {
                            activity.setResultListener(null);
                            boolean ok = resultCode == Activity.RESULT_OK && data != null;
                            PluginRegistry.respond(ok ? 0 : 1, ok ? data.getStringExtra("k_result") : "", callback);
                        }
                    }
                });
                activity.startActivityForResult(new Intent(activity, QrActivity.class).putExtra("k_needresult", true), 5178);
            }
        }, R.string.rationale_ask_again, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sends replies to the page on the UI thread; the callback id stays alive while the replies
     * keep it.
     */
    class PageCallback extends JsCallback {
        private final String id;
        private boolean done;

        PageCallback(String id) {
            this.id = id;
        }

        @Override
        public synchronized void callback(int errNo, String data, boolean keepCallback) {
            if (done) {
                return;
            }
            done = !keepCallback;
            final String script = "ltCallback(" + JSONObject.quote(id) + "," + errNo + ","
                    + (data == null ? "null" : JSONObject.quote(data)) + "," + keepCallback + ")";
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
