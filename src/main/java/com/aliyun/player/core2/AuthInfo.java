package com.aliyun.player.core2;

public class AuthInfo {
    private String title;
    private String coverUrl;
    private String format;

    /**
     * Only Builder.build reaches this constructor. Values are copied at that point, so later
     * Builder setter calls leave a built instance unchanged.
     */
    private AuthInfo(Builder builder) {
        this.title = builder.title;
        this.coverUrl = builder.coverUrl;
        this.format = builder.format;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Fields left unset build as null. The setters return void, so they cannot be chained.
     */
    public static class Builder {
        private String title;
        private String coverUrl;
        private String format;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public AuthInfo build() {
            return new AuthInfo(this);
        }
    }
}
