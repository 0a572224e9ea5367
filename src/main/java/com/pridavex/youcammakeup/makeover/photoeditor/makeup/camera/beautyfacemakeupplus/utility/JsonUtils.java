/*
 * Reads JSON leniently: null, empty or malformed text parses to a new empty object or array, and a
 * number lookup falls back to 0 instead of throwing, so callers never need to catch JSONException.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient JSON reading: a missing or malformed value reads as 0, or an empty object.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The number under the key, also when it is given as a string. */
    public static int getInt(JSONObject json, String key) {
        // Narrowed by a plain cast, so a value beyond int range wraps: 4294967297 reads as 1.
        return (int) getLong(json, key);
    }

    public static long getLong(JSONObject json, String key) {
        if (json == null || !json.has(key)) {
            return 0;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // Any non-number goes through its string form, so "42" and " 42 " give 42 while "4.5",
            // true or a JSON null give 0.
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JSONObject toJsonObject(String json) {
        if (json == null || json.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONArray toJsonArray(String json) {
        if (json == null || json.isEmpty()) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
