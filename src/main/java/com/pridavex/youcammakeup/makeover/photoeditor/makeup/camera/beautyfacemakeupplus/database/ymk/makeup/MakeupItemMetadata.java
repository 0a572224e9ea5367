/*
 * Wraps a makeup item's metadata JSON and reads each field on demand with org.json's opt
 * accessors, so a missing key yields empty text, 0 or false instead of an error. The URI getters
 * turn empty text into null, and the list getters build a fresh list from a JSON array, skipping
 * unusable entries. getId is the only getter that tells a missing key apart, by returning null,
 * and MakeupItemDao uses this to decide whether to fill its ItemId column. DEFAULT and EMPTY are
 * one shared instance with empty JSON, which isEmpty recognises by identity.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapListingHelper.PayloadItem;
import io.reactivex.Single;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.text.ParseException;

public class MakeupItemMetadata {
    private final JSONObject json;
    private static JSONObject parseOrGuid(String text) { try { return new JSONObject(text); } catch (JSONException | NullPointerException e) { JSONObject o = new JSONObject(); try { o.put("guid", text); } catch (JSONException ignored) { } return o; } }
    /** Stands for "no metadata found". */
    public static final MakeupItemMetadata DEFAULT = new MakeupItemMetadata();
    public MakeupItemMetadata() {
        this.json = new JSONObject();
    }

    /**
     * A null argument gives empty metadata in which every getter returns its default. Callers must
     * still handle the declared ParseException, as MakeupItemDao.queryOne does.
     */
    public MakeupItemMetadata(JSONObject json) throws ParseException {
        this.json = json == null ? new JSONObject() : json;
    }

    /** Reads raw metadata: a JSON object or its text. */
    public MakeupItemMetadata(Object raw) throws JSONException, ParseException {
        // A JSONObject is kept as it is, and anything else is parsed from String.valueOf. A null
        // raw therefore becomes the text "null", which is not an object, and the constructor
        // throws JSONException.
        this.json = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject(String.valueOf(raw));
    }

    public String getDescription() {
        return json.optString("description", "");
    }

    public String getDisplayName() {
        return json.optString("displayName", "");
    }

    public int getDownloadStatus() {
        return json.optInt("downloadStatus");
    }

    public URI getDownloadUri() {
        // Missing or empty text gives null, while text that is not a valid URI makes URI.create
        // throw IllegalArgumentException. The image and thumbnail URI getters follow the same
        // rule.
        String s = json.optString("downloadUri", "");
        return s.isEmpty() ? null : URI.create(s);
    }

    public String getDownloadUrl() {
        return json.optString("downloadUrl", "");
    }

    public int getFileSize() {
        return json.optInt("fileSize");
    }

    public String getFilterGuid() {
        return json.optString("filterGuid", "");
    }

    public String getGuid() {
        return json.optString("guid", "");
    }

    public Long getId() {
        // has is checked first because optLong would give 0 for a missing key. For example {}
        // gives null while {"id":0} gives 0.
        return json.has("id") ? json.optLong("id") : null;
    }

    public URI getImageUri() {
        String s = json.optString("imageUri", "");
        return s.isEmpty() ? null : URI.create(s);
    }

    public String getInplaceUrl() {
        return json.optString("inplaceUrl", "");
    }

    public String getItemGuid() {
        return json.optString("itemGuid", "");
    }

    public long getItemType() {
        return json.optLong("itemType");
    }

    public String getKeyId() {
        return json.optString("keyId", "");
    }

    public long getLastModified() {
        return json.optLong("lastModified");
    }

    public String getLookGuid() {
        return json.optString("lookGuid", "");
    }

    public long getMkId() {
        return json.optLong("mkId");
    }

    public String getName() {
        return json.optString("name", "");
    }

    public String getSourceTypeName() {
        return json.optString("sourceTypeName", "");
    }

    public int getStatus() {
        return json.optInt("status");
    }

    /** The sub items (parts downloaded with the item), from the "subItems" array. */
    public List<SubItem> getSubItems() { List<SubItem> list = new ArrayList<>(); JSONArray a = json.optJSONArray("subItems"); if (a != null) { for (int i = 0; i < a.length(); i++) { JSONObject o = a.optJSONObject(i); if (o != null) { list.add(new SubItem(o)); } } } return list; }
    /** The template version state (2 = the template's version is too low for this app). */
    public int getVersionState() {
        return json.optInt("versionState");
    }

    /**
     * Keeps every array entry in order, converted to text by optString. A missing array gives an
     * empty list.
     */
    public List<String> getThumbnailNames() { List<String> list = new ArrayList<>(); JSONArray a = json.optJSONArray("thumbnailNames"); if (a != null) { for (int i = 0; i < a.length(); i++) { list.add(a.optString(i)); } } return list; }
    public URI getThumbnailUri() {
        String s = json.optString("thumbnailUri", "");
        return s.isEmpty() ? null : URI.create(s);
    }

    /** The look's preview pictures, from the "thumbnailUris" array. */
    public List<URI> getThumbnailUris() { List<URI> list = new ArrayList<>(); JSONArray a = json.optJSONArray("thumbnailUris"); if (a != null) { for (int i = 0; i < a.length(); i++) { String s = a.optString(i, ""); if (!s.isEmpty()) { list.add(URI.create(s)); } } } return list; }
    public String getThumbnailUrl() {
        return json.optString("thumbnailUrl", "");
    }

    public int getVersionStatus() {
        return json.optInt("versionStatus");
    }

    public boolean isAllDevice() {
        return json.optBoolean("allDevice");
    }

    public boolean isAvailable() {
        return json.optBoolean("available");
    }

    /** No metadata: null or the EMPTY stand-in. */
    public static boolean isEmpty(MakeupItemMetadata metadata) {
        // Compares by identity, so a separately built instance with empty JSON, such as new
        // MakeupItemMetadata(), does not count as empty. Only null and the shared DEFAULT/EMPTY
        // instance do.
        return metadata == null || metadata == EMPTY;
    }

    public boolean isLiveSupported() {
        return json.optBoolean("liveSupported");
    }

    public boolean isLocked() {
        return json.optBoolean("locked");
    }

    public boolean isNew() {
        return json.optBoolean("new");
    }

    public boolean isPhotoSupported() {
        return json.optBoolean("photoSupported");
    }

    public boolean isSupportEdit() {
        return json.optBoolean("supportEdit");
    }

    public boolean isSupportLive() {
        return json.optBoolean("supportLive");
    }

    /** Whether the download replaces an item already stored (its JSON "shouldReplace" flag). */
    public boolean shouldReplace() {
        return json.optBoolean("shouldReplace");
    }

    public JSONObject toJson() {
        // Returns the backing object itself, so any change made to it shows in every getter and in
        // what MakeupItemDao writes.
        return json;
    }

    /** The same "no metadata" stand-in as DEFAULT. */
    public static final MakeupItemMetadata EMPTY = DEFAULT;
    /** One sub item: its guid and the size of its file. */
    public static class SubItem {
        /**
         * Read on each call, and the getters default to 0 and empty text, as in the outer class.
         */
        private final JSONObject json;
        public SubItem(JSONObject json) {
            this.json = json;
        }

        public int getFileSize() {
            return json.optInt("fileSize");
        }

        public String getGuid() {
            return json.optString("guid", "");
        }
    }
}
