/*
 * Receives the push SDK's callbacks and turns them into two outputs: a JSON string of messageId
 * and payload forwarded to the GtPush plugin through PluginRegistry.getGtPush().onMessage, and,
 * for transmitted messages whose payload is itself a JSON object, either a delayed URL launch or a
 * posted system notification. onReceiveMessageData forwards the payload before parsing it, so
 * script sees every message even when parsing fails. The notification counter and the Handler are
 * per-instance state used by handlePayload.
 */
package com.lt.plugin.gtpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lt.plugin.IntentLauncher;
import com.lt.plugin.PluginRegistry;

import org.json.JSONObject;

public class PushIntentService extends GTIntentService {
    /**
     * Incremented before each notify, so the first notification of an instance gets id 1 and each
     * later one a fresh id, leaving earlier notifications on screen instead of replacing them.
     */
    private int notificationId = 0;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the service; handlePayload uses it to delay URL launches.
     */
    private Handler handler = new Handler();

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d("GTIntentService", "[" + PushIntentService.class.getSimpleName() + "] " + "接收到推送下来的消息"
                + " messageId: " + msg.getMessageId());
        String payload = "";
        try {
            JSONObject json = new JSONObject();
            json.put("messageId", msg.getMessageId());
            // A null or zero-length payload becomes an empty string; otherwise the bytes are
            // decoded with the platform default charset.
            payload = msg.getPayload() == null || msg.getPayload().length <= 0 ? "" : new String(msg.getPayload());
            json.put("payload", payload);
            // Any exception while building or forwarding is printed and swallowed, and payload
            // keeps the value it had reached, so the step below still runs once decoding
            // succeeded.
            PluginRegistry.getGtPush().onMessage(json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!TextUtils.isEmpty(payload)) {
            try {
                // A payload that is not a JSON object throws here and is only logged, so
                // plain-text messages are forwarded to script but never shown or launched.
                JSONObject payloadObj = new JSONObject(payload);
                // Devices below API 16 stop after the message has been forwarded.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    return;
                }
                handlePayload(context, payloadObj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void handlePayload(Context context, JSONObject payload) {
        //默认显示 payload.notify 没有该字段时，也能跳转到相应的页面
        if (!payload.has("notify")) {
            // Without a notify key only a non-empty url acts: {"url":"x"} launches x after one
            // second, while {} does nothing.
            String url = payload.optString("url");
            if (!TextUtils.isEmpty(url)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // context and url are captured from the enclosing method, so the launch
                        // uses the context passed to onReceiveMessageData.
                        IntentLauncher.launch(context, Uri.parse(url));
                    }
                }, 1000);
            }
            return;
        }
        // A notify key that is present but false falls through and produces nothing, not even a
        // URL launch.
        if (payload.optBoolean("notify", false)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                String title = payload.optString("title");
                String content = payload.optString("content");
                Intent launchIntent = null;
                int iconRes = 0;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntent == null) {
                        // Without a launch intent no notification is posted, since its content
                        // intent is built from this intent.
                        return;
                    }
                    String url = payload.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // The url becomes the intent's data, so tapping the notification opens the
                        // app's launcher activity with that URI.
                        launchIntent.setData(Uri.parse(url));
                    }
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    iconRes = packageInfo.applicationInfo.icon;
                    // An empty title is replaced by the app label, read from its string resource
                    // when labelRes is set and from nonLocalizedLabel otherwise.
                    if (TextUtils.isEmpty(title)) {
                        if (packageInfo.applicationInfo.labelRes > 0) {
                            title = context.getResources().getString(packageInfo.applicationInfo.labelRes);
                        } else {
                            title = packageInfo.applicationInfo.nonLocalizedLabel.toString();
                        }
                    }
                } catch (Exception ex) {
                    // Failures after the launch intent is found are only logged; iconRes stays 0,
                    // the title stays as given, and the notification is still built.
                    ex.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //1.通知渠道的id
                    String id = "com.ym.app";
                    //2.用户可以看到的通知渠道的名字
                    CharSequence name = "pushapp.example";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;//重要性级别
                    //创建通知渠道
                    NotificationChannel channel = new NotificationChannel(id, name, importance);
                    // Runs for every notification on API 26 and later; creating a channel whose id
                    // already exists does not add a second one.
                    manager.createNotificationChannel(channel);
                }
                // The builder's channel id matches the channel created above, which API 26 and
                // later need before the notification is shown.
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context.getApplicationContext(), "com.ym.app")
                                .setContentTitle(title).setContentText(content == null ? "" : content).setSmallIcon(iconRes).setDefaults(3).
                                setAutoCancel(true)
                                .setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, 0));
                Notification notification = builder.build();
                manager.notify(++notificationId, notification);
            }
        }

    }

    /**
     * Client id, online state and command results are ignored here; GtPush.getClientid asks the
     * SDK for the client id on demand.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("messageId", msg.getMessageId());
            // For notifications the SDK displays itself, the notification content is sent under
            // the payload key, and nothing is shown or launched here.
            json.put("payload", msg.getContent());
            PluginRegistry.getGtPush().onMessage(json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // A tap opens the app with a null URI; the message's content is not used.
        IntentLauncher.launch(context, null);
    }
}
