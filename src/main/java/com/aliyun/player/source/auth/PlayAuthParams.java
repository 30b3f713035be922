/*
 * Holds the play-authorization inputs taken from a MediaMetadata. The private constructor makes
 * create the only way to build one. Create returns null for null metadata. Otherwise it copies the
 * media id into playAuth, the source into domain and the extra into token, and sets quality to
 * "Normal". The getters only read these values back.
 */
package com.aliyun.player.source.auth;

import com.aliyun.player.core2.MediaMetadata;

/**
 * PlayAuth输入参数
 */
public class PlayAuthParams {
    private String label = "";
    /**
     *  播放授权码
     */
    private String playAuth = "";
    /**
     *  清晰度
     */
    private String quality = "";
    /**
     *  播放域名
     */
    private String domain = "";
    /**
     *  视频token
     */
    private String token = "";

    private PlayAuthParams() {

    }

    public static PlayAuthParams create(MediaMetadata mediaMetadata) {
        if (mediaMetadata == null) {
            return null;
        }
        PlayAuthParams params = new PlayAuthParams();
        params.label = "";
        params.playAuth = mediaMetadata.getMediaId();
        params.domain = mediaMetadata.getSource();
        params.quality = "Normal";
        params.token = mediaMetadata.getExtra();
        return params;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public String getDomain() {
        return domain;
    }

    public String getQuality() {
        return quality;
    }

    public String getToken() {
        return token;
    }
}
