/*
 * Holds four strings of video metadata read from a JSON object by key. Every field starts as an
 * empty string and keeps that value only when no JSON object is given.
 */
package com.aliyun.playsource.auth.model;

import com.aliyun.request.JsonUtils;

import org.json.JSONObject;

/**
 * 视频meta信息
 */

public class VideoMeta {

    private String status = "";
    private String videoId = "";
    private String title = "";
    private String coverUrl = "";

    /**
     * Always returns a new instance, never null; for a non-null object each field is replaced by
     * whatever JsonUtils returns for its key.
     */
    public static VideoMeta fromJson(JSONObject json){
        VideoMeta videoMeta = new VideoMeta();
        if(json != null){
            videoMeta.status = JsonUtils.getString(json, "Status");
            videoMeta.videoId = JsonUtils.getString(json,"VideoId");
            videoMeta.title = JsonUtils.getString(json, "Title");
            videoMeta.coverUrl = JsonUtils.getString(json, "CoverURL");
        }
        return videoMeta;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

}
