/*
 * A notice item read from a JSON object: each getter reads one key, giving an empty string or 0
 * when the key is missing. The object passed in is kept and is what toJson returns.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.notice;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeEntity {
    private final JSONObject json;
    private static JSONObject parseOrGuid(String text) { try { return new JSONObject(text); } catch (JSONException | NullPointerException e) { JSONObject o = new JSONObject(); try { o.put("guid", text); } catch (JSONException ignored) { } return o; } }
    /** The JSON this item was built from. */
    public JSONObject toJson() {
        return json;
    }

    public NoticeEntity() {
        this.json = new JSONObject();
    }

    /**
     * A null object becomes an empty one, so each getter returns its default ("" or 0) and never
     * dereferences null.
     */
    public NoticeEntity(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getActionName() {
        return json.optString("actionName", "");
    }

    public String getActionUrl() {
        return json.optString("actionUrl", "");
    }

    public String getDate() {
        return json.optString("date", "");
    }

    public String getFeature() {
        return json.optString("feature", "");
    }

    public String getFeatureDescription() {
        return json.optString("featureDescription", "");
    }

    public long getId() {
        // optLong gives 0 when "id" is missing or is not a number.
        return json.optLong("id");
    }
}
