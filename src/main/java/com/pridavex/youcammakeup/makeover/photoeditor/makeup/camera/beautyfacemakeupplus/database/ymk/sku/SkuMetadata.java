/*
 * A SKU's server metadata, kept as a JSON object and read key by key, with defaults of "", 0,
 * false or null when a key is missing. Nested arrays and objects ("items", "options", "colorIds",
 * "patternIds", "paletteColors") are rebuilt into new lists and maps on each call. Item and Option
 * wrap entries of those arrays in the same way, and Builder puts together a minimal object from a
 * SKU id, name, guid and type. Three fields (autoApplied, extraData, extraInfo) are held outside
 * the JSON and are set only through their setters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;

public class SkuMetadata {
    /**
     * Shared, not copied: toJson hands out this same object, and the copy constructor reuses it,
     * so a change made through one wrapper shows in the others.
     */
    private final JSONObject json;
    /**
     * Text that does not parse as JSON, or is null, becomes {"guid": text}, so getGuid, getSkuGuid
     * and getSkuId then return that text; for example, "abc" gives getSkuId() == "abc".
     */
    private static JSONObject parseOrGuid(String text) { try { return new JSONObject(text); } catch (JSONException | NullPointerException e) { JSONObject o = new JSONObject(); try { o.put("guid", text); } catch (JSONException ignored) { } return o; } }
    /** The JSON this item was built from. */
    public JSONObject toJson() {
        return json;
    }

    public SkuMetadata() {
        this.json = new JSONObject();
    }

    public SkuMetadata(JSONObject json, String guid) {
        this.json = json == null ? new JSONObject() : json;
    }

    public SkuMetadata(String text) {
        this.json = parseOrGuid(text);
    }

    /**
     * Uses the other's JSON object itself, so the two instances read the same keys; the extra
     * fields are not carried over and start out null or false.
     */
    public SkuMetadata(SkuMetadata other) {
        this.json = other == null ? new JSONObject() : other.json;
    }

    public String getBrandId() {
        return json.optString("brandId", "");
    }

    public String getBrandName() {
        return json.optString("brandName", "");
    }

    public String getContentZipMd5() {
        return json.optString("contentZipMd5", "");
    }

    /**
     * An empty or missing "contentZipUri" gives null, not an empty URI; a malformed one makes
     * URI.create throw IllegalArgumentException. The other URI getters follow the same rule.
     */
    public URI getContentZipUri() {
        String s = json.optString("contentZipUri", "");
        return s.isEmpty() ? null : URI.create(s);
    }

    /**
     * optLong yields 0 for a missing or non-numeric key; the time getters below use this 0 the
     * same way.
     */
    public long getCustomerId() {
        return json.optLong("customerId");
    }

    public String getDescription() {
        return json.optString("description", "");
    }

    public URI getDfpUri() {
        String s = json.optString("dfpUri", "");
        return s.isEmpty() ? null : URI.create(s);
    }

    public String getDfpZipMd5() {
        return json.optString("dfpZipMd5", "");
    }

    public URI getDfpZipUri() {
        String s = json.optString("dfpZipUri", "");
        return s.isEmpty() ? null : URI.create(s);
    }

    public String getDisplayName() {
        return json.optString("displayName", "");
    }

    public String getDownloadType() {
        return json.optString("downloadType", "");
    }

    public long getEndTime() {
        return json.optLong("endTime");
    }

    public Object getExtraData() {
        return extraData;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public String getGuid() {
        return json.optString("guid", "");
    }

    public String getIconId() {
        return json.optString("iconId", "");
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getImageZipMd5() {
        return json.optString("imageZipMd5", "");
    }

    public URI getImageZipUri() {
        String s = json.optString("imageZipUri", "");
        return s.isEmpty() ? null : URI.create(s);
    }

    public String getItemSubTypeName() {
        return json.optString("itemSubTypeName", "");
    }

    public String getSubTypeName() {
        return getItemSubTypeName();
    }

    /** The SKU's items (palettes), as its JSON "items" lists them. */
    public Collection<SkuMetadata.Item> getItems() {
        Collection<Item> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        // A missing "items" array gives an empty list; entries that are not objects are skipped,
        // so the size can be smaller than the array's length.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) items.add(new Item(o));
        }
        return items;
    }
    public long getLastModified() {
        return json.optLong("lastModified");
    }

    public String getLocalizedName() {
        return json.optString("localizedName", "");
    }

    public String getName() {
        return json.optString("name", "");
    }

    /** The SKU's options, as its JSON "options" lists them. */
    public Collection<Option> getOptions() {
        Collection<Option> options = new ArrayList<>();
        JSONArray array = json.optJSONArray("options");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) options.add(new Option(o));
        }
        return options;
    }

    /** The SKU's guid: a downloaded SKU's JSON names it "guid". */
    public String getSkuGuid() {
        // Falls back to "guid" only when "skuGuid" is absent; for example, {"guid":"g1"} gives
        // "g1", and {"guid":"g1","skuGuid":"s1"} gives "s1".
        return json.optString("skuGuid", getGuid());
    }

    public String getSkuGUID() {
        return getSkuGuid();
    }

    public String getSkuLongName() {
        return json.optString("skuLongName", "");
    }

    /** The SKU's id: its guid unless the JSON names another (a SKU that stands for a SKU set). */
    public String getSkuId() {
        return json.optString("skuId", getGuid());
    }

    public String getSkuName() {
        return json.optString("skuName", "");
    }

    public String getSkuSeriesId() {
        return json.optString("skuSeriesId", "");
    }

    public String getSkuType() {
        return json.optString("skuType", "");
    }

    public long getStartTime() {
        return json.optLong("startTime");
    }

    /** The server's status of a SKU; null when the reply has none or an unknown one. */
    public enum Status {
        OK, NOT_SUPPORT, NOT_FOUND
    }

    /**
     * The text is upper-cased in Locale.US so that, for example, "not_found" matches NOT_FOUND
     * whatever the device locale; a missing status is "", which valueOf rejects, so it becomes
     * null.
     */
    public Status getStatus() { try { return Status.valueOf(json.optString("status", "").toUpperCase(Locale.US)); } catch (IllegalArgumentException e) { return null; } }
    public String getSubType() {
        return json.optString("subType", "");
    }

    /**
     * Reads "subtype", a different key from getSubType's "subType"; JSON keys are case-sensitive.
     */
    public String getSubtype() {
        return json.optString("subtype", "");
    }

    public String getType() {
        return json.optString("type", "");
    }

    public String getVendor() {
        return json.optString("vendor", "");
    }

    public boolean isAutoApply() {
        return json.optBoolean("autoApply");
    }

    public boolean isColorPickerEnabled() {
        return json.optBoolean("colorPickerEnabled");
    }

    public boolean isDeleted() {
        return json.optBoolean("deleted");
    }

    /** A SKU in force: not deleted, and now within its start and end time (0: open). */
    public boolean isActive() {
        long now = System.currentTimeMillis();
        // Example: with startTime 0, endTime 5000 and a clock of 4000, a non-deleted SKU is
        // active; at 6000 it is not. Both bounds are inclusive and are compared against
        // System.currentTimeMillis.
        return !isDeleted() && (getStartTime() <= 0 || now >= getStartTime()) && (getEndTime() <= 0 || now <= getEndTime());
    }
    /** The colour positions the SKU's items use (JSON "colorIds"); empty: all. */
    public List<Integer> getColorIds() {
        List<Integer> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("colorIds");
        // optInt gives 0 for an entry that is not a number, so such an entry shows up as colour 0
        // rather than being dropped.
        for (int i = 0; array != null && i < array.length(); i++) ids.add(array.optInt(i));
        return ids;
    }
    /** The patterns the SKU's items go with (JSON "patternIds"). */
    public List<String> getPatternIds() {
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("patternIds");
        // optString gives "" for a null or missing entry, so the list keeps one element per array
        // slot.
        for (int i = 0; array != null && i < array.length(); i++) ids.add(array.optString(i));
        return ids;
    }
    /** A luxury SKU (its JSON "luxury" flag). */
    public boolean isLuxury() {
        return json.optBoolean("luxury");
    }

    /** Palette guid to hex colour id, as the JSON "paletteColors" object lists them. */
    public Map<String, String> paletteColors() {
        Map<String, String> map = new LinkedHashMap<>();
        JSONObject o = json.optJSONObject("paletteColors");
        if (o != null) {
            // The map keeps the order in which keys() yields the keys, and a value that is missing
            // or not text is read through optString with an empty default.
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.optString(key, ""));
            }
        }
        return map;
    }

    public boolean isEnabled() {
        return json.optBoolean("enabled");
    }

    /** The same SKU in the same version (guid and modification time). */
    public static boolean isSame(SkuMetadata first, SkuMetadata second) {
        // Two nulls count as the same and one null does not; otherwise only the guid and
        // lastModified are compared, so two objects with different other fields but the same guid
        // and time are equal here.
        return first == second || (first != null && second != null && first.getGuid().equals(second.getGuid()) && first.getLastModified() == second.getLastModified());
    }

    public void setAutoApplied(boolean autoApplied) {
        this.autoApplied = autoApplied;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** The item subtype name the SKU is for (read by SkuTemplateUtils.matchesSubType under this name). */
    public String showSaveButton() {
        // Returns the same value as getItemSubTypeName and getSubTypeName; these three methods
        // differ only in name.
        return getItemSubTypeName();
    }

    private boolean autoApplied;
    private Object extraData;
    private Object extraInfo;
    public static class Builder {
        private String skuId = "";
        public Builder() {
        }

        public Builder(String skuId) {
            this.skuId = skuId == null ? "" : skuId;
        }

        /**
         * Only skuId, name, guid, skuGuid and type are written; all other getters of the built
         * object return their defaults.
         */
        public SkuMetadata build() {
            JSONObject o = new JSONObject();
            try {
                o.put("skuId", skuId);
                o.put("name", name == null ? "" : name);
                // The guid is written both as "guid" and as "skuGuid", so getGuid and getSkuGuid
                // agree on a built object; a null guid is stored as "".
                o.put("guid", skuGuid == null ? "" : skuGuid);
                o.put("skuGuid", skuGuid == null ? "" : skuGuid);
                // type is stored as its String.valueOf text, so an enum value is stored under its
                // name, and getType returns that text.
                o.put("type", type == null ? "" : String.valueOf(type));
            } catch (JSONException ignored) { }
            return new SkuMetadata(o, null);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSkuGuid(String skuGuid) {
            this.skuGuid = skuGuid;
            return this;
        }

        public Builder setType(Object type) {
            this.type = type;
            return this;
        }

        private String name;
        private String skuGuid;
        private Object type;
    }
    public static class Item {
        private final JSONObject json;
        public Item() {
            this(new JSONObject());
        }

        /**
         * This constructor is package-private, so outside this package an Item comes from getItems
         * or the empty no-argument constructor.
         */
        Item(JSONObject json) {
            this.json = json;
        }

        public String getCombinationGuid() {
            return json.optString("combinationGuid", "");
        }

        public String getGuid() {
            return json.optString("guid", "");
        }

        public String getName() {
            return json.optString("name", "");
        }
    }
    public static class ItemMetadata {
        private final String itemGuid;
        public ItemMetadata(String itemGuid) {
            this.itemGuid = itemGuid;
        }

        public String getItemGuid() {
            return itemGuid;
        }
    }
    public static class Option {
        private final JSONObject json;
        Option(JSONObject json) {
            this.json = json;
        }

        public String getOptionGuid() {
            return json.optString("optionGuid", "");
        }
    }
    public static class SkuInfo {
    }
    /**
     * Getters cover guid, shade id and shop URI; the four public fields below are read and written
     * directly by callers.
     */
    public static class SkuItem {
        private String guid;
        private String shadeId;
        private String shopUri;
        public SkuItem() {
        }

        /** An item of a SKU: its guid, its shade id and its shop page. */
        public SkuItem(String guid, String shadeId, String shopUri) {
            this.guid = guid;
            this.shadeId = shadeId;
            this.shopUri = shopUri;
        }

        public String getGuid() {
            return guid;
        }

        public String getShadeId() {
            return shadeId;
        }

        public String getShopUri() {
            return shopUri;
        }

        public ImageLoader2 metadata;
        public boolean primary;
        public Object subtitle;
        public String title;
    }
}
