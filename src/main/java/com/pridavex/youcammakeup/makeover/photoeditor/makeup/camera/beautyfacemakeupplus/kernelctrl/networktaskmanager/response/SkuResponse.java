/*
 * Reads the SKU sync reply from the inherited json object: timestamps and ids as longs, nested
 * status objects as small holders, and arrays as record lists. Each accessor reads json again on
 * every call and caches nothing. A null json is treated like an empty object, so long getters give
 * 0 and object getters give null. getSkuStatusList builds on getSkuStatusArray through the static
 * parseSkuStatusList, which can also be used on an array taken from elsewhere.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MKCategoryV2Status;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuStatusRecord;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuResponse extends ApiResponse {
    public SkuResponse() {
    }

    public SkuResponse(String responseText) throws IOException, JSONException {
        super(responseText);
    }

    public long getBeautyCategoryLastModified() {
        // optLong yields 0 for a missing key, so a missing key cannot be told apart from an
        // explicit zero; the other long getters follow the same rule.
        return (json == null ? new JSONObject() : json).optLong("beautyCategoryLastModified");
    }

    public long getBeautyTipLastModified() {
        return (json == null ? new JSONObject() : json).optLong("beautyTipLastModified");
    }

    /** The brands' status (its "brandStatus" object); null when the reply has none. */
    public BrandStatus getBrandStatus() {
        JSONObject o = json == null ? null : json.optJSONObject("brandStatus");
        return o == null ? null : new BrandStatus(o);
    }

    /** The beauty categories' records (the "categoryRecords" array); a record that cannot be read is left out. */
    public Collection<CategoryRecord> getCategoryRecords() {
        Collection<CategoryRecord> records = new ArrayList<>();
        // A missing array ends the loop at once and yields an empty collection, never null.
        JSONArray array = json == null ? null : json.optJSONArray("categoryRecords");
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                // Any exception, whether from getJSONObject on a non-object element or from
                // building the record, drops only that entry; for example, an array of {...}, 5,
                // {...} yields two records.
                records.add(new CategoryRecord(array.getJSONObject(i)));
            } catch (Exception ignored) { }
        }
        return records;
    }

    public MKCategoryV2Status getCategoryV2Status() {
        JSONObject o = json == null ? null : json.optJSONObject("categoryV2Status");
        // Only lastModified is taken from the object, and it is 0 when the key is missing.
        return o == null ? null : new MKCategoryV2Status(o.optLong("lastModified"));
    }

    public long getExtraLastModified() {
        return (json == null ? new JSONObject() : json).optLong("extraLastModified");
    }

    public long getLastModified() {
        return (json == null ? new JSONObject() : json).optLong("lastModified");
    }

    public long getPreviewTimestamp() {
        return (json == null ? new JSONObject() : json).optLong("previewTimestamp");
    }

    public Collection<CategoryRecord> getRecords() {
        // Delegates to getCategoryRecords, so each call builds a new collection.
        return getCategoryRecords();
    }

    public long getSkuIds() {
        return (json == null ? new JSONObject() : json).optLong("skuIds");
    }

    /** The SKU status of each brand, as the reply's "skuStatus" array gives it (null when absent). */
    public JSONArray getSkuStatusArray() {
        return json == null ? null : json.optJSONArray("skuStatus");
    }

    /** The "skuStatus" array read as records; null when the reply has none. */
    public List<SkuStatusRecord> getSkuStatusList() {
        JSONArray array = getSkuStatusArray();
        // Returns null for an absent array but an empty list for an empty one, so callers can tell
        // "no status sent" from "no entries".
        return array == null ? null : parseSkuStatusList(array);
    }

    public long getSkuTimestamp() {
        return (json == null ? new JSONObject() : json).optLong("skuTimestamp");
    }

    public TemplateVersion getTemplateVersion() {
        JSONObject o = json == null ? null : json.optJSONObject("templateVersion");
        return o == null ? null : new TemplateVersion(o);
    }

    /** Each object of the array as a status record ({"id", "status"}). */
    public static List<SkuStatusRecord> parseSkuStatusList(JSONArray array) {
        List<SkuStatusRecord> records = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for non-object elements, which are skipped, so the list
            // may be shorter than the array.
            JSONObject o = array.optJSONObject(i);
            if (o != null) records.add(new SkuStatusRecord(o));
        }
        return records;
    }
    public static class BrandStatus {
        private final long lastModified;
        /**
         * lastModified is 0 when the status object lacks the key.
         */
        BrandStatus(JSONObject o) {
            this.lastModified = o.optLong("lastModified");
        }

        public long getLastModified() {
            return lastModified;
        }
    }
    public static class TemplateVersion {
        private final long lastModified;
        TemplateVersion(JSONObject o) {
            this.lastModified = o.optLong("lastModified");
        }

        public long getLastModified() {
            return lastModified;
        }
    }
}
