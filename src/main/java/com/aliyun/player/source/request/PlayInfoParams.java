/*
 * Builds the action parameters for a "GetPlayInfo" query, which PlayInfoRequest signs together
 * with the common parameters. Unlike MediaInfoParams, it makes AuthInfo optional and also sends
 * the channel and the player SDK version.
 */
package com.aliyun.player.source.request;

import android.text.TextUtils;

import com.aliyun.player.core2.PlayerWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * playinfo请求参数
 */
public class PlayInfoParams {
    private String videoId;
    private String authInfo;
    private String securityToken;
    private String playDomain;
    private String rand;

    public PlayInfoParams(String videoId, String authInfo, String securityToken, String playDomain, String rand) {
        this.videoId = videoId;
        this.authInfo = authInfo;
        this.securityToken = securityToken;
        this.playDomain = playDomain;
        this.rand = rand;
    }

    /**
     * AuthInfo and PlayDomain are left out when empty. Rand, SecurityToken and VideoId are put as
     * given, even when null. AuthTimeout 7200, Channel "Android" and the Formats list are fixed.
     */
    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put("Action", "GetPlayInfo");
        if (!TextUtils.isEmpty(authInfo)) {
            params.put("AuthInfo", authInfo);
        }
        if (!TextUtils.isEmpty(playDomain)) {
            params.put("PlayDomain", playDomain);
        }
        params.put("AuthTimeout", "7200");
        params.put("Channel", "Android");
        params.put("Formats", "mp4|m3u8|flv");
        params.put("PlayerVersion", PlayerWrapper.getSdkVersion());
        params.put("Rand", rand);
        params.put("SecurityToken", securityToken);
        params.put("VideoId", videoId);
        return params;
    }
}
