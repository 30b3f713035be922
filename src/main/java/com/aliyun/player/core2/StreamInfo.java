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

    /**
     * Only Builder.build reaches this constructor; values are copied at that point.
     */
    private StreamInfo(Builder builder) {
        this.playable = builder.playable;
        this.url = builder.url;
        this.definition = builder.definition;
        this.format = builder.format;
        this.codec = builder.codec;
        this.container = builder.container;
        this.bitrate = builder.bitrate;
        this.resolution = builder.resolution;
    }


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

    /**
     * Fills a source for STS playback, read by MediaInfoFlow: resolution is the region, definition
     * the video id, format the AccessKeyId, codec the AccessKeySecret, container the SecurityToken,
     * url the quality asked for; playable true plays exactly that quality, false the nearest one.
     */
    public static class Builder {
        private boolean playable;
        private String url;
        private String definition;
        private String format;
        private String codec;
        private String container;
        private String bitrate;
        private String resolution;

        public void setPlayable(boolean playable) {
            this.playable = playable;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setCodec(String codec) {
            this.codec = codec;
        }

        public void setContainer(String container) {
            this.container = container;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public StreamInfo build() {
            return new StreamInfo(this);
        }
    }
}
