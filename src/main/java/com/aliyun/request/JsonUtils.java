/*
 * Each typed getter first resolves the name to read through pick, then lets org.json's opt methods
 * supply the default when the value is absent or of the wrong type.
 */
package com.aliyun.request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads of the service's JSON: a missing key (or a null object) gives "" , 0 or null,
 * and fallbackKey is tried when key is absent.
 */
public class JsonUtils {

    private static String pick(JSONObject object, String key, String fallbackKey) {
        if (object == null) {
            return null;
        }
        // Uses key when it is present or when no fallback is given, and otherwise uses the
        // fallback even if that is absent too. For example, with key "a" missing and fallback "b",
        // "b" is read and the opt default comes back.
        return object.has(key) || fallbackKey == null ? key : fallbackKey;
    }

    public static String getString(JSONObject object, String key) {
        return getString(object, key, null);
    }

    public static String getString(JSONObject object, String key, String fallbackKey) {
        String name = pick(object, key, fallbackKey);
        // A null object gives an empty string here. A name that is absent goes to optString, which
        // gives an empty string as well.
        return name == null ? "" : object.optString(name);
    }

    public static int getInt(JSONObject object, String key) {
        return getInt(object, key, null);
    }

    public static int getInt(JSONObject object, String key, String fallbackKey) {
        String name = pick(object, key, fallbackKey);
        return name == null ? 0 : object.optInt(name);
    }

    public static long getLong(JSONObject object, String key) {
        return getLong(object, key, null);
    }

    public static long getLong(JSONObject object, String key, String fallbackKey) {
        String name = pick(object, key, fallbackKey);
        return name == null ? 0 : object.optLong(name);
    }

    public static double getDouble(JSONObject object, String key, String fallbackKey) {
        String name = pick(object, key, fallbackKey);
        // The explicit 0 replaces optDouble's usual NaN for a missing or non-numeric value.
        return name == null ? 0 : object.optDouble(name, 0);
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
