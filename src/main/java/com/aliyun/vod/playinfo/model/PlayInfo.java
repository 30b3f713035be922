/*
 * Holds one playable stream's properties and builds lists of them from JSON. fromJsonArray walks
 * an array and hands each object to fromJson, which reads each field through JsonUtils, mostly
 * passing both a capitalised and a lower-case key name. copy duplicates an existing instance field
 * by field. The rand and plaintext pair is read only when the encrypt flag is 1, and isEncrypt
 * reports that flag.
 */
package com.aliyun.vod.playinfo.model;

import com.alivc.player.VcPlayerLog;

import java.util.ArrayList;
import java.util.List;

import com.aliyun.request.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfo {

    private static final String TAG = PlayInfo.class.getSimpleName();

    private String activityName;
    private int duration;
    private int height;
    private String playUrl;
    private int fps;
    private int width;
    private double bitrate;
    private long size;
    private String format;
    private String definition;
    /**
     * 0 means unencrypted; fromJson overwrites it, and only the value 1 counts as encrypted, both
     * in isEncrypt and in fromJson.
     */
    private int encrypt = 0;

    /**
     * Both start as empty strings and stay that way unless the parsed object has encrypt equal to
     * 1.
     */
    private String rand = "";
    private String plaintext = "";

    private String downloadType = "";
    /**
     * The default of 1 survives only on instances built with new or copied from one; fromJson
     * always replaces it with whatever JsonUtils.getInt yields for "encryptionType".
     */
    private int encryptionType = 1;
    private String streamType;
    private String jobId;


    /**
     * Returns null for null input; otherwise a new instance with all seventeen fields copied, so a
     * later setter call on either object does not change the other.
     */
    public static PlayInfo copy(PlayInfo other) {
        if (other == null) {
            return null;
        }

        PlayInfo target = new PlayInfo();
        target.activityName = other.activityName;
        target.duration = other.duration;
        target.height = other.height;
        target.playUrl = other.playUrl;
        target.fps = other.fps;
        target.width = other.width;
        target.bitrate = other.bitrate;
        target.size = other.size;
        target.format = other.format;
        target.definition = other.definition;
        target.encrypt = other.encrypt;

        target.rand = other.rand;
        target.plaintext = other.plaintext;
        target.streamType = other.streamType;
        target.jobId = other.jobId;
        target.downloadType = other.downloadType;
        target.encryptionType = other.encryptionType;
        return target;
    }

    public static List<PlayInfo> fromJsonArray(JSONArray jsonArray) {
        // Stays null when the input array is null, so callers must tell a missing array (null)
        // from an empty one (an empty list).
        List<PlayInfo> infoArray = null;
        if (jsonArray == null) {
            VcPlayerLog.w(TAG, "jsonArray == null ");
        } else {
            infoArray = new ArrayList<>();
            int length = jsonArray.length();
            VcPlayerLog.w(TAG ,"getInfoArrayFromJson() length = " + length);
            for (int index = 0; index < length; index++) {
                // A JSONException on one entry, such as an element that is not an object, is
                // logged and that entry skipped; the loop goes on, so for [object, 5, object] the
                // result has two entries.
                try {
                    JSONObject jsonItem = jsonArray.getJSONObject(index);
                    PlayInfo info = fromJson(jsonItem);
                    if (info != null) {
                        VcPlayerLog.w(TAG ,"getInfoArrayFromJson() add = " + info.getPlayUrl());
                        infoArray.add(info);
                    }
                } catch (JSONException e) {
                    VcPlayerLog.e(TAG, "e : " + e.getMessage());
                }
            }
            VcPlayerLog.w(TAG, "getInfoArrayFromJson() return length = " + infoArray.size());
        }

        return infoArray;
    }

    private static PlayInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        PlayInfo itemInfo = new PlayInfo();
        itemInfo.duration = JsonUtils.getInt(jsonObject, "Duration", "duration");
        itemInfo.height =  JsonUtils.getInt(jsonObject, "Height", "height");
        itemInfo.playUrl = JsonUtils.getString(jsonObject, "PlayURL", "Url");
        itemInfo.fps = JsonUtils.getInt(jsonObject, "Fps", "fps");
        itemInfo.width = JsonUtils.getInt(jsonObject, "Width", "width");
        itemInfo.bitrate = JsonUtils.getDouble(jsonObject, "Bitrate", "bitrate");
        itemInfo.size =  JsonUtils.getLong(jsonObject, "Size", "size");
        itemInfo.streamType = JsonUtils.getString(jsonObject, "StreamType", "streamType");
        itemInfo.jobId = JsonUtils.getString(jsonObject, "JobId", "jobId");
        itemInfo.format = JsonUtils.getString(jsonObject, "Format", "format");
        itemInfo.definition = JsonUtils.getString(jsonObject, "Definition", "definition");
        // The encrypt flag uses "encryption", not "encrypt", as its lower-case key.
        itemInfo.encrypt = JsonUtils.getInt(jsonObject, "Encrypt", "encryption");

        // These three fields are read with a single key each, unlike the two-key reads above.
        itemInfo.activityName = JsonUtils.getString(jsonObject, "activityName");
        itemInfo.downloadType = JsonUtils.getString(jsonObject, "downloadType");
        itemInfo.encryptionType = JsonUtils.getInt(jsonObject, "encryptionType");

        // This check must come after encrypt is parsed, since that flag decides whether rand and
        // plaintext are read at all.
        if (itemInfo.encrypt == 1) {
            itemInfo.rand = JsonUtils.getString(jsonObject, "Rand", "rand");
            itemInfo.plaintext = JsonUtils.getString(jsonObject, "Plaintext", "plaintext");
        }

        return itemInfo;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String url) {
        this.playUrl = url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public boolean isEncrypt() {
        return encrypt == 1;
    }

    public String getPlaintext() {
        return plaintext;
    }

    public long getSize() {
        return size;
    }

    public String getRand() {
        return rand;
    }

    public double getBitrate() {
        return bitrate;
    }

    public int getFps() {
        return fps;
    }

    public String getJobId() {
        return jobId;
    }


}
