/*
 * Drives the Video plugin and its Aliyun player views under Robolectric. openPlayer calls play,
 * builds VideoAliActivity from the captured intent, and waits until device() finds the inner
 * player. device() reaches it through nested private fields to read playing state and volume. The
 * tests cover the cover image without autoplay, full-screen play with a two-step back, and the
 * more panel's speed, volume and brightness. An inline XPlayerView is added, driven through pause,
 * start, stop and fullScreen, then removed. events() condenses its replies for comparison.
 */
package com.lt.plugin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.player.core2.PlayerWrapper;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.app.Host;
import com.lt.app.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** The native player stand-in behind a player view. */
    private static AliVcMediaPlayer device(AliyunVodPlayerView view) {
        // Walks private fields by name: view.player, its delegate, that object's player, then its
        // player; renaming any of these breaks the helper.
        Object threadPools = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "player"), "delegate");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(threadPools, "player"), "player");
    }

    /** The cover image over the player's surface. */
    private static ImageView cover(AliyunVodPlayerView view) {
        // Relies on child order: index 1 of the player view is taken to be the cover.
        return (ImageView) view.getChildAt(1);
    }

    @Test
    public void withoutAutoplayThePlayerShowsTheCover() throws Exception {
        HttpServer server = Host.serve("image/png", Host.qrPng("cover"));
        try {
            VideoAliActivity activity = openPlayer(new JSONObject().put("url", "http://cdn.test/clip.mp4")
                    .put("cover", Host.address(server, "/cover.png")).put("autoplay", false));
            AliyunVodPlayerView view = activity.findViewById(R.id.player);
            // The cover is fetched from the test server, so the looper is pumped until a drawable
            // is set; pump's result is asserted.
            assertTrue(Host.pump(() -> cover(view).getDrawable() != null));
            assertEquals(View.VISIBLE, cover(view).getVisibility());
            // With autoplay false, the inner player must not be playing.
            assertFalse(device(view).isPlaying());
        } finally {
            server.stop(0);
        }
    }

    private static VideoAliActivity openPlayer(JSONObject request) throws Exception {
        MainActivity page = Host.startPage("http://127.0.0.1:1/");
        // Replies are discarded; only the started activity's intent matters here.
        new Video().play(request, page, new Host.Replies());
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoAliActivity.class.getName(), started.getComponent().getClassName());
        // setup() creates, starts and resumes the activity; the pump then waits until device()
        // finds the inner player, and its result goes unchecked.
        ActivityController<VideoAliActivity> controller = Robolectric.buildActivity(VideoAliActivity.class, started).setup();
        Host.pump(() -> device(controller.get().findViewById(R.id.player)) != null);
        return controller.get();
    }

    private static void pressBack(VideoAliActivity activity) {
        // A full press is sent as down then up, so handling on either event is exercised.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void playOpensTheFullScreenPlayerOnTheUrlAndBackClosesIt() throws Exception {
        VideoAliActivity activity = openPlayer(new JSONObject().put("url", "http://cdn.test/clip.mp4").put("title", "Clip")
                .put("cover", "http://127.0.0.1:1/cover.png"));
        AliyunVodPlayerView view = activity.findViewById(R.id.player);
        // No autoplay flag is given, so playback must start by itself.
        assertTrue(device(view).isPlaying());
        // the cover is gone once playing starts
        assertEquals(View.GONE, cover(view).getVisibility());
        // Without a fullscreen flag, the player opens in sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, view.findViewById(R.id.alivc_title_download).getVisibility());
        // The first back leaves full screen, the second closes the player.
        pressBack(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMorePanelChangesSpeedVolumeAndBrightness() throws Exception {
        VideoAliActivity activity = openPlayer(new JSONObject().put("url", "http://cdn.test/clip.mp4").put("fullscreen", false));
        AliyunVodPlayerView view = activity.findViewById(R.id.player);
        view.findViewById(com.nuoxin.app.R.id.alivc_title_more).performClick();
        // Every control is reached through the root view of one known panel child.
        View panel = ShadowDialog.getLatestDialog().findViewById(R.id.alivc_rg_speed).getRootView();
        assertEquals(View.GONE, panel.findViewById(R.id.tv_download).getVisibility());
        ((RadioGroup) panel.findViewById(R.id.alivc_rg_speed)).check(R.id.rb_speed_twice);
        ((SeekBar) panel.findViewById(R.id.seek_voice)).setProgress(30);
        ((SeekBar) panel.findViewById(R.id.seek_light)).setProgress(40);
        // at twice the speed a second of playing moves the position by two
        PlayerWrapper player = ReflectionHelpers.getField(view, "player");
        // After 1000 ms of pumping at twice the speed, the position must be exactly 2000 ms ahead.
        long at = player.getCurrentPosition();
        Host.pumpFor(1000);
        assertEquals(at + 2000, player.getCurrentPosition());
        // The voice bar's 30 reads back as volume 30, and the light bar's 40 as window brightness
        // 0.4, the progress divided by 100.
        assertEquals(30, device(view).getVolume());
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001);
    }

    @Test
    public void anInlinePlayerIsPlacedControlledAndRemoved() throws Exception {
        MainActivity page = Host.startPage("http://127.0.0.1:1/");
        Video video = new Video();
        Host.Replies replies = new Host.Replies();
        // top and left become the AbsoluteLayout y and x; with "e" set, the player later sends
        // event replies.
        video.addPlayer(new JSONObject().put("top", 10).put("left", 20).put("width", 320).put("height", 180).put("e", true), page, replies);
        // The first reply is "0:<id>:keep"; that id is both the view id and the p value later
        // calls pass.
        String id = replies.list.get(0).split(":")[1];
        XPlayerView player = page.findViewById(Integer.parseInt(id));
        AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) player.getLayoutParams();
        assertEquals(20, place.x);
        assertEquals(10, place.y);
        assertEquals(View.GONE, player.findViewById(R.id.alivc_title_back).getVisibility());

        JSONObject p = new JSONObject().put("p", Integer.parseInt(id));
        video.resource(new JSONObject().put("player", Integer.parseInt(id)).put("url", "http://cdn.test/inline.m3u8"), page, replies);
        // Waits until the resource call has added at least two replies after the add reply.
        Host.pump(() -> replies.list.size() >= 3);
        video.pause(p, page, replies);
        Host.pumpFor(100);
        video.start(p, page, replies);
        Host.pumpFor(100);
        video.stop(p, page, replies);
        Host.pumpFor(100);
        // The first entry is the add reply as sent, and the numbers are each later reply's e field
        // in order; pause, start and stop must produce exactly this sequence.
        assertEquals("[0:" + id + ":keep, 10, 12, 15, 2, 1, 3]", events(replies));

        video.fullScreen(p, page, replies);
        Host.pumpFor(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        // The landscape configuration and +land qualifiers are applied by hand so that the player
        // and resources both see the rotation that fullScreen requested.
        Configuration landscape = new Configuration(page.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers("+land");
        player.onConfigurationChanged(landscape);
        Host.pumpFor(100);
        // The rotation must append an event whose e is 4.
        assertTrue(events(replies).endsWith(", 4]"));

        video.removePlayer(p, page, replies);
        Host.pumpFor(100);
        assertNull(player.getParent());
        // Once removed, the player has no parent, and a pause on its id must add no reply.
        int before = replies.list.size();
        video.pause(p, page, replies);
        Host.pumpFor(100);
        assertEquals(before, replies.list.size());
    }

    /** The first reply, then the event code of each later one. */
    private static String events(Host.Replies replies) throws Exception {
        StringBuilder list = new StringBuilder("[" + replies.list.get(0));
        for (String reply : replies.list.subList(1, replies.list.size())) {
            // Each later reply is "0:" + JSON + ":keep", and both ends are stripped before e is
            // read.
            list.append(", ").append(new JSONObject(reply.substring(2, reply.length() - ":keep".length())).getInt("e"));
        }
        return list.append("]").toString();
    }
}
