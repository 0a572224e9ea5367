/*
 * Turns a reply's "resultList" array into a map from button ID to post ID. The constructor lets
 * the inherited parsing set status and json, then fills the map only when status is OK; otherwise
 * the map stays null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ButtonPostIdResponse extends ApiResponse {
    private Map<String, Long> buttonPostIds;

    public ButtonPostIdResponse(String response) throws IOException, JSONException {
        super(response);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        this.buttonPostIds = parseButtonPostIds(json);
    }

    public Map<String, Long> getButtonPostIds() {
        return buttonPostIds;
    }

    /**
     * Missing fields become "" for buttonId and 0 for postId, and a repeated buttonId keeps the
     * last postId. If "resultList" is absent, the JSONException is logged and an empty map is
     * returned.
     */
    public static Map<String, Long> parseButtonPostIds(final JSONObject json) {
        Map<String, Long> buttonPostIds = new HashMap<>();
        try {
            JSONArray objArray = json.getJSONArray("resultList");
            for(int i = 0; i < objArray.length(); i++) {
                String buttonId = ((JSONObject) objArray.get(i)).optString("buttonId");
                long postId = ((JSONObject)(objArray.get(i))).optLong("postId");
                buttonPostIds.put(buttonId, postId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buttonPostIds;
    }
}
