/*
 * Plain holders that describe a SKU set for upload. SkuSetInfo groups the set's details with lists
 * of Item (pairs of SKU and item guid) and Pattern (thumbnail, ombre settings and colour
 * references). Every field is final and is set only through the constructors, with no checks or
 * parsing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import java.util.List;

/**
 * The outer class has no members of its own and serves only to group the nested types.
 */
public class SkuSetUploadData {
    /** One item of an uploaded SKU set: the SKU and its item. */
    public static class Item {
        public final String skuGuid;
        public final String itemGuid;

        /**
         * Both guids are stored as passed, and null is accepted.
         */
        public Item(String skuGuid, String itemGuid) {
            this.skuGuid = skuGuid;
            this.itemGuid = itemGuid;
        }
    }
    /** One pattern of an uploaded SKU set: its thumbnail, ombre range and line offset, and colour references. */
    public static class Pattern {
        public final String patternGuid;
        public final String thumbnail;
        public final float ombreRange;
        public final float ombreLineOffset;
        public final List<SkuSetSupportedPattern.ColorReference> colorReferences;

        public Pattern(String patternGuid, String thumbnail, float ombreRange, float ombreLineOffset,
                       List<SkuSetSupportedPattern.ColorReference> colorReferences) {
            // The colour reference list is kept as the caller's object rather than a copy, so
            // later changes to it show through this pattern.
            this.patternGuid = patternGuid;
            this.thumbnail = thumbnail;
            this.ombreRange = ombreRange;
            this.ombreLineOffset = ombreLineOffset;
            this.colorReferences = colorReferences;
        }
    }
    /** The uploaded SKU set: its description, items and patterns. */
    public static class SkuSetInfo {
        public final String guid;
        public final String type;
        public final String name;
        public final String thumbnail;
        public final String shoppingUrl;
        public final String vendor;
        public final String customerId;
        public final int makeupVersion;
        public final long lastModified;
        public final List<Item> items;
        public final List<Pattern> patterns;

        public SkuSetInfo(String guid, String type, String name, String thumbnail, String shoppingUrl, String vendor,
                          String customerId, int makeupVersion, long lastModified, List<Item> items, List<Pattern> patterns) {
            // No argument is checked. Items and patterns keep the caller's lists, so their
            // contents can still change even though the fields are final.
            this.guid = guid;
            this.type = type;
            this.name = name;
            this.thumbnail = thumbnail;
            this.shoppingUrl = shoppingUrl;
            this.vendor = vendor;
            this.customerId = customerId;
            this.makeupVersion = makeupVersion;
            this.lastModified = lastModified;
            this.items = items;
            this.patterns = patterns;
        }
    }
}
