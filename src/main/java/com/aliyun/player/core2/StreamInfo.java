package com.aliyun.player.core2;

/**
 * Read-only view. forceQuality defaults to false and all strings default to null. Bitrate stays
 * an unparsed string.
 */
public class StreamInfo {
    private boolean forceQuality;
    private String quality;
    private String videoId;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bitrate;
    private String region;

    /**
     * Only Builder.build reaches this constructor; values are copied at that point.
     */
    private StreamInfo(Builder builder) {
        this.forceQuality = builder.forceQuality;
        this.quality = builder.quality;
        this.videoId = builder.videoId;
        this.accessKeyId = builder.accessKeyId;
        this.accessKeySecret = builder.accessKeySecret;
        this.securityToken = builder.securityToken;
        this.bitrate = builder.bitrate;
        this.region = builder.region;
    }


    public boolean isForceQuality() {
        return forceQuality;
    }

    public String getQuality() {
        return quality;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getRegion() {
        return region;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getBitrate() {
        return bitrate;
    }

    /**
     * Fills a source for STS playback, read by MediaInfoFlow: the region, the video id, the STS
     * credentials and the quality asked for; forceQuality true plays exactly that quality, false
     * the nearest one.
     */
    public static class Builder {
        private boolean forceQuality;
        private String quality;
        private String videoId;
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String bitrate;
        private String region;

        public void setForceQuality(boolean forceQuality) {
            this.forceQuality = forceQuality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public StreamInfo build() {
            return new StreamInfo(this);
        }
    }
}
