// Stand-in for the maker's common library (com.pf.common): reads the id of a data object: its JSON
// (Gson) member named "id", or else the first member whose name ends in "id" or "guid".
package com.pf.common.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pf.common.json.GsonHolder;

import java.util.Locale;
import java.util.Map;

public final class IdWrapper {
    private final Object item;

    private IdWrapper(Object item) {
        this.item = item;
    }

    public static IdWrapper of(Object item) {
        return new IdWrapper(item);
    }

    public String getId() {
        JsonElement tree = GsonHolder.GSON.toJsonTree(item);
        if (!tree.isJsonObject()) {
            return null;
        }
        JsonObject object = tree.getAsJsonObject();
        if (object.has("id") && object.get("id").isJsonPrimitive()) {
            return object.get("id").getAsString();
        }
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            String key = e.getKey().toLowerCase(Locale.US);
            if ((key.endsWith("id") || key.endsWith("guid")) && e.getValue().isJsonPrimitive()) {
                return e.getValue().getAsString();
            }
        }
        return null;
    }
}
