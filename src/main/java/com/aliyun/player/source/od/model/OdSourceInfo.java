package com.aliyun.player.source.od.model;

public class OdSourceInfo {


    /**
     * Fixed default. OdSourceTask never sets it.
     */
    public String defaultKey = "loal_S00000001-100000";
    public String url;
    public String token;
    public String mediaId;
    public int width;
    public int height;
    public String format;

}
