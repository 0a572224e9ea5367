// Stand-in for the maker's common library (com.pf.common): an object's JSON fields as a string map
// (for form parameters), through Gson.
package com.pf.common.utility;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;
import com.pf.common.json.GsonHolder;

public final class BrandSubscriptionRequests {
    public static final Gson JSON = GsonHolder.GSON;

    private BrandSubscriptionRequests() {
    }

    public static Map<String, String> toStringMap(Object object) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JSON.toJsonTree(object).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }
}
