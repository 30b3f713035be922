/*
 * Parses a play-info reply into its request id, a VideoBase, a PlayInfoList and a top-level
 * thumbnail list, handing each part to that type's own fromJson. Instances come only from
 * fromJson, because the constructor is private.
 */
package com.aliyun.vod.playinfo.model;

import java.util.List;

import com.aliyun.request.JsonUtils;

import org.json.JSONObject;

public class PlayInfoResponse {
    private static final String TAG = PlayInfoResponse.class.getSimpleName();

    private String requestId;
    private VideoBase videoBase;
    private PlayInfoList playInfoList;
    private String clientRand;
    private List<Thumbnail> thumbnailList;

    private PlayInfoResponse() {}

    /**
     * Returns null for a null object. clientRand is never read from JSON and stays null until
     * setClientRand is called.
     */
    public static PlayInfoResponse fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        PlayInfoResponse infoResponse = new PlayInfoResponse();
        infoResponse.requestId = JsonUtils.getString(jsonObject, "RequestId");
        infoResponse.videoBase = VideoBase.fromJson(JsonUtils.getJSONObject(jsonObject, "VideoBase"));
        infoResponse.playInfoList = PlayInfoList.fromJson(JsonUtils.getJSONObject(jsonObject, "PlayInfoList"));
        // This list comes from a lower-case "thumbnailList" array at the top level and is separate
        // from the one VideoBase reads from its "ThumbnailList" wrapper; VideoBase, PlayInfoList
        // and this list each end up null when their parser is handed null.
        infoResponse.thumbnailList = Thumbnail.fromJsonArray(JsonUtils.getJSONArray(jsonObject, "thumbnailList"));

        return infoResponse;
    }

    public void setClientRand(String clientRand) {
        this.clientRand = clientRand;
    }

    public PlayInfoList getPlayInfoList() {
        return this.playInfoList;
    }

    public String getClientRand() {
        return clientRand;
    }

    public VideoBase getVideoBase() {
        return videoBase;
    }

    public List<Thumbnail> getThumbnailList() {
        return thumbnailList;
    }
}
