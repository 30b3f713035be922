/*
 * Abstract base for a playback source that fetches the information a player needs before it can
 * play. The four static create overloads pick a concrete subclass by the static type of the second
 * argument. A subclass starts its work in prepare() and reports the outcome through the protected
 * callback, which forwards it to the listener set with setListener. stop() marks the source
 * stopped and then calls the subclass's release(); a success reported after that reaches the
 * listener as an error with status -1.
 */
package com.aliyun.playsource;

import android.content.Context;

import com.aliyun.player.core2.AuthInfo;
import com.aliyun.player.core2.MediaMetadata;
import com.aliyun.player.core2.MediaInfo;
import com.aliyun.player.core2.SourceInfo;
import com.aliyun.player.core2.StreamInfo;
import com.aliyun.b.player.QualityChooser;
import com.aliyun.playsource.auth.AuthPlaySource;
import com.aliyun.b.b.c.mediainfo.MediaInfoFlow;
import com.aliyun.b.b.c.vidsource.VidSourceFlow;
import com.aliyun.player.source.od.OdSource;

/**
 * 视频播放源(接入播放会鉴权信息PlayAuth或播放地址)
 * 包含视频播放源所需播放信息的获取请求及获取到的播放信息。
 */

public abstract class PlaySource {

    private static final String TAG = PlaySource.class.getSimpleName();

    /**
     * Optional outside listener; while it is null, the callback drops every success and error.
     */
    private Listener listener;

    public interface Listener {

        void onSuccess(String requestId);

        void onError(int status, String msg, String requestId);
    }

    /**
     * Subclasses report through this wrapper rather than the listener directly, so the stopped
     * check below applies to every success they report.
     */
    protected Listener callback = new Listener() {

        @Override
        public void onSuccess(String requestId) {
            if (listener != null) {
                // If stop() ran before the result arrived, the success becomes an error with
                // status -1, a null message and an empty request id.
                if (stopped) {
                    listener.onError(-1, null, "");
                } else {
                    listener.onSuccess(requestId);
                }
            }
        }

        @Override
        public void onError(int status, String msg, String requestId) {
            if (listener != null) {
                listener.onError(status, msg, requestId);
            }
        }
    };

    /**
     * Set only by stop() and never reset here, so a stopped source stays stopped for good.
     */
    protected boolean stopped = false;
    /**
     * Starts as true and nothing here changes it; AuthPlaySource passes it to its request's
     * setUseHandler.
     */
    private boolean enabled = true;

    /**
     * Overload resolution happens at compile time, so passing a bare null literal as the second
     * argument is ambiguous and will not compile.
     */
    public static PlaySource create(Context context, SourceInfo authData) {
        return new AuthPlaySource(context, authData);
    }

    public static PlaySource create(Context context, AuthInfo authInfo) {
        return new OdSource(context, authInfo);
    }

    public static PlaySource create(Context context, StreamInfo streamInfo) {
        return new MediaInfoFlow(context, streamInfo);
    }

    public static PlaySource create(Context context, MediaMetadata mediaMetadata) {
        return new VidSourceFlow(context, mediaMetadata);
    }

    protected PlaySource() {

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract boolean isForceQuality();

    protected abstract boolean hasAuthData();

    /**
     * Null-safe readiness check: a null source counts as not ready.
     */
    public static boolean isReady(PlaySource playSource) {
        return playSource != null && playSource.hasAuthData();
    }

    public abstract void prepare();

    public abstract MediaInfo getMediaInfo();

    public abstract String getTargetQuality();

    public abstract String getCustomerId();

    /**
     * The flag is set before release() so that callbacks arriving during or after cancellation
     * already see the source as stopped.
     */
    public void stop() {
        stopped = true;
        release();
    }

    protected abstract void release();

    public abstract QualityChooser getQualityChooser();

    public boolean isEnabled() {
        return enabled;
    }
}
