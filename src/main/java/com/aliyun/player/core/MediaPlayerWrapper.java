/*
 * Wraps one AliVcMediaPlayer so callers can configure playback before any native player exists.
 * Setters store their value in a field and forward it only when a player is live. initPlayer,
 * called lazily from prepareInner, builds the player and replays the stored surface, tags, cache,
 * loop, mirror, rotation, scaling and log settings. The usual order is setPlayInfo, optionally
 * setStartPosition, then prepare, then play, pause, seek and stop. release destroys the player, so
 * the next prepare builds a fresh one. Native callbacks reach the PlayerApi listener fields
 * through adapters that read those fields at callback time.
 */
package com.aliyun.player.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.player.core2.PlayerApi;
import com.aliyun.vod.playinfo.model.PlayInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerWrapper {
    private static final String TAG = MediaPlayerWrapper.class.getSimpleName();

    private Context context = null;
    private AliVcMediaPlayer player = null;
    /**
     * Passed unchanged to every prepare call; nothing shown here assigns it after construction.
     */
    private int decodeMode = 1;
    private String url = null;
    private String key = null;
    /**
     * Set by setPlayInfo: derived for encrypted sources, 10 otherwise, and passed to prepare.
     */
    private int circleCount = 10;
    private Surface surface = null;
    /**
     * Consumed by one prepare and then reset to 0.
     */
    private int startPosition = 0;
    private boolean cacheEnabled = false;
    private String cacheDir = null;
    private int cacheSize = 0;
    private long cacheDuration = 0;
    private boolean circlePlay = false;
    /**
     * Given to the player's constructor in initPlayer, so setPublicParam must come before prepare
     * for a new player to receive it.
     */
    AlivcEventPublicParam publicParam = null;

    private PlayerApi.OnVideoSizeChangedListener videoSizeListener = null;
    private PlayerApi.OnBufferingUpdateListener bufferingListener = null;
    private PlayerApi.OnSeekCompleteListener seekListener = null;
    private PlayerApi.OnCompletionListener completionListener = null;
    private PlayerApi.OnPreparedListener preparedListener = null;
    private PlayerApi.OnErrorListener errorListener = null;
    private PlayerApi.OnInfoListener infoListener = null;
    private PlayerApi.OnStoppedListener stoppedListener = null;
    private PlayerApi.OnDataListener pcmListener = null;
    private PlayerApi.OnCircleStartListener circleStartListener = null;
    private int errorCode = AliyunErrorCode.ALIVC_SUCCESS.getCode();

    private PlayerApi.MirrorMode mirrorMode = PlayerApi.MirrorMode.VIDEO_MIRROR_MODE_NONE;
    private PlayerApi.RotateMode rotate = PlayerApi.RotateMode.ROTATE_0;
    /**
     * Collects tags set while no player exists; initPlayer hands the whole map to the new player.
     */
    private Map<String, Object> extraParams = new HashMap<>();
    private String httpProxy = null;
    private String header;
    private String referer;
    /**
     * Kept as an ordinal int, not an enum, and decoded by setScalingMode.
     */
    private int scalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal();
    private boolean nativeLogEnabled = false;

    /**
     * The static init runs again for every wrapper created.
     */
    public MediaPlayerWrapper(Context context) {
        this.context = context;
        AliVcMediaPlayer.init(context);
    }

    /**
     * With no player the result is 0, whatever defaultValue is; the same holds for the double
     * getter, and the string getter returns null.
     */
    public long getPropertyLong(int id, long defaultValue) {
        return player != null ? player.getPropertyLong(id, defaultValue) : 0;
    }

    public double getPropertyDouble(int id, double defaultValue) {
        return player != null ? player.getPropertyDouble(id, defaultValue) : 0;
    }

    public String getPropertyString(int id, String defaultValue) {
        return player != null ? player.getPropertyString(id, defaultValue) : null;
    }

    /**
     * Stored so a player built later receives it in its constructor; a live player is also
     * updated.
     */
    public void setPublicParam(AlivcEventPublicParam pParam) {
        publicParam = pParam;
        if (player != null) {
            player.setPublicParameter(publicParam);
        }
    }

    /**
     * Builds the player and replays stored settings. Because player is non-null from here on, the
     * setter calls at the end forward straight to it. The surface is attached before any listener
     * or prepare.
     */
    private void initPlayer() {
        VcPlayerLog.d(TAG, "initAlivcMediaPlayer surface = " + surface);

        player = new AliVcMediaPlayer(this.context, publicParam);
        player.setVideoSurface(surface);
        // Each adapter reads its listener field when the event fires, not when it is registered.
        // Listeners set after prepare still receive events, and a null field just drops the event.
        player.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {

            @Override
            public void onVideoSizeChange(int width, int height) {
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(width, height);
                }
            }
        });


        player.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
                if (seekListener != null) {
                    seekListener.onSeekComplete();
                }
            }
        });
        player.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        player.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                VcPlayerLog.e("dev0115","AVM prepared =====");
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        player.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int arg0, String msg) {
                if (errorListener != null) {
                    // The single native error code is passed as both of the first two arguments.
                    errorListener.onError(arg0, arg0, msg);
                }
            }
        });

        player.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int arg0, int arg1) {
                if (infoListener != null) {
                    infoListener.onInfo(arg0, arg1);
                }

            }
        });

        player.setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {

            @Override
            public void onStopped() {
                if (stoppedListener != null) {
                    stoppedListener.onStopped();
                }
            }
        });
        // These two adapters hold the wrapper only through a weak reference. Once the wrapper is
        // collected, their events are dropped.
        player.setCircleStartListener(new CircleStartListener(this));
        player.setPcmDataListener(new PcmDataListener(this));

        if (nativeLogEnabled) {
            player.enableNativeLog();
        } else {
            player.disableNativeLog();
        }

        // The player now exists, so this forwards all accumulated tags to it instead of merging
        // them again.
        setTag(extraParams);

        // Only an enabled cache is replayed; a stored request to disable is not sent to the new
        // player.
        if (cacheEnabled) {
            player.setPlayingCache(true, cacheDir, cacheSize, cacheDuration);
        }

        setCirclePlay(circlePlay);

        setMirrorMode(mirrorMode);
        setRotate(rotate);

        setScalingMode(scalingMode);
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
        if (player != null) {
            player.setCirclePlay(this.circlePlay);
        }
    }

    /**
     * Matches modes by ordinal position between the two enum types. An ordinal that equals none of
     * the three constants leaves NONE. A null mode throws when a player exists, because ordinal()
     * is called on it.
     */
    public void setMirrorMode(PlayerApi.MirrorMode mode) {
        this.mirrorMode = mode;
        if (player != null) {
            MediaPlayer.VideoMirrorMode m = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE.ordinal()) {
                m = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            } else if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL.ordinal()) {
                m = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL;
            } else if (mode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL.ordinal()) {
                m = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL;
            }
            player.setRenderMirrorMode(m);
        }
    }

    /**
     * Matches by degree value: mode.getDegrees() is compared with getRotate() of each native
     * constant. A value matching none leaves ROTATE_0. A null mode throws only when a player
     * exists.
     */
    public void setRotate(PlayerApi.RotateMode mode) {
        this.rotate = mode;
        if (player != null) {
            MediaPlayer.VideoRotate r = MediaPlayer.VideoRotate.ROTATE_0;
            if (mode.getDegrees() == MediaPlayer.VideoRotate.ROTATE_0.getRotate()) {
                r = MediaPlayer.VideoRotate.ROTATE_0;
            } else if (mode.getDegrees() == MediaPlayer.VideoRotate.ROTATE_90.getRotate()) {
                r = MediaPlayer.VideoRotate.ROTATE_90;
            } else if (mode.getDegrees() == MediaPlayer.VideoRotate.ROTATE_180.getRotate()) {
                r = MediaPlayer.VideoRotate.ROTATE_180;
            } else if (mode.getDegrees() == MediaPlayer.VideoRotate.ROTATE_270.getRotate()) {
                r = MediaPlayer.VideoRotate.ROTATE_270;
            }
            player.setRenderRotate(r);
        }

    }

    /**
     * Without a player, the map is merged into extraParams, and a repeated key keeps the newest
     * value; a null map fails in putAll. With a player, the map goes straight to it and
     * extraParams is untouched.
     */
    public void setTag(Map<String, Object> extraMap) {
        if (player != null) {
            player.setTag(extraMap);
        } else {
            extraParams.putAll(extraMap);
        }
    }

    public void setHeader(String header) {
        VcPlayerLog.d(TAG, "header = " + header);
        this.header = header;
    }

    public void setReferer(String referer) {

        this.referer = referer;
    }

    /**
     * Null or empty input is ignored, so an earlier proxy stays in force. The value is kept so
     * each prepare can apply it again.
     */
    public void setHttpProxy(String httpProxy) {
        if (!TextUtils.isEmpty(httpProxy)) {
            if (player != null) {
                player.setHttpProxy(httpProxy);
            }
            this.httpProxy = httpProxy;
        }
    }

    /**
     * Weakly relays loop-start events to the wrapper, which forwards them to circleStartListener
     * if one is set.
     */
    private static class CircleStartListener implements  MediaPlayer.MediaPlayerCircleStartListener {
        private WeakReference<MediaPlayerWrapper> owner;
        public CircleStartListener(MediaPlayerWrapper instance) {
            owner = new WeakReference<MediaPlayerWrapper>(instance);
        }
        @Override
        public void onCircleStart() {
            MediaPlayerWrapper instance = owner.get();
            if (instance != null) {
                instance.onCircleStart2();
            }
        }
    }

    private void onCircleStart2() {
        if (circleStartListener != null) {
            circleStartListener.onCircleStart();
        }

    }

    /**
     * Same weak relay as above, for PCM audio buffers, forwarded with their size to pcmListener.
     */
    private static class PcmDataListener implements MediaPlayer.MediaPlayerPcmDataListener {
        private WeakReference<MediaPlayerWrapper> owner;
        public PcmDataListener(MediaPlayerWrapper instance) {
            owner = new WeakReference<MediaPlayerWrapper>(instance);
        }
        @Override
        public void onPcmData(byte[] data, int size) {
            MediaPlayerWrapper instance = owner.get();
            if (instance != null) {
                instance.onPcmData2(data, size);
            }
        }
    }

    private void onPcmData2(byte[] data, int size) {
        if (pcmListener != null) {
            pcmListener.onData(data, size);
        }
    }

    /**
     * Clears eight listener fields before destroying the player; the PCM and circle-start listener
     * fields are left as they are. After this the other listeners must be set again. Stored
     * settings survive and are replayed by the next prepare.
     */
    private void releaseInner() {
        videoSizeListener = null;
        bufferingListener = null;
        seekListener = null;
        completionListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        stoppedListener = null;

        if (player != null) {
            VcPlayerLog.w(TAG, "innerDestroy start");
            player.destroy();
            player = null;
            VcPlayerLog.w(TAG, "innerDestroy end");
        }
    }
    private void stopInner() {
        if (player != null) {
            VcPlayerLog.d(TAG, "innerStop");
            player.stop();
        }
    }

    private void pauseInner() {
        if (player != null) {
            VcPlayerLog.d(TAG, "innerPause");
            player.pause();
        }
    }


    /**
     * A player that reports isPlaying is resumed; any other state gets play().
     */
    private void playInner() {
        if (player != null) {
            VcPlayerLog.d(TAG, "innerPlay");
            if (player.isPlaying()) {
                player.resume();
            } else {
                player.play();
            }
        }
    }

    /**
     * The player is created on first use or after release. url, key and circleCount come from
     * setPlayInfo, so without it a null url is prepared.
     */
    private void prepareInner() {
        if (player == null) {
            initPlayer();
        }

        // the decryption key itself is not written to the log
        VcPlayerLog.d(TAG, "innerPrepare，" + " key = " + (key == null ? null : "***"));

        // Referer and proxy are reapplied on every prepare, because the player may be new; a null
        // proxy is skipped by setHttpProxy.
        player.setRefer(referer);
        setHttpProxy(httpProxy);
        player.prepare(url, startPosition, decodeMode, key, circleCount, header);
        // Resetting startPosition means a later prepare starts from 0 unless setStartPosition is
        // called again.
        startPosition = 0;
    }

    /**
     * Kept so initPlayer can attach it to a player created later.
     */
    public void setVideoSurface(Surface s) {
        surface = s;
        if (player != null) {
            VcPlayerLog.d(TAG, "setVideoSurface surface = " + surface);
            player.setVideoSurface(surface);
        }
    }

    /**
     * Affects only the next prepare. An empty URL is logged together with the current stack trace,
     * and processing continues.
     */
    public void setPlayInfo(PlayInfo info, String clientRand) {

        this.url = info.getPlayUrl();
        if (TextUtils.isEmpty(url)) {
            VcPlayerLog.d("===========URL EMPTY===", "playInfo = " + info + ", player = " + this);
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                VcPlayerLog.d("===========URL EMPTY===", stackTraceElement.toString() + " , player = " + this);
            }
        }
        // Encrypted sources get a key and loop count from TBMPlayer, built from the caller's
        // clientRand and the source's rand. Unencrypted ones get a null key and count 10.
        if (info.isEncrypt()) {
            String rand = info.getRand();
            this.key = TBMPlayer.getKey(clientRand, rand, info.getPlaintext());
            this.circleCount = TBMPlayer.getCircleCount(clientRand, rand, "");
        } else {
            this.key = null;
            this.circleCount = 10;
        }

    }

    public void prepare() {
        prepareInner();
    }

    public void play() {
        playInner();
    }

    public void pause() {
        pauseInner();
    }

    public void stop() {
        stopInner();
    }

    public void release() {
        releaseInner();
    }

    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    /**
     * Ignored when no player exists; positions are not queued for a later prepare.
     */
    public void seek(int position) {
        seekInner(position);
    }

    public void seekInner(int position) {

        if (player != null) {
            VcPlayerLog.d(TAG, "innerSeekTo " + position);
            player.seekTo(position);
        }
    }

    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public int getVolume() {
        return player == null ? 0 : player.getVolume();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getBufferPosition() {
        return player == null ? 0 : player.getBufferPosition();
    }

    /**
     * Without a player, the raw int is stored for initPlayer. With one, only the SCALE_TO_FIT
     * ordinal maps to fit and every other int maps to cropping; for example, an int of 7 selects
     * cropping. The stored field is not updated in this branch.
     */
    public void setScalingMode(int mode) {
        if (player == null) {
            this.scalingMode = mode;
        } else {
            MediaPlayer.VideoScalingMode videoScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
            if (mode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal()) {
                videoScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
            } else {
                videoScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
            }

            player.setVideoScalingMode(videoScalingMode);
        }

    }

    /**
     * Takes effect at once, even during playback, because the adapters read the field per event.
     */
    public void setInfoListener(PlayerApi.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setErrorListener(PlayerApi.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPreparedListener(PlayerApi.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }


    public void setCompletionListener(PlayerApi.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setStoppedListener(PlayerApi.OnStoppedListener stoppedListener) {
        this.stoppedListener = stoppedListener;
    }

    public void setPcmListener(PlayerApi.OnDataListener pcmListener) {
        this.pcmListener = pcmListener;
    }

    public void setSeekListener(PlayerApi.OnSeekCompleteListener seekListener) {
        this.seekListener = seekListener;
    }


    public void setBufferingListener(PlayerApi.OnBufferingUpdateListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    public void setVideoSizeListener(PlayerApi.OnVideoSizeChangedListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public void setCircleStartListener(PlayerApi.OnCircleStartListener circleStartListener) {
        this.circleStartListener = circleStartListener;
    }

    /**
     * Does nothing without a player.
     */
    public void refreshSurface() {
        if (player != null) {
            player.setSurfaceChanged();
        }
    }


    /**
     * Without a player, the arguments are stored for initPlayer, which forwards them only if
     * enable is true. With a player, they are forwarded at once and not stored.
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxSizeMB, long maxDurationS) {
        if (player == null) {
            cacheEnabled = enable;
            cacheDir = saveDir;
            cacheSize = maxSizeMB;
            cacheDuration = maxDurationS;
        } else {
            player.setPlayingCache(enable, saveDir, maxSizeMB, maxDurationS);
        }
    }


    /**
     * Dropped when no player exists; speed is not stored or replayed.
     */
    public void setPlaySpeed(float speed) {
        if (player != null) {
            player.setPlaySpeed(speed);
        }
    }

    /*
    开启控制台log
     */
    public void enableNativeLog() {
        // The flag is replayed by initPlayer, so it also covers players created later.
        this.nativeLogEnabled = true;
        if (player != null) {
            player.enableNativeLog();
        }
    }

    /*
    关闭控制台log
     */
    public void disableNativeLog() {
        // Also replayed by initPlayer, which calls disableNativeLog on every new player while this
        // flag is false.
        this.nativeLogEnabled = false;
        if (player != null) {
            player.disableNativeLog();
        }
    }

    /*
    判断视频文件是否已经被缓存
     */
    public boolean isSourceCached() {
        // Reports false whenever no player exists.
        return player != null ? player.isSourceCached() : false;
    }


}
