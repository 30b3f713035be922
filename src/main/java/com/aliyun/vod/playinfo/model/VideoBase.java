/*
 * Holds a video's basic metadata parsed from JSON, including its own thumbnail list, which
 * Thumbnail.parseThumbnailList reads from a "ThumbnailList" wrapper object. fromJson returns null
 * for null input; otherwise it reads each field with a single capitalised key.
 */
package com.aliyun.vod.playinfo.model;

import java.util.List;

import com.aliyun.request.JsonUtils;

import org.json.JSONObject;

public class VideoBase {

    private String creationTime;
    private String coverUrl;
    private String status;
    private String mediaType;
    private String videoId;
    private float duration;
    private String title;
    private List<Thumbnail> thumbnailList;

    public static VideoBase fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        VideoBase videoBase = new VideoBase();
        videoBase.creationTime = JsonUtils.getString(jsonObject, "CreationTime");
        videoBase.coverUrl = JsonUtils.getString(jsonObject, "CoverURL");
        videoBase.status = JsonUtils.getString(jsonObject, "Status");
        videoBase.mediaType = JsonUtils.getString(jsonObject, "MediaType");
        videoBase.videoId = JsonUtils.getString(jsonObject, "VideoId");
        videoBase.duration = JsonUtils.getInt(jsonObject, "Duration");
        videoBase.title = JsonUtils.getString(jsonObject, "Title");
        // Unlike PlayInfoResponse, which reads a bare "thumbnailList" array, this code expects an
        // object that wraps a "Thumbnail" array. A null wrapper leaves the list null, and a
        // wrapper without the array gives an empty list.
        videoBase.thumbnailList = Thumbnail.parseThumbnailList(JsonUtils.getJSONObject(jsonObject, "ThumbnailList"));
        return videoBase;

    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public List<Thumbnail> getThumbnailList() {
        return thumbnailList;
    }
}
