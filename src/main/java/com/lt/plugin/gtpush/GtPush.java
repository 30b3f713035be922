/*
 * Exposes push-service controls to script as methods that take JSON arguments, the calling
 * activity and a callback, each forwarding to the push SDK's PushManager singleton and reporting
 * the SDK's result through PluginRegistry.respond. init registers this package's two service
 * classes with the SDK. Incoming messages reach onMessage from PushIntentService and are delivered
 * to whichever callback the last setListener call stored, so setListener has to run first for
 * messages to reach script.
 */
package com.lt.plugin.gtpush;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.PushPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GtPush implements PushPlugin {

    @Override
    public void init(Context activity) {
        // Both registrations use the application context, so init may be handed an Activity; the
        // SDK is told to run PushService and to deliver its callbacks to PushIntentService.
        PushManager.getInstance().initialize(activity.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(activity.getApplicationContext(), PushIntentService.class);
    }

    /**
     * Written by setListener and read by onMessage; it stays null until setListener is called, and
     * each later call replaces the earlier callback.
     */
    private JsCallback jsCallback = null;

    @Override
    public void onMessage(String message) {
        // Called by PushIntentService with a JSON string holding messageId and payload; it answers
        // the stored jsCallback, not a per-call one.
        PluginRegistry.respond(0, message, jsCallback, true);
    }

    @Override
    public void stop(Context activity) {
        // Same SDK call as turnOffPush below, but reached through the PushPlugin interface instead
        // of from script.
        PushManager.getInstance().turnOffPush(activity);
    }

    public void setListener(JSONObject args, PluginActivity activity, JsCallback callback) {
        // Sends no response here; the callback is kept and answered later, once per incoming
        // message, by onMessage.
        jsCallback = callback;
    }

    /**
     * 关闭推送
     */
    public void turnOffPush(JSONObject args, PluginActivity activity, JsCallback callback) {
        PushManager.getInstance().turnOffPush(activity);
    }

    /**
     * 开启推送
     */
    public void turnOnPush(JSONObject args, PluginActivity activity, JsCallback callback) {
        PushManager.getInstance().turnOnPush(activity);
    }

    /**
     * 判断推送服务是否开启
     */
    public void isPushTurnedOn(JSONObject args, PluginActivity activity, JsCallback callback) {
        PluginRegistry.respond(PushManager.getInstance().isPushTurnedOn(activity), callback);
    }

    /**
     * 获取clientid
     */
    public void getClientid(JSONObject args, PluginActivity activity, JsCallback callback) {
        PluginRegistry.respond(PushManager.getInstance().getClientid(activity), callback);
    }

    /**
     * 绑定别名
     */
    public void bindAlias(JSONObject args, PluginActivity activity, JsCallback callback) {
        // optString yields an empty string when the alias key is absent, so a missing alias is
        // still passed to the SDK instead of being rejected here.
        String alias = args.optString("alias");
        PluginRegistry.respond(PushManager.getInstance().bindAlias(activity, alias), callback);
    }

    /**
     * 解绑别名
     */
    public void unBindAlias(JSONObject args, PluginActivity activity, JsCallback callback) {
        String alias = args.optString("alias");
        // isSelf defaults to true when the argument is omitted.
        boolean isSelf = args.optBoolean("isSelf", true);
        PluginRegistry.respond(PushManager.getInstance().unBindAlias(activity, alias, isSelf), callback);
    }

    /**
     * 设置 tag
     */
    public void setTag(JSONObject args, PluginActivity activity, JsCallback callback) {
        // Stays false unless a non-empty array is given and every entry passes validation, so one
        // bad tag means no tags are sent at all.
        boolean success = false;
        JSONArray tags = args.optJSONArray("tags");
        if (tags != null && tags.length() > 0) {
            List<Tag> tagList = new ArrayList<Tag>(tags.length());
            for (int i = 0; i < tags.length(); i++) {
                String tag = tags.optString(i);
                Tag gtTag = new Tag();
                // Entries that are empty or fail the SDK's isValidTagValue check are skipped,
                // which leaves tagList shorter than the input array.
                if (!TextUtils.isEmpty(tag) && gtTag.isValidTagValue(tag)) {
                    gtTag.setName(tag);
                    tagList.add(gtTag);
                }
            }
            /**
             * 有效性检测
             */
            if (tagList.size() == tags.length()) {
                // Reached only when no entry was dropped; for example tags ["a", "", "b"] give a
                // list of 2 against a length of 3, so the SDK call is skipped and false is
                // answered.
                Tag[] tagArray = new Tag[tagList.size()];
                tagList.toArray(tagArray);
                // The SDK's setTag result counts as success only when it equals 0.
                success = PushManager.getInstance().setTag(activity, tagArray, "sn") == 0;
            }
        }
        // Answered once on every path, with false for a missing, empty or partly invalid array.
        PluginRegistry.respond(success, callback);
    }

    /**
     * 设置静默时间
     */
    public void setSilentTime(JSONObject args, PluginActivity activity, JsCallback callback) {
        // Missing fields read as 0 through optInt, and both values go to the SDK unchecked.
        int beginHour = args.optInt("beginHour");
        int duration = args.optInt("duration");
        PluginRegistry.respond(PushManager.getInstance().setSilentTime(activity, beginHour, duration), callback);
    }
}
