/*
 * Models a thumbnail as a single URL and turns JSON into thumbnail lists, either from a wrapper
 * object holding a "Thumbnail" array (parseThumbnailList) or from a bare array (fromJsonArray).
 * Both paths return null for null input and drop the entries that fromJson rejects.
 */
package com.aliyun.vod.playinfo.model;

import java.util.ArrayList;
import java.util.List;

import com.aliyun.request.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Thumbnail {
    private String url;

    public static Thumbnail fromJson(JSONObject jsonObject){
        if (jsonObject == null) {
            return null;
        }
        Thumbnail thumbnail = new Thumbnail();
        thumbnail.url = JsonUtils.getString(jsonObject, "URL", "url");
        return thumbnail;
    }

    public static List<Thumbnail> parseThumbnailList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        List<Thumbnail> thumbnailList = new ArrayList<Thumbnail>();
        JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "Thumbnail");
        // A wrapper without its array gives an empty list.
        int length = jsonArray != null ? jsonArray.length() : 0;
        for (int i = 0; i < length; i++) {
            Thumbnail thumbnail = Thumbnail.fromJson(JsonUtils.getJSONObject(jsonArray, i));
            // An entry for which JsonUtils.getJSONObject yields null gives a null Thumbnail and is
            // left out, so the list can be shorter than the array.
            if (thumbnail != null) {
                thumbnailList.add(thumbnail);
            }
        }
        return thumbnailList;
    }

    public static List<Thumbnail> fromJsonArray(JSONArray jsonArray){
        if (jsonArray == null) {
            return null;
        }
        List<Thumbnail> thumbnails = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            // Same filtering as in parseThumbnailList, so a three-element array with one unusable
            // entry yields two thumbnails.
            Thumbnail thumbnail = Thumbnail.fromJson(JsonUtils.getJSONObject(jsonArray, i));
            if (thumbnail != null) {
                thumbnails.add(thumbnail);
            }
        }
        return thumbnails;
    }

    public String getUrl() {
        return url;
    }

}
