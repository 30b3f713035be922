/*
 * Stand-in for AliyunVodPlayerView, the player view of the Aliyun player SDK's UI (not served by
 * any registry), under the names the code uses. It holds a surface, the source's cover (shown
 * until playing starts) and a title bar (back, title, download, more) and drives the engine's
 * PlayerWrapper: the source, start, pause, stop, speed, volume, brightness and the screen mode
 * (full screen turns the activity to landscape).
 */
package com.aliyun.vodplayerview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.player.core2.AuthInfo;
import com.aliyun.player.core2.PlayerApi;
import com.aliyun.player.core2.PlayerWrapper;
import com.aliyun.vodplayerview.R;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.more.SpeedValue;
import com.koushikdutta.ion.Ion;

/**
 * Draws only a surface, a cover image and a title bar over the engine, with none of the control
 * bar, seek bar, gesture control or tip views that the SDK's player view puts over the video, so
 * play, pause, speed, volume and brightness change only through its methods; the title bar's
 * download button gets no click listener and does nothing when pressed.
 */
public class AliyunVodPlayerView extends FrameLayout {

    /** Colour themes of the title bar. */
    public enum Theme {
        Blue(0xFF42A5F5),
        Green(0xFF66BB6A),
        Orange(0xFFFFA726),
        Red(0xFFEF5350);

        final int color;

        Theme(int color) {
            this.color = color;
        }
    }

    /** Told when the screen mode changes. */
    public interface OnOrientationChangeListener {
        void orientationChange(boolean isFullScreen, AliyunScreenMode screenMode);
    }

    /** Told when playing starts or pauses. */
    public interface OnPlayerStateChangeListener {
        void onPlayerStateChange(PlayerApi.PlayerState playerState);
    }

    private final PlayerWrapper player;
    private final ImageView cover;
    private final LinearLayout titleBar;
    private final TextView title;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private float speed = 1f;
    /** Set when onStop() stops a playing video, so that onResume() plays it again. */
    private boolean playOnResume;
    private OnOrientationChangeListener orientationChangeListener;
    private OnPlayerStateChangeListener playerStateListener;
    private PlayerApi.OnAutoPlayListener autoPlayListener;
    private ControlView.OnShowMoreClickListener showMoreClickListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        player = new PlayerWrapper(context);
        player.setOnAutoPlayListener(new PlayerApi.OnAutoPlayListener() {
            @Override
            public void onAutoPlayStarted() {
                notifyState();
                if (autoPlayListener != null) {
                    autoPlayListener.onAutoPlayStarted();
                }
            }
        });
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.refreshSurface();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        addView(surface, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cover = new ImageView(context);
        cover.setVisibility(GONE);
        addView(cover, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(0x99000000);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addButton(R.id.alivc_title_back, R.string.alivc_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenMode == AliyunScreenMode.Full) {
                    changeScreenMode(AliyunScreenMode.Small);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addButton(R.id.alivc_title_download, R.string.alivc_download, null);
        addButton(R.id.alivc_title_more, R.string.alivc_more, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMoreClickListener != null) {
                    showMoreClickListener.showMore();
                }
            }
        });
        setTheme(Theme.Blue);
    }

    private void addButton(int id, int text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setPadding(24, 24, 24, 24);
        button.setOnClickListener(listener);
        titleBar.addView(button);
    }

    private void notifyState() {
        if (player.getState() == PlayerApi.PlayerState.Started) {
            cover.setVisibility(GONE);
        }
        if (playerStateListener != null) {
            playerStateListener.onPlayerStateChange(player.getState());
        }
    }

    /** The source to play: a media url. */
    public void setLocalSource(AuthInfo source) {
        title.setText(source.getTitle());
        if (source.getCoverUrl() != null && !source.getCoverUrl().isEmpty()) {
            cover.setVisibility(VISIBLE);
            Ion.with(cover).load(source.getCoverUrl());
        }
        player.setAuthInfo(source);
    }

    public void setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
    }

    public PlayerApi.PlayerState getPlayerState() {
        return player.getState();
    }

    /** Changes the screen mode; full screen turns the activity to landscape. */
    public void changeScreenMode(AliyunScreenMode mode) {
        if (mode == screenMode) {
            return;
        }
        screenMode = mode;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(mode == AliyunScreenMode.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (orientationChangeListener != null) {
            orientationChangeListener.orientationChange(mode == AliyunScreenMode.Full, mode);
        }
    }

    /** Changes the play speed. */
    public void changeSpeed(SpeedValue speedValue) {
        speed = speedValue.speed;
        player.setSpeed(speed);
    }

    public float getCurrentSpeed() {
        return speed;
    }

    public int getCurrentVolume() {
        return player.getVolume();
    }

    public void setCurrentVolume(int volume) {
        player.setVolume(volume);
    }

    public int getCurrentScreenBrigtness() {
        // The screen brightness, 0 to 100.
        return player.getScreenBrightness();
    }

    public void setCurrentScreenBrigtness(int brightness) {
        player.setScreenBrightness(brightness);
    }

    public void setTheme(Theme theme) {
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            if (titleBar.getChildAt(i) != title) {
                ((TextView) titleBar.getChildAt(i)).setTextColor(theme.color);
            }
        }
    }

    /** Plays again what onStop() stopped while it played. */
    public void onResume() {
        if (playOnResume) {
            playOnResume = false;
            start();
        }
    }

    /** Stops playing. */
    public void onStop() {
        playOnResume = player.getState() == PlayerApi.PlayerState.Started;
        player.stop();
    }

    /** Releases the player. */
    public void onDestroy() {
        player.release();
    }

    /** Starts or resumes playing; a stopped or finished video plays again from its start. */
    public void start() {
        PlayerApi.PlayerState state = player.getState();
        if (state == PlayerApi.PlayerState.Stopped || state == PlayerApi.PlayerState.Completed) {
            player.replay();
        } else {
            player.start();
        }
        notifyState();
    }

    /** Pauses playing. */
    public void pause() {
        player.pause();
        notifyState();
    }

    /** Turns the engine's log off. */
    public void disableNativeLog() {
        player.disableLog();
    }

    /** False when the view used the key: back leaves full screen. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && screenMode == AliyunScreenMode.Full) {
            changeScreenMode(AliyunScreenMode.Small);
            return false;
        }
        return true;
    }

    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener listener) {
        showMoreClickListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        orientationChangeListener = listener;
    }

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        playerStateListener = listener;
    }

    public void setOnPreparedListener(PlayerApi.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnStoppedListener(PlayerApi.OnStoppedListener listener) {
        player.setOnStoppedListener(listener);
    }

    public void setOnCompletionListener(PlayerApi.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnAutoPlayListener(PlayerApi.OnAutoPlayListener listener) {
        autoPlayListener = listener;
    }

    public void setOnRePlayListener(PlayerApi.OnRePlayListener listener) {
        player.setOnRePlayListener(listener);
    }

    public void setOnTimeExpiredErrorListener(PlayerApi.OnTimeExpiredErrorListener listener) {
        player.setOnTimeExpiredErrorListener(listener);
    }

    public void setOnFirstFrameStartListener(PlayerApi.OnFirstFrameStartListener listener) {
        player.setOnFirstFrameStartListener(listener);
    }

    public void setOnSeekCompleteListener(PlayerApi.OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener);
    }

    public void setOnBufferingUpdateListener(PlayerApi.OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }

    public void setOnErrorListener(PlayerApi.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }
}
