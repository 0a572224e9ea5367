/*
 * Parses an items array into UriItem records, each holding a name, a URI and a lastModified time.
 * The records are kept both as an ordered list and as a map by name. A non-OK status gives an
 * empty list and an empty map. getUrl looks up a name and falls back to an empty string.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.CollectionUtils;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UriListResponse extends ApiResponse {
    private List<UriItem> items;
    private Map<String, UriItem> itemsByName;

    public static class UriItem {
        public String name;
        public long lastModified;
        public URI uri;
    }

    public UriListResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            this.items = new ArrayList(0);
            this.itemsByName = new HashMap();
            return;
        }
        JSONArray itemArray = this.json.optJSONArray("items");
        if (itemArray != null) {
            this.items = new ArrayList(itemArray.length());
            this.itemsByName = new HashMap();
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemJson = itemArray.optJSONObject(i);
                if (itemJson != null) {
                    UriItem uriItem = new UriItem();
                    uriItem.name = itemJson.optString("name");
                    String url = itemJson.optString("url");
                    // optString returns a string even for a missing key, so URI.create is still
                    // called. A string that is not a valid URI throws IllegalArgumentException out
                    // of the constructor.
                    uriItem.uri = url != null ? URI.create(url) : null;
                    uriItem.lastModified = itemJson.optLong("lastModified");
                    this.items.add(uriItem);
                    // The list keeps every entry in order, while the map keeps only the last entry
                    // for a repeated name; for example, two items with the same name give a list
                    // of two and a map of one.
                    this.itemsByName.put(uriItem.name, uriItem);
                }
            }
        }
    }

    public List<UriItem> getItems() {
        return this.items;
    }

    public String getUrl(String name) {
        // Answers the empty string when the map is empty or holds no item for the name.
        return !CollectionUtils.isEmpty(this.itemsByName) && this.itemsByName.get(name) != null ? this.itemsByName.get(name).uri.toString() : "";
    }
}
