/*
 * Exposes video playback to the plugin host in two ways: it opens VideoAliActivity as a full-page
 * player, or it embeds XPlayerView instances into the host activity at dp positions. Each embedded
 * view gets an id from a static counter, and that id is returned to the caller through the
 * callback. Later commands carry the id and are sent as local broadcasts on one shared action, so
 * only receivers registered in this process see them. Every JSON entry point first initialises the
 * player SDK once per Video instance.
 */
package com.lt.plugin.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.VideoPlugin;

import org.json.JSONObject;

public class Video implements VideoPlugin {

    /**
     * Shared by all instances and never reset, so ids keep rising for the life of the process. The
     * first view gets 1, which is why the commands ignore ids below 1.
     */
    private static int playerIdSeed = 0;
    /**
     * Per instance, unlike the id counter, so a second Video instance runs the SDK init again.
     */
    private boolean sdkInited = false;

    @Override
    public boolean play(Context context, String url) {
        // A null or empty URL returns false without launching anything.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath() != null ? uri.getPath().toLowerCase() : "";

            // && binds tighter than ||, so an rtmp scheme qualifies whatever the path is. The path
            // is lower-cased and excludes the query, so a URL whose path is /clips/A.MP4 with ?t=1
            // appended still matches.
            if (!TextUtils.isEmpty(path) && (path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".flv"))
                    || "rtmp".equals(uri.getScheme())) {
                // 播放点播视频
                Intent intent = new Intent(context, VideoAliActivity.class);
                intent.putExtra("v_url", url);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // Any exception is logged and the method falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the full-page player from a JSON request. Missing url, title, cover or theme are sent
     * as empty strings, and fullscreen and autoplay default to true.
     */
    public void play(JSONObject req, PluginActivity activity, JsCallback cb) {
        initSdk(activity);

        final Intent intent = new Intent(activity, VideoAliActivity.class);
        intent.putExtra("v_url", req.optString("url", ""));
        intent.putExtra("v_title", req.optString("title", ""));
        intent.putExtra("v_cover", req.optString("cover", ""));
        intent.putExtra("v_fullscreen", req.optBoolean("fullscreen", true));
        intent.putExtra("v_autoplay", req.optBoolean("autoplay", true));
        intent.putExtra("v_theme", req.optString("theme", ""));

        activity.startActivity(intent);
    }

    public void addPlayer(JSONObject req, PluginActivity activity, JsCallback cb) {
        initSdk(activity);

        // dp
        int top = req.optInt("top", 0);
        int left = req.optInt("left", 0);
        int width = req.optInt("width", -1);
        int height = req.optInt("height", -1);

        // Offsets of 0 or less are placed at 0.
        int y = top > 0 ? dpToPx(activity, top) : 0;
        int x = left > 0 ? dpToPx(activity, left) : 0;
        // A negative or missing size becomes MATCH_PARENT. An explicit 0 stays 0.
        int w = width > 0 ? dpToPx(activity, width) : width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
        int h = height > 0 ? dpToPx(activity, height) : height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : 0;

        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w, h, x, y);
        XPlayerView playerView = new XPlayerView(activity);
        activity.attachView(playerView, lp);
        // Pre-increment makes the id assigned here equal to the one returned below. For example,
        // the third view added in the process gets 3.
        playerView.setId(++playerIdSeed);

        // An unknown or missing theme name leaves -1, which the second switch maps to Blue.
        int theme = -1;
        switch (req.optString("theme", "")) {
            case "green": theme = 0; break;
            case "orange": theme = 1; break;
            case "red": theme = 2; break;
        }
        switch (theme) {
            case 0: playerView.setTheme(AliyunVodPlayerView.Theme.Green); break;
            case 1: playerView.setTheme(AliyunVodPlayerView.Theme.Orange); break;
            case 2: playerView.setTheme(AliyunVodPlayerView.Theme.Red); break;
            default: playerView.setTheme(AliyunVodPlayerView.Theme.Blue); break;
        }

        // The new id is sent to the caller as a string before the callback is optionally handed to
        // the view.
        PluginRegistry.respond(0, "" + playerIdSeed, cb, true);

        // The view keeps cb for later events only when e is true.
        if (req.optBoolean("e", false)) {
            playerView.setCallback(cb);
        }
    }

    public void removePlayer(JSONObject req, PluginActivity activity, JsCallback cb) {
        initSdk(activity);

        // Ids below 1, including a missing p (which defaults to 0), are ignored because the
        // counter never issues them. A valid id goes to the host activity's onStatusChanged, and
        // no broadcast is sent.
        int playerId = req.optInt("p", 0);
        if (playerId >= 1) {
            activity.onStatusChanged(playerId);
        }
    }

    public void resource(JSONObject req, PluginActivity activity, JsCallback cb) {
        initSdk(activity);

        // Reads the id from the key player rather than p. With action 1, the URL, title, cover and
        // theme go to the matching view, and missing ones are sent as empty strings.
        int playerId = req.optInt("player", 0);
        if (playerId >= 1) {
            final Intent intent = buildPlayerIntent(playerId);
            intent.putExtra("v_action", 1);
            intent.putExtra("v_url", req.optString("url", ""));
            intent.putExtra("v_title", req.optString("title", ""));
            intent.putExtra("v_cover", req.optString("cover", ""));
            intent.putExtra("v_theme", req.optString("theme", ""));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    public void start(JSONObject req, PluginActivity activity, JsCallback cb) {
        initSdk(activity);

        int playerId = req.optInt("p", 0);
        if (playerId >= 1) {
            final Intent intent = buildPlayerIntent(playerId);
            // The commands differ only in their v_action code: 5 here, 6 for pause, 7 for stop and
            // 8 for full screen.
            intent.putExtra("v_action", 5);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    public void pause(JSONObject req, PluginActivity activity, JsCallback cb) {
        initSdk(activity);

        int playerId = req.optInt("p", 0);
        if (playerId >= 1) {
            final Intent intent = buildPlayerIntent(playerId);
            intent.putExtra("v_action", 6);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    public void stop(JSONObject req, PluginActivity activity, JsCallback cb) {
        initSdk(activity);

        int playerId = req.optInt("p", 0);
        if (playerId >= 1) {
            final Intent intent = buildPlayerIntent(playerId);
            intent.putExtra("v_action", 7);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    public void fullScreen(JSONObject req, PluginActivity activity, JsCallback cb) {
        initSdk(activity);

        int playerId = req.optInt("p", 0);
        if (playerId >= 1) {
            final Intent intent = buildPlayerIntent(playerId);
            intent.putExtra("v_action", 8);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    private Intent buildPlayerIntent(int playerId) {
        // All player commands share one in-app broadcast action. v_player_id says which view a
        // command is for.
        final Intent intent = new Intent("v_action_xplayer");
        intent.putExtra("v_player_id", playerId);
        return intent;
    }

    private void initSdk(Context ctx) {
        // The SDK is given the application context rather than the calling activity.
        if (!sdkInited) {
            AliVcMediaPlayer.init(ctx.getApplicationContext());
            sdkInited = true;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 33 dp at density
     * 1.5 gives 49.5 + 0.5 = 50 px.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
