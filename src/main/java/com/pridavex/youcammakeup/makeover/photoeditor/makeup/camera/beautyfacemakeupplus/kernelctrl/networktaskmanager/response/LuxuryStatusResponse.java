/*
 * Response type that reads a list of customer id strings from the inherited json object, alongside
 * the usual empty and text constructors.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuxuryStatusResponse extends ApiResponse {
    public LuxuryStatusResponse() {
    }

    public LuxuryStatusResponse(String responseText) throws IOException, JSONException {
        super(responseText);
    }

    /**
     * Builds a new list on each call; a null json or a missing "customerIds" array gives an empty
     * list, and each element goes through optString, so a numeric id comes back as its text.
     */
    public List<String> getCustomerIds() { List<String> list = new ArrayList<>(); JSONArray a = (json == null ? new JSONObject() : json).optJSONArray("customerIds"); if (a != null) { for (int i = 0; i < a.length(); i++) { list.add(a.optString(i)); } } return list; }
}
