package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.ItemRegionInfo;
import java.net.URI;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMetadata {
    private final JSONObject json;
    private static JSONObject parseOrGuid(String text) { try { return new JSONObject(text); } catch (JSONException | NullPointerException e) { JSONObject o = new JSONObject(); try { o.put("guid", text); } catch (JSONException ignored) { } return o; } }
    /** The JSON this item was built from. */
    public JSONObject toJson() {
        return json;
    }

    public CategoryMetadata() {
        this.json = new JSONObject();
    }

    public CategoryMetadata(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String describe(long maxLength) {
        return null;
    }

    public String getCategoryId() {
        return json.optString("categoryId", "");
    }

    /** The cover box from the JSON ("coverRect": left, top, right, bottom); null when absent. */
    public ItemRegionInfo.Bounds getCoverRect() {
        return bounds(json.optJSONObject("coverRect"));
    }

    private static ItemRegionInfo.Bounds bounds(JSONObject o) {
        return o == null ? null : new ItemRegionInfo.Bounds((float) o.optDouble("left", 0), (float) o.optDouble("top", 0), (float) o.optDouble("right", 0), (float) o.optDouble("bottom", 0));
    }

    public URI getCoverUri() {
        String s = json.optString("coverUri", "");
        return s.isEmpty() ? null : URI.create(s);
    }

    /** The category's id ("categoryId", else "id"); null when the JSON has neither. */
    public Long getId() {
        String key = json.has("categoryId") ? "categoryId" : "id";
        return json.has(key) ? json.optLong(key) : null;
    }

    public String getLongName() {
        return json.optString("longName", "");
    }

    public String getName() {
        return json.optString("name", "");
    }

    /** The text box from the JSON ("textRect"); null when absent. */
    public ItemRegionInfo.Bounds getTextRect() {
        return bounds(json.optJSONObject("textRect"));
    }
}
