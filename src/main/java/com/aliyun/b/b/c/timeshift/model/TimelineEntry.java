/*
 * Turns a JSON array into timeline spans, reading each element's start and end through JsonUtils,
 * so a non-object element or a missing key gives 0 rather than an error.
 */
package com.aliyun.b.b.c.timeshift.model;

import com.aliyun.request.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One recorded span of a live stream's timeline: start and end, in seconds.
 */
public class TimelineEntry {
    public long start;
    public long end;

    public static List<TimelineEntry> fromJsonArray(JSONArray array) {
        List<TimelineEntry> entries = new ArrayList<>();
        // A null array gives an empty list, because the loop condition checks it before reading
        // the length.
        for (int i = 0; array != null && i < array.length(); i++) {
            TimelineEntry entry = new TimelineEntry();
            entry.start = JsonUtils.getLong(JsonUtils.getJSONObject(array, i), "start");
            entry.end = JsonUtils.getLong(JsonUtils.getJSONObject(array, i), "end");
            entries.add(entry);
        }
        return entries;
    }
}
