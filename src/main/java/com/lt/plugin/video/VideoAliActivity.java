/*
 * Hosts one full-page player built from the intent extras that Video sets. URL, title and cover go
 * into the play source, while autoplay, fullscreen and theme configure the view. Lifecycle calls
 * and key events are forwarded to the player view, which is released and nulled in onDestroy; the
 * lifecycle and layout methods therefore check it for null first. The view's size and the window's
 * system bars are recomputed on resume, configuration change and focus change: portrait uses a
 * 16:9 strip and landscape fills the screen. The player's more button opens a dialog with speed,
 * brightness and volume controls.
 */
package com.lt.plugin.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alivc.player.VcPlayerLog;
import com.aliyun.player.core2.AuthInfo;
import com.aliyun.player.core2.PlayerApi;
import com.aliyun.vodplayerview.utils.FixedToastUtils;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.view.choice.AlivcShowMoreDialog;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.more.AliyunShowMoreValue;
import com.aliyun.vodplayerview.view.more.ShowMoreView;
import com.aliyun.vodplayerview.view.more.SpeedValue;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

/**
 * 播放器示例页：AliyunVodPlayerView的使用和窗口大小切换操作
 */
public class VideoAliActivity extends AppCompatActivity implements ControlView.OnShowMoreClickListener,
        AliyunVodPlayerView.OnOrientationChangeListener, AliyunVodPlayerView.OnPlayerStateChangeListener {
    /**
     * Set in onCreate from the layout and nulled in onDestroy.
     */
    private AliyunVodPlayerView playerView;

    /**
     * 更多对话框
     */
    private AlivcShowMoreDialog moreDialog;

    /**
     * 当前屏幕模式，小屏/全屏等
     */
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById below, which looks the player up in this layout.
        setContentView(ResourceIds.LayoutIds.activity_video_ali);
        Intent intent = getIntent();
        AuthInfo.Builder build = new AuthInfo.Builder();
        // getStringExtra returns null for extras that were never put. Video.play(Context, String)
        // sets only v_url, so title and cover arrive as null on that path.
        build.setUrl(intent.getStringExtra("v_url"));
        build.setTitle(intent.getStringExtra("v_title"));
        build.setCoverUrl(intent.getStringExtra("v_cover"));

        playerView = findViewById(ResourceIds.ViewIds.player);
        //设置更多点击事件监听，处理自己的逻辑。
        playerView.setOnShowMoreClickListener(this);
        playerView.setOrientationChangeListener(this);
        playerView.setOnPlayerStateChangeListener(this);
        //设置播放地址
        playerView.setLocalSource(build.build());
        // 自动播放
        playerView.setAutoPlay(intent.getBooleanExtra("v_autoplay", true));
        // Both boolean extras default to true when absent, as on the play(Context, String) path,
        // so that path autoplays in full screen.
        if (intent.getBooleanExtra("v_fullscreen", true)) {
            playerView.changeScreenMode(AliyunScreenMode.Full);
        }
        final String theme = intent.getStringExtra("v_theme");
        // A switch on a null String throws NullPointerException, so a missing theme becomes the
        // empty string, which falls through to Blue.
        switch (theme != null ? theme : "") {
            case "green":
                playerView.setTheme(AliyunVodPlayerView.Theme.Green);
                break;
            case "orange":
                playerView.setTheme(AliyunVodPlayerView.Theme.Orange);
                break;
            case "red":
                playerView.setTheme(AliyunVodPlayerView.Theme.Red);
                break;
            default:
                playerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        }
        // 隐藏标题栏的下载按钮
        playerView.findViewById(ResourceIds.ViewIds.alivc_title_download).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is fixed before the player resumes.
        updateLayoutForOrientation();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super and then nulled, so the null checks in later
        // callbacks skip it.
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the player view reports false for a key, the activity also returns false and does
        // not call super. Otherwise the default handling runs. With no view, super is always
        // called.
        if (playerView != null && !playerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The window flags are reapplied on every focus change, as well as on resume and
        // configuration change.
        updateLayoutForOrientation();
    }


    /**
     * Reads the current orientation from resources rather than from a parameter, so each of its
     * three callers gets the same result. Orientations other than portrait and landscape change
     * nothing.
     */
    private void updateLayoutForOrientation() {
        if (playerView != null) {
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait clears the full-screen window flag and shows the system bars again,
                // undoing what the landscape branch set.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                //设置view的布局，宽高之类
                ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                // In portrait the height is 9/16 of the screen width. For example, 1080 gives 607.
                layoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Devices matched by isStrangeDevice keep their window and system UI flags
                // unchanged, but the view still fills the screen.
                if (!isStrangeDevice()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    // Below API 16 only the navigation bar can be hidden. From API 19
                    // IMMERSIVE_STICKY is added, so bars the user swipes in hide again on their
                    // own.
                    int systemUiVisibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    systemUiVisibility |= Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0;
                    playerView.setSystemUiVisibility(systemUiVisibility);
                }
                //设置view的布局，宽高
                ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * 当前是否属于几种特殊的设备,需要做一些适配
     *
     * @return true 属于
     */
    protected boolean isStrangeDevice() {
        // Matches Build.DEVICE against a fixed list, ignoring case. Two entries also require a
        // matching Build.MANUFACTURER.
        String device = Build.DEVICE;
        boolean isStrange = ("mx5".equalsIgnoreCase(device) || "Redmi Note2".equalsIgnoreCase(device)
                || "Z00A_1".equalsIgnoreCase(device) || "hwH60-L02".equalsIgnoreCase(device)
                || "hermes".equalsIgnoreCase(device)
                || ("V4".equalsIgnoreCase(device) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(device) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER)));
        // Logs the result at error level on each call, and the landscape branch calls this on
        // every layout update.
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + device + " , isStrange = " + isStrange);
        return isStrange;
    }


    @Override
    public void orientationChange(boolean fromUser, AliyunScreenMode mode) {
        //dismiss更多对话框.
        if (moreDialog != null) {
            // The dialog is dismissed and the mode recorded only when a dialog exists and the new
            // mode is Small. screenMode is written nowhere else.
            if (mode == AliyunScreenMode.Small) {
                moreDialog.dismiss();
                this.screenMode = mode;
            }
        }
    }

    @Override
    public void onPlayerStateChange(PlayerApi.PlayerState playerState) {
        if (playerState == PlayerApi.PlayerState.Started) {
            ;
        } else if (playerState == PlayerApi.PlayerState.Paused) {
        }
    }

    @Override
    public void showMore() {
        // Captured for the anonymous listeners below, where this would refer to the listener
        // itself.
        final VideoAliActivity activity = this;
        // Each call builds a fresh dialog and replaces the reference that orientationChange
        // dismisses.
        moreDialog = new AlivcShowMoreDialog(this);
        AliyunShowMoreValue moreInfo = new AliyunShowMoreValue();
        // The dialog opens showing the player's current speed, volume and brightness.
        moreInfo.setSpeed(playerView.getCurrentSpeed());
        moreInfo.setVolume(playerView.getCurrentVolume());
        moreInfo.setScreenBrightness(playerView.getCurrentScreenBrigtness());
        ShowMoreView moreView = new ShowMoreView(this, moreInfo);
        // The download, cast and barrage entries are hidden. Their listeners below only show a
        // fixed notice.
        moreView.findViewById(ResourceIds.ViewIds.tv_download).setVisibility(View.GONE); //移除下载按钮
        moreView.findViewById(ResourceIds.ViewIds.tv_cast_screen).setVisibility(View.GONE);
        moreView.findViewById(ResourceIds.ViewIds.tv_barrage).setVisibility(View.GONE);
        moreDialog.setContentView(moreView);
        moreDialog.show();
        moreView.setOnDownloadButtonClickListener(new ShowMoreView.OnDownloadButtonClickListener() {
            @Override
            public void onDownloadButtonClick() {
                FixedToastUtils.show(activity, "功能开发中, 敬请期待...");
            }
        });
        moreView.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
            @Override
            public void onScreenCastButtonClick() {
                FixedToastUtils.show(activity, "功能开发中, 敬请期待...");
            }
        });
        moreView.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
            @Override
            public void onBarrageButtonClick() {
                FixedToastUtils.show(activity, "功能开发中, 敬请期待...");
            }
        });
        moreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Ids other than these four leave the speed unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    playerView.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    playerView.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    playerView.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    playerView.changeSpeed(SpeedValue.Twice);
                }
            }
        });
        moreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar's progress is passed straight to the player as brightness, so its
                // range is whatever ShowMoreView sets on the bar.
                playerView.setCurrentScreenBrigtness(progress);
            }

            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });
        moreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onProgress(SeekBar bar, int progress, boolean fromUser) {
                // The same pass-through applies to volume.
                playerView.setCurrentVolume(progress);
            }

            @Override
            public void onStart(SeekBar bar) {

            }

            @Override
            public void onStop(SeekBar bar) {

            }
        });
    }
}
