/*
 * Holds a time-shift response's current time and timeline, which parse fills from a JSON object.
 */
package com.aliyun.b.b.c.timeshift.model;

import com.alivc.player.VcPlayerLog;
import com.aliyun.request.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeShiftInfo {
    private static final String TAG = TimeShiftInfo.class.getSimpleName();
    public List<TimelineEntry> timeline;
    public long currentTime;

    /**
     * A null json gives currentTime 0 and timeline null. A missing or non-array timeline is
     * logged, leaves timeline null and keeps the parsed currentTime.
     */
    public static TimeShiftInfo parse(JSONObject json) {
        TimeShiftInfo info = new TimeShiftInfo();
        if (json != null) {
            info.currentTime = JsonUtils.getLong(json, "current");
            try {
                JSONArray timeline = json.getJSONArray("timeline");
                info.timeline = TimelineEntry.fromJsonArray(timeline);
            } catch (JSONException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
            }
        }
        return info;
    }
}
