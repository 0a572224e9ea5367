/*
 * One row of the SkuSetItem table, linking a set guid to a SKU guid and an item guid. Null parts
 * become "", so the getters never return null; getItemGuid and getSkuItemGuid return the same
 * value.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

/** One item of a SKU set: the SKU and the SKU item (palette) it takes. */
public class SkuSetItem {
    private final String skuSetGuid;
    private final String skuGuid;
    private final String itemGuid;

    public SkuSetItem(String skuSetGuid, String skuGuid, String itemGuid) {
        this.skuSetGuid = skuSetGuid == null ? "" : skuSetGuid;
        this.skuGuid = skuGuid == null ? "" : skuGuid;
        this.itemGuid = itemGuid == null ? "" : itemGuid;
    }

    public String getSkuSetGuid() {
        return skuSetGuid;
    }

    public String getSkuGuid() {
        return skuGuid;
    }

    public String getItemGuid() {
        return itemGuid;
    }

    public String getSkuItemGuid() {
        return itemGuid;
    }
}
