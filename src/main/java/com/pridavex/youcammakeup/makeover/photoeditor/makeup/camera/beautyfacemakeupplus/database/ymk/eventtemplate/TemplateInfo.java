/*
 * Wraps an event template's JSON and reads its fields on demand, so a missing key gives empty
 * text, 0, false or, for the dates, the epoch. toJson and toJSON both return the backing object.
 * categoryId and labelId are plain public fields kept beside the JSON, not inside it, so what
 * toJson returns does not carry them.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import java.net.URI;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

public class TemplateInfo {
    private final JSONObject json;
    private static JSONObject parseOrGuid(String text) { try { return new JSONObject(text); } catch (JSONException | NullPointerException e) { JSONObject o = new JSONObject(); try { o.put("guid", text); } catch (JSONException ignored) { } return o; } }
    /** The JSON this item was built from. */
    public JSONObject toJson() {
        return json;
    }

    public TemplateInfo() {
        this.json = new JSONObject();
    }

    public TemplateInfo(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public URI getDownloadUri() {
        String s = json.optString("downloadUri", "");
        // Missing or empty text gives null, while text that is not a valid URI makes URI.create
        // throw IllegalArgumentException.
        return s.isEmpty() ? null : URI.create(s);
    }

    /** When the template expires, in the JSON's "expiredDate" milliseconds (0: it does not expire). */
    public Date getExpiredDate() {
        return new Date(json.optLong("expiredDate"));
    }

    public int getFileSize() {
        return json.optInt("fileSize");
    }

    public String getGuid() {
        return json.optString("guid", "");
    }

    public String getId() {
        return json.optString("id", "");
    }

    /** When the template was published, in the JSON's "publishDate" milliseconds. */
    public Date getPublishDate() {
        return new Date(json.optLong("publishDate"));
    }

    public long getTid() {
        return json.optLong("tid");
    }

    /**
     * Upper-cases the text with Locale.US so that names in any case match whatever the device
     * locale is. A missing or unknown type gives null instead of throwing.
     */
    public CategoryType getType() { try { return CategoryType.valueOf(json.optString("type", "").toUpperCase(Locale.US)); } catch (IllegalArgumentException e) { return null; } }
    public boolean isNew() {
        return json.optBoolean("new");
    }

    public JSONObject toJSON() {
        return json;
    }

    public long categoryId;
    public String labelId;
}
