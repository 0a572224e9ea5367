package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuMetadata {
    private final JSONObject json;
    private static JSONObject parseOrGuid(String text) { try { return new JSONObject(text); } catch (JSONException | NullPointerException e) { JSONObject o = new JSONObject(); try { o.put("guid", text); } catch (JSONException ignored) { } return o; } }
    /** The JSON this item was built from. */
    public JSONObject toJson() { return json; }
    public SkuMetadata() { this.json = new JSONObject(); }
    public SkuMetadata(JSONObject p0, String p1) { this.json = p0 == null ? new JSONObject() : p0; }
    public SkuMetadata(String p0) { this.json = parseOrGuid(p0); }
    public SkuMetadata(SkuMetadata p0) { this.json = p0 == null ? new JSONObject() : p0.json; }
    public String f() { return null; }
    public String getBrandId() { return json.optString("brandId", ""); }
    public String getBrandName() { return json.optString("brandName", ""); }
    public String getContentZipMd5() { return json.optString("contentZipMd5", ""); }
    public URI getContentZipUri() { String s = json.optString("contentZipUri", ""); return s.isEmpty() ? null : java.net.URI.create(s); }
    public Object getCustomSetting() { return null; }
    public String getCustomerId() { return json.optString("customerId", ""); }
    public String getDescription() { return json.optString("description", ""); }
    public URI getDfpUri() { String s = json.optString("dfpUri", ""); return s.isEmpty() ? null : java.net.URI.create(s); }
    public String getDfpZipMd5() { return json.optString("dfpZipMd5", ""); }
    public URI getDfpZipUri() { String s = json.optString("dfpZipUri", ""); return s.isEmpty() ? null : java.net.URI.create(s); }
    public String getDisplayName() { return json.optString("displayName", ""); }
    public String getDownloadType() { return json.optString("downloadType", ""); }
    public long getEndTime() { return json.optLong("endTime"); }
    public Object getExtraData() { return fExtraData; }
    public Object getExtraInfo() { return fExtraInfo; }
    public String getGuid() { return json.optString("guid", ""); }
    public String getIconId() { return json.optString("iconId", ""); }
    public long getId() { return json.optLong("id"); }
    public String getImageZipMd5() { return json.optString("imageZipMd5", ""); }
    public URI getImageZipUri() { String s = json.optString("imageZipUri", ""); return s.isEmpty() ? null : java.net.URI.create(s); }
    public String getItemSubTypeName() { return json.optString("itemSubTypeName", ""); }
    public String getSubTypeName() { return getItemSubTypeName(); }
    /** The SKU's items (palettes), as its JSON "items" lists them. */
    public Collection<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata.Item> getItems() {
        Collection<Item> items = new ArrayList<>();
        org.json.JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) items.add(new Item(o));
        }
        return items;
    }
    /** The SKU set guid of a SKU set SKU (its SKU guid). */
    public String g() { return getSkuGuid(); }
    public long getLastModified() { return json.optLong("lastModified"); }
    public String getLocalizedName() { return json.optString("localizedName", ""); }
    public String getName() { return json.optString("name", ""); }
    public Collection<Option> getOptions() { return new ArrayList<>(); }
    public String getSkuGuid() { return json.optString("skuGuid", ""); }
    public String getSkuId() { return json.optString("skuId", ""); }
    public String getSkuName() { return json.optString("skuName", ""); }
    public String getSkuSeriesId() { return json.optString("skuSeriesId", ""); }
    public String getSkuType() { return json.optString("skuType", ""); }
    public long getStartTime() { return json.optLong("startTime"); }
    /** The server's status of a SKU; null when the reply has none or an unknown one. */
    public enum Status {
        OK, NOT_SUPPORT, NOT_FOUND
    }

    public Status getStatus() { try { return Status.valueOf(json.optString("status", "").toUpperCase(java.util.Locale.US)); } catch (IllegalArgumentException e) { return null; } }
    public String getSubType() { return json.optString("subType", ""); }
    public String getSubtype() { return json.optString("subtype", ""); }
    public String getType() { return json.optString("type", ""); }
    public String getVendor() { return json.optString("vendor", ""); }
    public boolean isAutoApply() { return json.optBoolean("autoApply"); }
    public boolean isColorPickerEnabled() { return json.optBoolean("colorPickerEnabled"); }
    public boolean isDeleted() { return json.optBoolean("deleted"); }
    public boolean isEnabled() { return json.optBoolean("enabled"); }
    public static boolean isSame(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata p0, com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata p1) { return false; }
    public void setAutoApplied(boolean p0) { this.fAutoApplied = p0; }
    public void setExtraData(Object p0) { this.fExtraData = p0; }
    public void setExtraInfo(Object p0) { this.fExtraInfo = p0; }
    public Object showSaveButton() { return null; }
    private boolean fAutoApplied;
    private Object fExtraData;
    private Object fExtraInfo;
    public static class Builder {
        private String fSkuId = "";
        public Builder() { }
        public Builder(String skuId) { this.fSkuId = skuId == null ? "" : skuId; }
        public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata build() {
            JSONObject o = new JSONObject();
            try {
                o.put("skuId", fSkuId);
                o.put("name", fName == null ? "" : fName);
                o.put("guid", fSkuGuid == null ? "" : fSkuGuid);
                o.put("skuGuid", fSkuGuid == null ? "" : fSkuGuid);
                o.put("type", fType == null ? "" : String.valueOf(fType));
            } catch (JSONException ignored) { }
            return new SkuMetadata(o, null);
        }
        public Builder setName(String p0) { this.fName = p0; return this; }
        public Builder setSkuGuid(String p0) { this.fSkuGuid = p0; return this; }
        public Builder setType(Object p0) { this.fType = p0; return this; }
        private String fName;
        private String fSkuGuid;
        private Object fType;
    }
    public static class Item {
        private final JSONObject json;
        public Item() { this(new JSONObject()); }
        Item(JSONObject json) { this.json = json; }
        public String getCombinationGuid() { return json.optString("combinationGuid", ""); }
        public String getGuid() { return json.optString("guid", ""); }
    }
    public static class ItemMetadata {
        public String getItemGuid() { return null; }
    }
    public static class Option {
        public String getOptionGuid() { return null; }
    }
    public static class SkuInfo {
    }
    public static class SkuItem {
        public String getGuid() { return null; }
        public String getShadeId() { return null; }
        public String getShopUri() { return null; }
        public ImageLoader2 metadata;
        public boolean primary;
        public Object subtitle;
        public String title;
    }
}
