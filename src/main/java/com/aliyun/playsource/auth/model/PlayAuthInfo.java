/*
 * Holds the credentials, play domain, customer id and video metadata carried inside a decoded
 * play-auth JSON. fromJson copies each string by key through JsonUtils and parses the nested
 * VideoMeta object. fromPlayAuth adds the base64 decoding step and turns any exception into a null
 * result. getVideoTitle chains the two and returns null at any missing step.
 */
package com.aliyun.playsource.auth.model;

import com.alivc.player.VcPlayerLog;
import com.aliyun.player.core2.SourceInfo;
import com.aliyun.request.Base64Util;
import com.aliyun.request.JsonUtils;

import org.json.JSONObject;

/**
 * 接入播放鉴权信息
 */

public class PlayAuthInfo {

    private String accessKeyId;
    private String accessKeySecret;

    private String authInfo;

    private String region;

    private String securityToken;

    private String playDomain;
    private String customerId;
    private VideoMeta videoMeta;

    /**
     * Returns null only for a null object; any other object gives a PlayAuthInfo, even if keys are
     * missing, with each field set to whatever JsonUtils returns for that key.
     */
    public static PlayAuthInfo fromJson(JSONObject json){
        if(null == json){
            return null;
        }

        PlayAuthInfo playAuthInfo = new PlayAuthInfo();
        playAuthInfo.accessKeyId = JsonUtils.getString(json, "AccessKeyId");
        playAuthInfo.accessKeySecret = JsonUtils.getString(json, "AccessKeySecret");
        playAuthInfo.authInfo = JsonUtils.getString(json, "AuthInfo");
        playAuthInfo.region = JsonUtils.getString(json, "Region");
        playAuthInfo.securityToken = JsonUtils.getString(json, "SecurityToken");
        playAuthInfo.playDomain = JsonUtils.getString(json, "PlayDomain");
        playAuthInfo.customerId = JsonUtils.getString(json, "CustomerId");
        playAuthInfo.securityToken = JsonUtils.getString(json, "SecurityToken");
        // VideoMeta.fromJson never returns null, so videoMeta is non-null on any object this
        // method builds.
        playAuthInfo.videoMeta = VideoMeta.fromJson(JsonUtils.getJSONObject(json, "VideoMeta"));

        return playAuthInfo;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getRegion() {
        return region;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getPlayDomain() {
        return playDomain;
    }

    public String getCustomerId() {
        return customerId;
    }

    public VideoMeta getVideoMeta() {
        return videoMeta;
    }

    /**
     * Null when data is null or its play auth fails to decode or parse; otherwise the VideoMeta
     * title.
     */
    public static String getVideoTitle(SourceInfo data) {
        PlayAuthInfo playAuthInfo = fromPlayAuth(data);
        VideoMeta videoMeta = playAuthInfo != null ? playAuthInfo.getVideoMeta() : null;
        return videoMeta != null ? videoMeta.getTitle() : null;
    }

    /**
     * Unlike requestPlayAuth, failures here are only logged: any exception while decoding or
     * parsing yields null, and a null argument also gives null.
     */
    public static PlayAuthInfo fromPlayAuth(SourceInfo playAuth) {
        if (playAuth != null) {
            String playAuthJson = Base64Util.decode(playAuth.getPlayAuth());
            VcPlayerLog.d("AuthPlayInfo", "playAuthJson decoded = " + (playAuthJson != null));

            try {
                return PlayAuthInfo.fromJson(new JSONObject(playAuthJson));
            } catch (Exception e) {
                VcPlayerLog.e("AuthPlayInfo", "playAuthJson e = " + e.getMessage());
            }
        }
        return null;
    }

}
