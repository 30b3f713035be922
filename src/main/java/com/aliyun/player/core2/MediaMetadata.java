/*
 * Moves the settings of one media source from Builder into an object that has no setters, which
 * PlayerWrapper.setMediaMetadata hands to its engine. Builder setters return void, so each value
 * is set in its own statement before build, and build snapshots whatever the builder holds at that
 * moment. Nothing is validated on the way, and a missing value simply reads back as null.
 */
package com.aliyun.player.core2;

/**
 * Only getters are declared. forceQuality defaults to false and the other fields default to null.
 */
public class MediaMetadata {
    private String mediaId;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String region;
    /**
     * Held as a plain String here, unlike the AuthInfo class in this package; nothing in this file
     * converts between the two.
     */
    private String authInfo;
    private String quality;
    private String playDomain;
    private String hlsUriToken;
    private String source;
    private String extra;
    private boolean forceQuality;

    /**
     * Only Builder.build reaches this constructor; values are copied at that point.
     */
    private MediaMetadata(Builder builder) {
        this.mediaId = builder.mediaId;
        this.accessKeyId = builder.accessKeyId;
        this.accessKeySecret = builder.accessKeySecret;
        this.securityToken = builder.securityToken;
        this.region = builder.region;
        this.authInfo = builder.authInfo;
        this.quality = builder.quality;
        this.playDomain = builder.playDomain;
        this.hlsUriToken = builder.hlsUriToken;
        this.source = builder.source;
        this.extra = builder.extra;
        // Each builder field needs its own copy line here. A field added to both classes but not
        // copied here always reads back as its default, null or false.
        this.forceQuality = builder.forceQuality;
    }

    public String getMediaId() {
        return mediaId;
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

    public String getRegion() {
        return region;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public boolean isForceQuality() {
        return forceQuality;
    }

    public String getQuality() {
        return quality;
    }

    public String getPlayDomain() {
        return playDomain;
    }

    public String getHlsUriToken() {
        return hlsUriToken;
    }

    public String getSource() {
        return source;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Fills a source for the MTS media path, read by VidSourceFlow: the region, the media id, the
     * AuthInfo, the STS credentials, the play domain, the HLS URI token and the quality asked for;
     * forceQuality true plays exactly that quality, false the nearest one.
     */
    public static class Builder {
        /**
         * These mirror the outer fields one to one, with the same names and defaults, because the
         * constructor copies them by name.
         */
        private String mediaId;
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String region;
        private String authInfo;
        private String quality;
        private String playDomain;
        private String hlsUriToken;
        private String source;
        private String extra;
        private boolean forceQuality;

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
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

        public void setRegion(String region) {
            this.region = region;
        }

        public void setAuthInfo(String authInfo) {
            this.authInfo = authInfo;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setPlayDomain(String playDomain) {
            this.playDomain = playDomain;
        }

        public void setHlsUriToken(String hlsUriToken) {
            this.hlsUriToken = hlsUriToken;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        /**
         * Leaving this unset builds as false, the same as an explicit false.
         */
        public void setForceQuality(boolean forceQuality) {
            this.forceQuality = forceQuality;
        }

        /**
         * May be called repeatedly: each call returns a distinct object, and since strings are
         * immutable, a later setter call on the builder never changes one already built.
         */
        public MediaMetadata build() {
            return new MediaMetadata(this);
        }
    }
}
