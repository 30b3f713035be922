package com.aliyun.player.core2;

/**
 * Read-only view. playable defaults to false and all strings default to null. Bitrate and
 * resolution stay unparsed strings.
 */
public class StreamInfo {
    private boolean playable;
    private String url;
    private String definition;
    private String format;
    private String codec;
    private String container;
    private String bitrate;
    private String resolution;


    public boolean isPlayable() {
        return playable;
    }

    public String getUrl() {
        return url;
    }

    public String getDefinition() {
        return definition;
    }

    public String getResolution() {
        return resolution;
    }

    public String getFormat() {
        return format;
    }

    public String getCodec() {
        return codec;
    }

    public String getContainer() {
        return container;
    }

    public String getBitrate() {
        return bitrate;
    }
}
