package com.aliyun.player.core2;

import android.text.TextUtils;

import com.aliyun.playsource.auth.model.PlayAuthInfo;

public class SourceInfo {
    private String host;
    private String path;
    private String token;
    private boolean encrypted;
    private String url;

    /**
     * A null or empty url falls back to PlayAuthInfo.getVideoTitle(this) instead of being returned
     * as is.
     */
    public String getUrl() {
        return TextUtils.isEmpty(url) ? PlayAuthInfo.getVideoTitle(this) : url;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getToken() {
        return token;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
