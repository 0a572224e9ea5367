package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

import java.net.URI;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMetadata {
    private final JSONObject json;
    private static JSONObject parseOrGuid(String text) { try { return new JSONObject(text); } catch (JSONException | NullPointerException e) { JSONObject o = new JSONObject(); try { o.put("guid", text); } catch (JSONException ignored) { } return o; } }
    /** The JSON this item was built from. */
    public JSONObject toJson() { return json; }
    public CategoryMetadata() { this.json = new JSONObject(); }
    public CategoryMetadata(JSONObject p0) { this.json = p0 == null ? new JSONObject() : p0; }
    public String describe(long p0) { return null; }
    public String getCategoryId() { return json.optString("categoryId", ""); }
    public Object getCoverRect() { return null; }
    public URI getCoverUri() { String s = json.optString("coverUri", ""); return s.isEmpty() ? null : java.net.URI.create(s); }
    public Long getId() { return null; }
    public String getLongName() { return json.optString("longName", ""); }
    public String getName() { return json.optString("name", ""); }
    public Object getTextRect() { return null; }
}
