package com.aliyun.media.data;

/**
 * What a time-shift request needs: the address of the live stream's timeline.
 */
public class TimeShiftParams {
    /**
     * Fixed at construction. The getter returns it as given, null included.
     */
    private final String playAuth;

    public TimeShiftParams(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getPlayAuth() {
        return playAuth;
    }
}
