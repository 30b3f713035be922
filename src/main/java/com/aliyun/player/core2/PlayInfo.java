/*
 * Read-only holder for region, vid, playAuth, access key id and security token. No constructor or
 * setter in it assigns them, so new PlayInfo() returns null from every getter.
 */
package com.aliyun.player.core2;

public class PlayInfo {

    private String region;

    private String vid;

    private String playAuth;

    private String accessKeyId;

    private String securityToken;

    public String getRegion() {
        return region;
    }

    public String getVid() {
        return vid;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getPlayAuth() {
        return playAuth;
    }
}
