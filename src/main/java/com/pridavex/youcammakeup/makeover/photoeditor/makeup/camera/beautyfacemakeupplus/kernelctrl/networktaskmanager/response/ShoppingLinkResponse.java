/*
 * Maps each guid to its shopping link from a resultList array; the map is built only when the base
 * status is OK.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingLinkResponse extends ApiResponse {
    private Map<String, String> shoppingLinks;

    public ShoppingLinkResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            // Returning here leaves shoppingLinks null, so getShoppingLinks returns null for a
            // non-OK reply.
            return;
        }
        this.shoppingLinks = parseShoppingLinks(this.json);
    }

    public Map<String, String> getShoppingLinks() {
        return this.shoppingLinks;
    }

    public static Map<String, String> parseShoppingLinks(JSONObject json) {
        Map<String, String> links = new HashMap();
        try {
            JSONArray linkArray = json.getJSONArray("resultList");
            for (int i = 0; i < linkArray.length(); i++) {
                // Missing keys give empty strings, and a repeated guid keeps the link from its
                // last entry.
                links.put(((JSONObject) linkArray.get(i)).optString("guid"), ((JSONObject) linkArray.get(i)).optString("shoppingLink"));
            }
        } catch (JSONException e) {
            // A missing array or a non-object entry ends the loop; links put before it are still
            // returned.
            e.printStackTrace();
        }
        return links;
    }
}
