package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

/**
 * A SKU set as the database keeps it: a named group of SKU items (hair dye colours) with the
 * server's type, vendor, customer, makeup version and modification time.
 */
public class SkuSet {
    public static final SkuSet EMPTY = new SkuSet("", "", "", "", "", 0, 0, false, new SkuSetInfo("", "", ""));

    private final String guid;
    private final String skuGuid;
    private final String type;
    private final String vendor;
    private final String customerId;
    private final int makeupVersion;
    private final long lastModified;
    private final boolean deleted;
    private final SkuSetInfo info;

    public SkuSet(String guid, String skuGuid, String type, String vendor, String customerId,
                  int makeupVersion, long lastModified, boolean deleted, SkuSetInfo info) {
        this.guid = guid == null ? "" : guid;
        this.skuGuid = skuGuid == null ? "" : skuGuid;
        this.type = type == null ? "" : type;
        this.vendor = vendor == null ? "" : vendor;
        this.customerId = customerId == null ? "" : customerId;
        this.makeupVersion = makeupVersion;
        this.lastModified = lastModified;
        this.deleted = deleted;
        this.info = info == null ? new SkuSetInfo("", "", "") : info;
    }

    public String getGuid() {
        return guid;
    }

    public String getSkuSetGuid() {
        return guid;
    }

    public String getSkuSetId() {
        return guid;
    }

    /** The SKU the set's items belong to. */
    public String getSkuGuid() {
        return skuGuid;
    }

    public String getType() {
        return type;
    }

    public String getSkuType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getVersion() {
        return makeupVersion;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public SkuSetInfo getInfo() {
        return info;
    }

    public String getName() {
        return info.NAME;
    }

    /** The upload caller (HairCategoryPanel) passes these at the vendor and customer id places. */
    public String getStartDate() {
        return vendor;
    }

    public String getEndDate() {
        return customerId;
    }

    /** The set's name, thumbnail and shopping page. */
    public static class SkuSetInfo {
        public final String NAME;
        public final String THUMBNAIL;
        public final String SHOPPING_URL;

        public SkuSetInfo(String name, String thumbnail, String shoppingUrl) {
            this.NAME = name == null ? "" : name;
            this.THUMBNAIL = thumbnail == null ? "" : thumbnail;
            this.SHOPPING_URL = shoppingUrl == null ? "" : shoppingUrl;
        }
    }
}
