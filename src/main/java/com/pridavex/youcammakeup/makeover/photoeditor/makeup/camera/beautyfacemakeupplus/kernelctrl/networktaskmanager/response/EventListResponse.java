/*
 * Parses a results array into Event objects keyed by their event id, only when the base status is
 * OK, and exposes the resulting map directly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.EventUnit.Event;
import com.pf.common.utility.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListResponse extends ApiResponse {
    private final Map<String, Event> events = new HashMap();

    public EventListResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        this.events.putAll(parseEvents(this.json));
    }

    public Map<String, Event> getEvents() {
        return this.events;
    }

    private static Map<String, Event> parseEvents(JSONObject json) {
        Map<String, Event> events = new HashMap();
        try {
            JSONArray eventArray = json.getJSONArray("results");
            for (int i = 0; i < eventArray.length(); i++) {
                Event event = new Event((JSONObject) eventArray.get(i));
                // Keying by id means a later entry with the same id replaces an earlier one; for
                // example, three entries where two share an id give a map of two.
                events.put(event.getEventId(), event);
            }
        } catch (JSONException e) {
            // A JSONException ends parsing, including one from a missing results array; events put
            // before it are still returned.
            Log.e("GetEventsResponse", "parse json exception", e);
        }
        return events;
    }
}
