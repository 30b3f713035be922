/*
 * Stand-in for AliVcMediaPlayer, the native video player of the Aliyun player SDK (not served by
 * any registry; it decodes and renders on a device). It decodes nothing: prepare takes the url
 * and start position and reports prepared; playing runs a clock that the position follows (every
 * media lasts DURATION_MS here) until completion, and its first start after prepare reports the
 * first frame (info 3); pause, resume, seek, speed and stop act on that clock. Listeners are
 * called on the main thread.
 */
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

import java.util.Map;

public class AliVcMediaPlayer implements MediaPlayer {
    /** The length every media has here. */
    public static final int DURATION_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerStoppedListener stoppedListener;
    private MediaPlayerInfoListener infoListener;
    private String url;
    private boolean firstFrame;
    private int position;
    private long playingSince = -1;
    private float speed = 1f;
    private int volume = 50;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            playingSince = -1;
            if (completedListener != null) {
                completedListener.onCompleted();
            }
        }
    };

    public static void init(Context context) {
    }

    public static String getSDKVersion() {
        return "3.4.10";
    }

    public AliVcMediaPlayer(Context context, AlivcEventPublicParam publicParam) {
    }

    public void prepare(String url, int startPosition, int decodeMode, String key, int circleCount, String header) {
        this.url = url;
        firstFrame = true;
        position = Math.max(0, startPosition);
        playingSince = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    public void play() {
        if (playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(complete, (long) ((DURATION_MS - position) / speed));
            if (firstFrame) {
                firstFrame = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoListener != null) {
                            infoListener.onInfo(3, 0);
                        }
                    }
                });
            }
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        position = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(complete);
    }

    public void stop() {
        pause();
        if (stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public void destroy() {
        pause();
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    public void seekTo(int ms) {
        boolean playing = isPlaying();
        pause();
        position = Math.max(0, Math.min(DURATION_MS, ms));
        if (playing) {
            play();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
    }

    public int getCurrentPosition() {
        if (playingSince < 0) {
            return position;
        }
        return Math.min(DURATION_MS, position + (int) ((SystemClock.uptimeMillis() - playingSince) * speed));
    }

    public int getDuration() {
        return url == null ? 0 : DURATION_MS;
    }

    public int getBufferPosition() {
        return getDuration();
    }

    public void setPlaySpeed(float speed) {
        boolean playing = isPlaying();
        pause();
        this.speed = speed;
        if (playing) {
            play();
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
    }

    /**
     * The listener is dropped in this stub, so no error is ever reported. In the SDK's player,
     * this listener is called when playback fails.
     */
    public void setErrorListener(MediaPlayerErrorListener listener) {
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setCircleStartListener(MediaPlayerCircleStartListener listener) {
    }

    public void setPcmDataListener(MediaPlayerPcmDataListener listener) {
    }

    /**
     * Nothing is drawn in this stub. The SDK's player renders video frames onto this surface.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setRenderMirrorMode(VideoMirrorMode mode) {
    }

    public void setRenderRotate(VideoRotate rotate) {
    }

    public void setCirclePlay(boolean circlePlay) {
    }

    public void setPlayingCache(boolean enable, String dir, int maxSizeMB, long maxDurationS) {
    }

    public boolean isSourceCached() {
        return false;
    }

    public void setTag(Map<String, Object> tags) {
    }

    public void setHttpProxy(String proxy) {
    }

    public void setRefer(String referer) {
    }

    public void enableNativeLog() {
    }

    public void disableNativeLog() {
    }

    public void setPublicParameter(AlivcEventPublicParam publicParam) {
    }

    public long getPropertyLong(int id, long defaultValue) {
        return defaultValue;
    }

    public double getPropertyDouble(int id, double defaultValue) {
        return defaultValue;
    }

    public String getPropertyString(int id, String defaultValue) {
        return defaultValue;
    }
}
