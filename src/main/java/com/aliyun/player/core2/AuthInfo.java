/*
 * Carries a video url, cover url and title from Builder into an object with getters only. Each
 * build call creates a new AuthInfo from the builder's current values, so one builder can be
 * reused and later setter calls leave built instances unchanged; unset fields read back as null.
 */
package com.aliyun.player.core2;

public class AuthInfo {
    private String url;
    private String coverUrl;
    private String title;

    private AuthInfo(Builder builder) {
        this.url = builder.url;
        this.coverUrl = builder.coverUrl;
        this.title = builder.title;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String url;
        private String coverUrl;
        private String title;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public AuthInfo build() {
            return new AuthInfo(this);
        }
    }
}
