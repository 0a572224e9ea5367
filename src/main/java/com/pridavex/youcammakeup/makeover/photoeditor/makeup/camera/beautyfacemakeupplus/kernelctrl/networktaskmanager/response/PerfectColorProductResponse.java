/*
 * Response type that reads the reply's "guids" array into a list of strings.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class PerfectColorProductResponse extends ApiResponse {
    /**
     * Builds a new list on each call; a null json or a missing "guids" array gives an empty list,
     * and each element is read with optString.
     */
    public List<String> getGuids() { List<String> list = new ArrayList<>(); JSONArray a = (json == null ? new JSONObject() : json).optJSONArray("guids"); if (a != null) { for (int i = 0; i < a.length(); i++) { list.add(a.optString(i)); } } return list; }
}
