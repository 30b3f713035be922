/*
 * Builds the action parameters for a "PlayInfo" query. MediaInfoRequest merges them with the
 * common parameters before signing the url.
 */
package com.aliyun.player.source.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MediaInfo请求参数
 */
public class MediaInfoParams {
    private String mediaId;
    private String authInfo;
    private String securityToken;
    private String playDomain;
    private String rand;
    private String hlsUriToken;

    public MediaInfoParams(String mediaId, String authInfo, String securityToken, String playDomain, String rand, String hlsUriToken) {
        this.mediaId = mediaId;
        this.authInfo = authInfo;
        this.securityToken = securityToken;
        this.playDomain = playDomain;
        this.rand = rand;
        this.hlsUriToken = hlsUriToken;
    }

    /**
     * AuthInfo, MediaId, Rand and SecurityToken are always put as given, even when null or empty.
     * PlayDomain and HlsUriToken are added only when non-empty. Formats and AuthTimeout (7200) are
     * fixed for every request.
     */
    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put("Action", "PlayInfo");
        params.put("MediaId", mediaId);
        params.put("Formats", "mp4|m3u8|flv");
        params.put("AuthInfo", authInfo);
        params.put("AuthTimeout", "7200");
        params.put("Rand", rand);
        params.put("SecurityToken", securityToken);
        if (!TextUtils.isEmpty(playDomain)) {
            params.put("PlayDomain", playDomain);
        }
        if (!TextUtils.isEmpty(hlsUriToken)) {
            params.put("HlsUriToken", hlsUriToken);
        }
        return params;
    }
}
