/*
 * A plain holder for a direct-URL source's metadata, filled by OdSourceTask and read by OdSource.
 */
package com.aliyun.player.source.od.model;

public class OdSourceInfo {


    public String defaultKey = "loal_S00000001-100000";
    public String coverUrl;
    public String title;
    public String url;
    public int width;
    public int duration;
    public String format;

}
