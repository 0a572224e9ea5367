/*
 * Sends analytics events that a web page describes as JSON. sendFromJson reads a JSON array whose
 * first element is the event name and whose second holds the parameters, and parseParams turns
 * those parameters into a string map with Gson.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.text.TextUtils;

import com.pf.common.utility.Log;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class WebPageEvent extends BaseEvent {

    private static final String TAG = "YMKWebPageEvent";

    private WebPageEvent(String eventName, Map<String, String> params) {
        super(eventName);
        addCommonParams(params);
    }

    public static void sendFromJson(String json) {
        // Null or empty input is logged with a stack trace, and nothing is sent.
        if (TextUtils.isEmpty(json)) {
            Log.e(TAG, "event params is null!", new Throwable());
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            final String eventName = jsonArray.getString(0);
            // optString returns a nested object as its JSON text and a missing element as "", for
            // which Gson gives null, so the event is then sent with no params. Example:
            // ["YMK_x",{"k":"v"}] sends "YMK_x" with k=v plus the common keys.
            Map<String, String> params = parseParams(jsonArray.optString(1));

            final WebPageEvent event = new WebPageEvent(eventName, params);
            event.send();
        } catch (JSONException e) {
            Log.e(TAG, "parse event failed!", e);
        }

    }

    private static Map<String, String> parseParams(String json) {
        final Type type = new com.google.gson.reflect.TypeToken<Map<String, String>>() {}.getType();
        try {
            return com.pf.common.json.GsonHolder.GSON.fromJson(json, type);
        } catch (Throwable e) {
            // Gson failures become runtime exceptions, which the JSONException catch in
            // sendFromJson does not handle.
            throw com.pf.common.utility.ExceptionUtils.toRuntimeException(e);
        }
    }
}
