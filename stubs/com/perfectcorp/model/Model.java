// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class Model {
    private static final Gson GSON = new Gson();

    public static <T> T parse(Class<T> type, String json) {
        if (json == null) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parseFromJSON(Class<T> type, String json) {
        return parse(type, json);
    }

    public static <T> T parseFromJSON(Class<T> type, JSONObject json) {
        return json == null ? null : parse(type, json.toString());
    }

    public static <T> T parseFromJson(Class<T> type, String json) {
        return parse(type, json);
    }

    public static <T> T fromJson(Class<T> type, String json) {
        return parse(type, json);
    }

    public static <T> T fromJsonObject(Class<T> type, JSONObject json) {
        return parseFromJSON(type, json);
    }

    public static <T> ArrayList<T> parseList(Class<T> type, String json) {
        if (json == null) return null;
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> ArrayList<T> parseList(Class<T> type, JSONArray json) {
        return json == null ? null : parseList(type, json.toString());
    }

    public static <T> ArrayList<T> parseFromJSONArray(Class<T> type, JSONArray json) {
        return parseList(type, json);
    }

    public static <T> ArrayList<T> listFromJson(Class<T> type, String json) {
        return parseList(type, json);
    }

    public static <T> JSONMap<T> parseMap(Class<T> type, String json) {
        if (json == null) return null;
        try {
            HashMap<String, T> map = GSON.fromJson(json, TypeToken.getParameterized(HashMap.class, String.class, type).getType());
            JSONMap<T> result = new JSONMap<>();
            if (map != null) result.putAll(map);
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static JSONArray listToJson(Iterable<?> list) {
        try {
            return new JSONArray(GSON.toJson(list));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject(GSON.toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }

    public static class JSONMap<T> extends HashMap<String, T> {
    }
}
