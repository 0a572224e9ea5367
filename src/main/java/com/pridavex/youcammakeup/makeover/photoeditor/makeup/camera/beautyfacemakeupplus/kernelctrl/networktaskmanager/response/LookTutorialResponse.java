package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The look tutorials: for each look guid, the link of its tutorial ("results": [{"lookGuid", "link"}]). */
public class LookTutorialResponse extends ApiResponse {
    public static class Item {
        public String link;
    }

    public LookTutorialResponse() {
        super();
    }

    public LookTutorialResponse(String response) throws IOException, JSONException {
        super(response);
    }

    /** The reply read back from its stored JSON; an empty reply when nothing readable is stored. */
    public static LookTutorialResponse fromCache(String json) {
        try {
            return json == null ? new LookTutorialResponse() : new LookTutorialResponse(json);
        } catch (IOException | JSONException | RuntimeException e) {
            return new LookTutorialResponse();
        }
    }

    /** The tutorials keyed by lower-case look guid (empty when the reply has none). */
    public static Map<String, Item> toItemMap(LookTutorialResponse response) {
        Map<String, Item> items = new HashMap<>();
        JSONArray results = response == null || response.json == null ? null : response.json.optJSONArray("results");
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject obj = results.optJSONObject(i);
            String guid = obj == null ? "" : obj.optString("lookGuid", "");
            if (!guid.isEmpty()) {
                Item item = new Item();
                item.link = obj.optString("link", "");
                items.put(guid.toLowerCase(Locale.US), item);
            }
        }
        return items;
    }
}
