/*
 * Wraps a makeup category's JSON and reads its fields on demand, so a missing key gives empty
 * text, 0 or false. The object passed to the constructor, or an empty one when null is passed, is
 * the object toJson returns. MakeupCategoryDao stores that object as text and parses it back into
 * a new MakeupCategory.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

import android.net.Uri;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeupCategory {
    private final JSONObject json;
    private static JSONObject parseOrGuid(String text) { try { return new JSONObject(text); } catch (JSONException | NullPointerException e) { JSONObject o = new JSONObject(); try { o.put("guid", text); } catch (JSONException ignored) { } return o; } }
    /** The JSON this item was built from. */
    public JSONObject toJson() {
        return json;
    }

    public MakeupCategory() {
        this.json = new JSONObject();
    }

    public MakeupCategory(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getId() {
        return json.optString("id", "");
    }

    public int getImageUrl() {
        return json.optInt("imageUrl");
    }

    public String getName() {
        return json.optString("name", "");
    }

    /**
     * Gives 0 when the JSON has no "version" key.
     */
    public long getVersion() {
        return json.optLong("version");
    }

    public boolean isPremium() {
        return json.optBoolean("premium");
    }

    public boolean isVisible() {
        return json.optBoolean("visible");
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    private boolean updated;
}
