package com.aliyun.player.core2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayStatistics {

    /**
     * The String fields start as "" rather than null, and bufferCount starts at 0.
     */
    private String sourceUrl = "";
    private String sessionId = "";
    private int bufferCount = 0;
    private Map<String, Long> durations = new HashMap<>();
    private String errorMessage = "";
    private String decoderName = "";
    private String cdnName = "";

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns a fresh copy, so editing it leaves the map untouched. Key order follows the HashMap
     * and is not fixed.
     */
    public List<String> getDurationKeys() {
        List<String> list = new ArrayList<>();
        list.addAll(durations.keySet());
        return list;
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    /**
     * A repeated key replaces the earlier duration.
     */
    public void putDuration(String key, long duration) {
        this.durations.put(key, duration);
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDecoderName(String decoderName) {
        this.decoderName = decoderName;
    }

    public String getDecoderName() {
        return decoderName;
    }

    /**
     * Pass only a key that was put. For an unknown key, get returns null, and unboxing that to
     * long throws NullPointerException.
     */
    public long getDuration(String key){
        return durations.get(key);
    }

    public void setCdnName(String cdnName) {
        this.cdnName = cdnName;
    }
}
