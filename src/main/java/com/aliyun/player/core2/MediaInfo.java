/*
 * Holds one video's metadata. Per-quality sizes are kept in a map, and its keys also serve as the
 * list of available qualities.
 */
package com.aliyun.player.core2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaInfo {

    /**
     * The String fields start as "" rather than null, and duration starts at 0.
     */
    private String title = "";
    private String videoId = "";
    private int duration = 0;
    private Map<String, Long> sizes = new HashMap<>();
    private String status = "";
    private String coverUrl = "";
    private String thumbnailUrl = "";

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Copies the keys into a new list, so callers may change it without touching the map. The
     * order follows the HashMap and is not fixed.
     */
    public List<String> getQualities() {
        List<String> list = new ArrayList<>();
        list.addAll(sizes.keySet());
        return list;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * A repeated key replaces the earlier size.
     */
    public void putSize(String key, long size) {
        this.sizes.put(key, size);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Unboxes the map value, so a key never stored with putSize throws NullPointerException
     * instead of returning 0.
     */
    public long getSize(String key){
        return sizes.get(key);
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
