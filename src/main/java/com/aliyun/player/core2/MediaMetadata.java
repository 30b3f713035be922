package com.aliyun.player.core2;

/**
 * Only getters are declared. Duration and bitrate are kept as strings and never parsed here. live
 * defaults to false and the other fields default to null.
 */
public class MediaMetadata {
    private String title;
    private String author;
    private String description;
    private String coverUrl;
    private String duration;
    private String format;
    private String language;
    private String bitrate;
    private String tags;
    private String source;
    private String extra;
    private boolean live;

    /**
     * Only Builder.build reaches this constructor; values are copied at that point.
     */
    private MediaMetadata(Builder builder) {
        this.title = builder.title;
        this.author = builder.author;
        this.description = builder.description;
        this.coverUrl = builder.coverUrl;
        this.duration = builder.duration;
        this.format = builder.format;
        this.language = builder.language;
        this.bitrate = builder.bitrate;
        this.tags = builder.tags;
        this.source = builder.source;
        this.extra = builder.extra;
        this.live = builder.live;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getFormat() {
        return format;
    }

    public boolean isLive() {
        return live;
    }

    public String getLanguage() {
        return language;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getTags() {
        return tags;
    }

    public String getSource() {
        return source;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Fills a source for the MTS media path, read by VidSourceFlow: duration is the region, title
     * the media id, format the AuthInfo, author the AccessKeyId, description the AccessKeySecret,
     * coverUrl the SecurityToken, bitrate the play domain, tags the HLS URI token, language the
     * quality asked for; live true plays exactly that quality, false the nearest one.
     */
    public static class Builder {
        private String title;
        private String author;
        private String description;
        private String coverUrl;
        private String duration;
        private String format;
        private String language;
        private String bitrate;
        private String tags;
        private String source;
        private String extra;
        private boolean live;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public MediaMetadata build() {
            return new MediaMetadata(this);
        }
    }
}
