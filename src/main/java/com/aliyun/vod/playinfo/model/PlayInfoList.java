/*
 * Wraps a list of PlayInfo entries, either parsed from a JSON object whose "PlayInfo" key holds an
 * array or passed in directly, in which case the list is stored as given without copying.
 */
package com.aliyun.vod.playinfo.model;

import com.alivc.player.VcPlayerLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfoList {
    private static final String TAG = PlayInfoList.class.getSimpleName();

    private List<PlayInfo> playInfos;

    public PlayInfoList(List<PlayInfo> playInfoList) {
        this.playInfos = playInfoList;
    }

    public static PlayInfoList fromJson(JSONObject jsonObject) {
        PlayInfoList infoList = null;

        try {
            if (jsonObject != null) {
                // getJSONArray throws when the key is missing or is not an array, so fromJson then
                // logs the error and returns null rather than an empty list.
                JSONArray jsonArray = jsonObject.getJSONArray("PlayInfo");
                List<PlayInfo> playInfoList = PlayInfo.fromJsonArray(jsonArray);
                infoList = new PlayInfoList(playInfoList);
            }
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }

        return infoList;
    }

    public List<PlayInfo> getPlayInfos() {
        return playInfos;
    }
}
