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
}
