package com.aliyun.player.core2;

import android.text.TextUtils;

import com.aliyun.playsource.auth.model.PlayAuthInfo;

public class SourceInfo {
    private String host;
    private String path;
    private String token;
    private boolean encrypted;
    private String url;

    /**
     * Only Builder.build reaches this constructor; values are copied at that point.
     */
    private SourceInfo(Builder builder) {
        this.host = builder.host;
        this.path = builder.path;
        this.token = builder.token;
        this.encrypted = builder.encrypted;
        this.url = builder.url;
    }

    /**
     * A null or empty url falls back to PlayAuthInfo.getVideoTitle(this) instead of being returned
     * as is.
     */
    public String getUrl() {
        return TextUtils.isEmpty(url) ? PlayAuthInfo.getVideoTitle(this) : url;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getToken() {
        return token;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Fills a source for play-auth playback: host is the video id, path the quality asked for,
     * token the Base64 play-auth JSON; encrypted true plays exactly that quality, false the nearest
     * one. Fields left unset build as null or false; the setters return void, as in
     * AuthInfo.Builder.
     */
    public static class Builder {
        private String host;
        private String path;
        private String token;
        private boolean encrypted;
        private String url;

        public void setHost(String host) {
            this.host = host;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public SourceInfo build() {
            return new SourceInfo(this);
        }
    }
}
