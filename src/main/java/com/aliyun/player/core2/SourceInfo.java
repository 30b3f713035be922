package com.aliyun.player.core2;

import android.text.TextUtils;

import com.aliyun.playsource.auth.model.PlayAuthInfo;

public class SourceInfo {
    private String videoId;
    private String quality;
    private String playAuth;
    private boolean forceQuality;
    private String title;

    /**
     * Only Builder.build reaches this constructor; values are copied at that point.
     */
    private SourceInfo(Builder builder) {
        this.videoId = builder.videoId;
        this.quality = builder.quality;
        this.playAuth = builder.playAuth;
        this.forceQuality = builder.forceQuality;
        this.title = builder.title;
    }

    /**
     * A null or empty title falls back to PlayAuthInfo.getVideoTitle(this) instead of being
     * returned as is.
     */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? PlayAuthInfo.getVideoTitle(this) : title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getQuality() {
        return quality;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public boolean isForceQuality() {
        return forceQuality;
    }

    /**
     * Fills a source for play-auth playback: the video id, the quality asked for and the Base64
     * play-auth JSON; forceQuality true plays exactly that quality, false the nearest one. Fields
     * left unset build as null or false; the setters return void, as in AuthInfo.Builder.
     */
    public static class Builder {
        private String videoId;
        private String quality;
        private String playAuth;
        private boolean forceQuality;
        private String title;

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setPlayAuth(String playAuth) {
            this.playAuth = playAuth;
        }

        public void setForceQuality(boolean forceQuality) {
            this.forceQuality = forceQuality;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public SourceInfo build() {
            return new SourceInfo(this);
        }
    }
}
