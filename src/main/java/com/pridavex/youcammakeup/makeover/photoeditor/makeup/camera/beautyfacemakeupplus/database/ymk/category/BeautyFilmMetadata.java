/*
 * Wraps one tip film's JSON object and reads each field from it on every call, never caching. A
 * missing key falls back to an empty string, 0 or null instead of throwing, so a film loaded from
 * storage with absent keys still reads safely.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;

public class BeautyFilmMetadata {
    private final JSONObject json;
    private static JSONObject parseOrGuid(String text) { try { return new JSONObject(text); } catch (JSONException | NullPointerException e) { JSONObject o = new JSONObject(); try { o.put("guid", text); } catch (JSONException ignored) { } return o; } }
    /** The JSON this item was built from. */
    public JSONObject toJson() {
        return json;
    }

    public BeautyFilmMetadata() {
        this.json = new JSONObject();
    }

    public BeautyFilmMetadata(JSONObject json) {
        // A null argument becomes an empty object, so no getter ever dereferences null.
        this.json = json == null ? new JSONObject() : json;
    }

    public String getDescription() {
        return json.optString("description", "");
    }

    public long getId() {
        // A missing or non-numeric id reads as 0, which callers cannot tell apart from a real id
        // of 0.
        return json.optLong("id");
    }

    public String getThumbnailUri() {
        return json.optString("thumbnailUri", "");
    }

    /** The film's kind ("Youtube" for a YouTube film; null when none is given). */
    public Object getType() {
        return json.opt("type");
    }

    public Uri getVideoUri() {
        String uri = json.optString("videoUri", "");
        // A missing key and an empty value both give null, so callers must null-check before
        // playing.
        return uri.isEmpty() ? null : Uri.parse(uri);
    }
}
