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
    /**
     * On a non-OK status both collections are empty. On OK they stay null when the "items" array
     * is absent, so getItems() can return null.
     */
    private List<UriItem> items;
    private Map<String, UriItem> itemsByName;

    public static class UriItem {
        public String name;
        public long lastModified;
        public URI uri;
    }

    public UriListResponse(String str) throws IOException, JSONException {
        super(str);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            this.items = new ArrayList(0);
            this.itemsByName = new HashMap();
            return;
        }
        JSONArray optJSONArray = this.json.optJSONArray("items");
        if (optJSONArray != null) {
            this.items = new ArrayList(optJSONArray.length());
            this.itemsByName = new HashMap();
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    UriItem uriItem = new UriItem();
                    uriItem.name = optJSONObject.optString("name");
                    String optString = optJSONObject.optString("url");
                    // optString never returns null, so a missing url gives URI.create(""). A
                    // malformed url makes URI.create throw IllegalArgumentException out of the
                    // constructor.
                    uriItem.uri = optString != null ? URI.create(optString) : null;
                    uriItem.lastModified = optJSONObject.optLong("lastModified");
                    this.items.add(uriItem);
                    // Items with a duplicate name stay in the list, but the map keeps only the
                    // last one. Items with no name share the empty-string key.
                    this.itemsByName.put(uriItem.name, uriItem);
                }
            }
        }
    }

    public List<UriItem> getItems() {
        return this.items;
    }

    /**
     * Returns "" when the name is unknown or the map is empty or null. A non-null value is
     * required for the lookup to hit.
     */
    public String getUrl(String str) {
        return !CollectionUtils.isEmpty(this.itemsByName) && this.itemsByName.get(str) != null ? this.itemsByName.get(str).uri.toString() : "";
    }
}
