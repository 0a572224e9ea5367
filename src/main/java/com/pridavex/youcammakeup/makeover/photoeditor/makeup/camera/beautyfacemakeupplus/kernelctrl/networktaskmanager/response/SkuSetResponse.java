/*
 * Maps a Gson-parsed reply of SKU set entries. Each entry carries metadata and a SkuSet payload,
 * which lists SKU items and supported patterns with color references. getSkuSets strips off the
 * entry wrappers, and each nested type exposes its lists only as unmodifiable views.
 * @SerializedName ties snake_case JSON keys to camelCase fields, and unannotated fields match by
 * name; no-argument constructors set empty defaults, while public constructors let code build
 * instances directly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pf.common.annotation.ShopItemMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper object class that wraps a result JSON holding a list of sku set entries.
 */
@ShopItemMarker
public final class SkuSetResponse extends GsonBaseResponse {

    /**
     * An immutable empty default, so getSkuSets returns an empty list when no entries were filled
     * in.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final List<Entry> result = Collections.emptyList();

    /**
     * Builds a new list with one payload per entry, in entry order. An entry whose payload was
     * never filled adds null, because Entry defaults payload to null.
     */
    public List<SkuSet> getSkuSets() {
        final List<SkuSet> skuSets = new ArrayList<>();
        for (Entry e: result) {
            skuSets.add(e.payload);
        }
        return skuSets;
    }

    @ShopItemMarker
    public final static class Entry {
        public final String guid;
        public final String type;
        public final SkuSet payload;
        public final String expiredDate;
        public final long lastModified;

        /**
         * Every default is an empty string or zero, except payload, which is null.
         */
        public Entry() {
            this.guid = "";
            this.type = "";
            this.payload = null;
            this.expiredDate = "";
            this.lastModified = 0;
        }
    }

    @ShopItemMarker
    public final static class SkuSet {
        /**
         * Maps the JSON key "skuset_id" to this field.
         */
        @SerializedName("skuset_id")
        public final String skuSetId;
        public final String type;
        public final String name;
        public final String thumbnail;
        @SerializedName("shopping_url")
        public final String shoppingUrl;
        public final String vendor;
        @SerializedName("customer_id")
        public final String customerId;
        @SerializedName("makeup_version")
        public final int makeupVersion;
        public final long lastModified;

        @SuppressWarnings("FieldCanBeLocal")
        private final List<SkuItem> items;

        @SuppressWarnings("FieldCanBeLocal")
        @SerializedName("supported_patterns")
        private final List<Pattern> supportedPatterns;

        /**
         * When Gson builds a SkuSet through this constructor, keys absent from the JSON keep these
         * defaults, and both lists start as immutable empty lists.
         */
        SkuSet() {
            this.skuSetId = "";
            this.type = "";
            this.name = "";
            this.thumbnail = "";
            this.shoppingUrl = "";
            this.vendor = "";
            this.customerId = "";
            this.makeupVersion = 0;
            this.lastModified = 0;
            this.items = Collections.emptyList();
            this.supportedPatterns = Collections.emptyList();
        }

        /**
         * The lists are stored as passed, not copied. Both must be non-null, because the getters
         * wrap them with Collections.unmodifiableList, which throws NullPointerException on null.
         */
        public SkuSet(final String skuSetId,
                      final String type,
                      final String name,
                      final String thumbnail,
                      final String shoppingUrl,
                      final String vendor,
                      final String customerId,
                      final int makeupVersion,
                      final long lastModified,
                      final List<SkuItem> items,
                      final List<Pattern> supportedPatterns) {
            this.skuSetId = skuSetId;
            this.type = type;
            this.name = name;
            this.thumbnail = thumbnail;
            this.shoppingUrl = shoppingUrl;
            this.vendor = vendor;
            this.customerId = customerId;
            this.makeupVersion = makeupVersion;
            this.lastModified = lastModified;
            this.items = items;
            this.supportedPatterns = supportedPatterns;
        }

        /**
         * The view still shows later changes made through the list handed to the public
         * constructor.
         */
        public List<SkuItem> getItems() {
            // Callers should not modify the list
            return Collections.unmodifiableList(items);
        }

        public List<Pattern> getSupportedPatterns() {
            // Callers should not modify the list
            return Collections.unmodifiableList(supportedPatterns);
        }
    }

    @ShopItemMarker
    public static final class SkuItem {
        @SerializedName("sku_guid")
        public final String skuGuid;
        @SerializedName("item_guid")
        public final String itemGuid;

        /**
         * Both GUIDs default to empty strings when a reply omits them.
         */
        SkuItem() {
            this.skuGuid = "";
            this.itemGuid = "";
        }

        public SkuItem(final String skuGuid, final String itemGuid) {
            this.skuGuid = skuGuid;
            this.itemGuid = itemGuid;
        }
    }

    @ShopItemMarker
    public static final class Pattern {
        @SerializedName("pattern_guid")
        public final String patternGuid;
        public final String thumbnail;
        @SerializedName("ombre_range")
        public final float ombreRange;
        @SerializedName("ombre_line_offset")
        public final float ombreLineOffset;
        @SuppressWarnings("FieldCanBeLocal")
        @SerializedName("color_references")
        private final List<SkuSetSupportedPattern.ServerColorReference> colorReferences;

        @SuppressWarnings("ConstantConditions")
        Pattern() {
            this.patternGuid = "";
            this.thumbnail = "";
            this.colorReferences = Collections.emptyList();
            // ombreRange defaults to 0.4, unlike ombreLineOffset at 0, so a parsed pattern without
            // "ombre_range" reports 0.4.
            this.ombreRange = 0.4f;
            this.ombreLineOffset = 0;
        }

        /**
         * imageUrl is stored in thumbnail, the field that parsing fills from the JSON key
         * "thumbnail".
         */
        public Pattern(final String patternGuid,
                       final String imageUrl,
                       final float ombreRange,
                       final float ombreLineOffset,
                       final List<SkuSetSupportedPattern.ServerColorReference> colorReferences) {
            this.patternGuid = patternGuid;
            this.thumbnail = imageUrl;
            this.ombreRange = ombreRange;
            this.ombreLineOffset = ombreLineOffset;
            this.colorReferences = colorReferences;
        }

        /**
         * Follows the same view rule as SkuSet; a null colorReferences passed to the public
         * constructor makes this call throw.
         */
        public List<SkuSetSupportedPattern.ServerColorReference> getColorReferences() {
            // Callers should not modify the list
            return Collections.unmodifiableList(colorReferences);
        }
    }
}
