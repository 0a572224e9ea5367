/*
 * Reads SKU data out of one locale's in-memory cache. Most accessors fetch the cached SkuInfo for
 * a guid and return one field of it, or null, "" or UNDEFINED when the cache has no info.
 * getSkusWithFilter applies a SkuQuery to the SKUs of one type. getSkuVendors and
 * getUniqueSkuVendors wrap its output in SkuInfo2 and remove duplicates.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.text.TextUtils;

import com.google.common.collect.Collections2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuInfo2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.ItemSubType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class SkuManager2 {
    /**
     * All lookups go through this cache, which the constructor requires to be non-null.
     */
    private final SkuMemoryCache.LocaleSkuCache cache;

    SkuManager2(SkuMemoryCache.LocaleSkuCache cache) {
        this.cache = Objects.requireNonNull(cache);
    }

    public SkuMetadata getSku(String skuGuid) {
        // Defaults isAllowSpotFree to false.
        return this.getSku(skuGuid, false);
    }

    public SkuMetadata getSku(String skuGuid, boolean isAllowSpotFree) {
        return this.cache.getSku(skuGuid, isAllowSpotFree);
    }

    public SkuMetadata getSkuByName(String type, String name, Collection<String> whiteList) {
        return this.cache.getSkuByName(type, name, whiteList);
    }

    public SkuMetadata.Item getSkuItem(String skuGuid, String combinationGuid, boolean isAllowSpotFree) {
        SkuMetadata skuMetadata = this.cache.getSku(skuGuid, isAllowSpotFree);
        // The cache signals an unknown SKU with the shared SkuManager3.NO_SKU sentinel rather than
        // null, so the check is by identity; a null here would throw on getItems().
        if (skuMetadata == SkuManager3.NO_SKU) {
            return null;
        } else {
            // Linear search by combination guid: the first matching item is returned, or null when
            // no item matches.
            Iterator iterator = skuMetadata.getItems().iterator();

            while(iterator.hasNext()) {
                SkuMetadata.Item skuItem = (SkuMetadata.Item)iterator.next();
                if (skuItem.getCombinationGuid().equals(combinationGuid)) {
                    return skuItem;
                }
            }

            return null;
        }
    }

    public SkuMetadata.Option getSkuOption(String skuGuid, String optionGuid, boolean isAllowSpotFree) {
        SkuMetadata skuMetadata = this.cache.getSku(skuGuid, isAllowSpotFree);
        if (skuMetadata == SkuManager3.NO_SKU) {
            return null;
        } else {
            // Same search as getSkuItem, over options by option guid; null when none matches.
            Iterator iterator = skuMetadata.getOptions().iterator();

            while(iterator.hasNext()) {
                SkuMetadata.Option option = (SkuMetadata.Option)iterator.next();
                if (option.getOptionGuid().equals(optionGuid)) {
                    return option;
                }
            }

            return null;
        }
    }

    /**
     * From here through getSkuPanelSelected a missing SkuInfo gives null. getSkuBrand and most
     * string accessors after it give "" instead, so callers must handle both.
     */
    public String getSkuName(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getName():null;
    }

    public String getSkuSubtitle(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getSubtitle():null;
    }

    public String getSkuSummary(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getSummary():null;
    }

    public PanelDataCenter.ImageInfo getSkuImage(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getImage():null;
    }

    public String getSkuLabel(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getLabel():null;
    }

    public String getSkuCode(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getCode():null;
    }

    public String getSkuColor(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getColor():null;
    }

    public String getSkuIcon(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getIcon():null;
    }

    public PanelDataCenter.ImageInfo getSkuPanelIcon(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getPanelIcon():null;
    }

    public PanelDataCenter.ImageInfo getSkuPanelSelected(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getPanelSelected():null;
    }

    public String getSkuBrand(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getBrand():"";
    }

    public String getSkuDisplayName(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        if (skuInfo != null) {
            // An empty or null display name falls back to the default name; for example, display
            // "" and default "Rose" gives "Rose".
            return !TextUtils.isEmpty(skuInfo.getDisplayName())?skuInfo.getDisplayName():skuInfo.getDefaultName();
        } else {
            return "";
        }
    }

    public boolean hasSkuDisplayName(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        // True only when info exists and its display name is non-empty.
        return skuInfo != null && !TextUtils.isEmpty(skuInfo.getDisplayName());
    }

    public String getSkuDisplayTitle(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        if (skuInfo != null) {
            // Same display-name preference as getSkuDisplayName, but it falls back to the title
            // instead of the default name.
            return !TextUtils.isEmpty(skuInfo.getDisplayName())?skuInfo.getDisplayName():skuInfo.getTitle();
        } else {
            return "";
        }
    }

    public String getSkuDetail(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getDetail():"";
    }

    public String getSkuStringByKey(String skuGuid, String key, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getStringByKey(key):"";
    }

    public String getSkuStringValue(String skuGuid, String key, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getStringValue(key):"";
    }

    public String getSkuTagline(String skuGuid, boolean isAllowSpotFree) {
        // The no-SKU id returns a fixed string resource and never consults the cache.
        if(SkuManager3.isNoSkuId(skuGuid)){
            return Globals.getContext().getString(R.string.sku_info2_sku_info2);
        }
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getTagline():"";
    }

    public String getSkuSubtitleText(String skuGuid, boolean isAllowSpotFree){
        // Same no-SKU shortcut as getSkuTagline.
        if(SkuManager3.isNoSkuId(skuGuid)){
            return Globals.getContext().getString(R.string.sku_info2_sku_info2);
        }

        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getSubtitleText():"";
    }

    public String getSkuAttribute(String skuGuid, String key, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getAttribute(key):"";
    }

    public String getSkuExtra(String skuGuid, String key, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getExtra(key):"";
    }

    public String getSkuOptionValue(String skuGuid, String key, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getOptionValue(key):"";
    }

    public String getSkuFallbackName(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        // The display name wins when non-empty, otherwise the fallback name is used; "" when the
        // info is missing.
        return skuInfo != null?(!TextUtils.isEmpty(skuInfo.getDisplayName())?skuInfo.getDisplayName():skuInfo.getFallbackName()):"";
    }

    public SkuInfo.ButtonAction getSkuButtonAction(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        // UNDEFINED, not null, marks a missing SKU.
        return skuInfo != null?skuInfo.getButtonAction(): SkuInfo.ButtonAction.UNDEFINED;
    }

    public SkuInfo.ButtonImage getSkuButtonImage(String skuGuid, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null?skuInfo.getButtonImage(): SkuInfo.ButtonImage.UNDEFINED;
    }

    public boolean hasSkuTag(String skuGuid, String tag, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null && skuInfo.hasTag(tag);
    }

    public boolean hasSkuFeature(String skuGuid, String feature, boolean isAllowSpotFree) {
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, isAllowSpotFree);
        return skuInfo != null && skuInfo.hasFeature(feature);
    }

    public boolean isSkuAvailable(String skuGuid, boolean isAllowSpotFree) {
        // Availability depends on isAllowSpotFree, because that flag is passed to the cache
        // lookup.
        return this.cache.getSkuInfo(skuGuid, isAllowSpotFree) != null;
    }

    public List<SkuMetadata> getSkusWithFilter(final SkuQuery query) {
        List<SkuMetadata> result = new ArrayList();
        // The true flag and the query's sub-types are passed to the cache; every filter below runs
        // on this list.
        List<SkuMetadata> skus = this.cache.getSkus(query.type, true, query.subTypes);
            // guidOf guards against null entries while the guid list is built for the log.
            ConsultationModeUnit.logInfo("SkuManager", "[getSkusWithFilter] all skus in type " + query.type + " is " + Collections2.transform(skus, new com.google.common.base.Function<SkuMetadata, String>() {
                public String apply(SkuMetadata skuMetadata) {
                    return SkuManager2.guidOf(skuMetadata);
                }
            }));
            ConsultationModeUnit.logInfo("SkuManager", "[getSkusWithFilter] setting support mode " + query.supportedModes + " white list " + query.whiteList + " includeNonDeletedSkus " + query.includeNonDeletedSkus + " useOnlyWhiteListSkus " + query.useOnlyWhiteListSkus);
            for (SkuMetadata skuMetadata : skus) {
                // SKUs whose supported mode is outside query.supportedModes are dropped and
                // logged.
                if (!query.supportedModes.contains(SupportedMode.of(skuMetadata))) {
                    ConsultationModeUnit.logInfo("SkuManager", "[getSkusWithFilter] " + skuMetadata.getGuid() + " is filtered by SupportedMode, its SupportedMode=" + SupportedMode.of(skuMetadata));
                } else {
                    // SKUs with no items are dropped without a log, and so is MAKEUP_COLLECTION
                    // unless includeMakeupCollection is set.
                    if (!CollectionUtils.isEmpty(skuMetadata.getItems()) && (query.includeMakeupCollection || !TextUtils.equals("MAKEUP_COLLECTION", skuMetadata.getSkuType()))) {
                        // Whitelisted SKUs are kept even when deleted. Others are kept only when
                        // useOnlyWhiteListSkus is off, includeNonDeletedSkus is on and the SKU is
                        // not deleted. For example, a non-deleted SKU outside the whitelist is
                        // dropped when useOnlyWhiteListSkus is true.
                        if (query.whiteList.contains(skuMetadata.getGuid())) {
                            result.add(skuMetadata);
                        } else if (!query.useOnlyWhiteListSkus && query.includeNonDeletedSkus && !skuMetadata.isDeleted()) {
                            result.add(skuMetadata);
                        } else {
                            ConsultationModeUnit.logInfo("SkuManager", "[getSkusWithFilter] " + skuMetadata.getGuid() + " is filtered, isDeleted=" + skuMetadata.isDeleted());
                        }
                    }
                }
            }

        ConsultationModeUnit.logInfo("SkuManager", "[getSkusWithFilter] return skus with size " + result.size());
        return result;
    }

    private static String guidOf(SkuMetadata data) {
        return data != null ? data.getGuid() : "NullMetadata";
    }

    public List<SkuInfo2> getSkuVendors(SkuQuery query) {
            List<SkuInfo2> vendors = new ArrayList();
            ConsultationModeUnit.logInfo("SkuManager", "[getSkuVendors] filter setting " + query);
            for (final SkuMetadata skuMetadata : this.getSkusWithFilter(query)) {
                SkuInfo2 vendor = new SkuInfo2(skuMetadata);
                boolean isExisting = false;
                // The first SKU seen for each vendor name is kept; later SKUs with the same name
                // are skipped. The inner loop scans the whole list without breaking.
                for (final SkuInfo2 skuInfo : vendors) {
                    if (vendor.getVendorName().equals(skuInfo.getVendorName())) {
                        isExisting = true;
                    }
                }

                if (!isExisting) {
                    vendors.add(vendor);
                }
            }

            // Vendors are sorted by vendor name with String.compareTo, which is case-sensitive and
            // lexicographic.
            Collections.sort(vendors, new Comparator<SkuInfo2>() {
                public int compare(SkuInfo2 first, SkuInfo2 second) {
                    return SkuManager2.compareVendors(first, second);
                }
            });
            ConsultationModeUnit.logInfo("SkuManager", "[getSkuVendors] return with vendor size " + vendors.size());
            return vendors;
    }

    private static int compareVendors(SkuInfo2 o1, SkuInfo2 o2 ) {
            return o1.getVendorName().compareTo(o2.getVendorName());

    }

    // Skus with a brand id are deduplicated by brand id, the rest by vendor id; branded ones come first.
    public List<SkuInfo2> getUniqueSkuVendors(SkuQuery query) {
            List<SkuInfo2> accentPoints = new ArrayList();
            List<SkuMetadata> accentPointSkus = new ArrayList();
            ConsultationModeUnit.logInfo("SkuManager", "[getSkuVendors] filter setting " + query);
            List<SkuInfo2> brands = new ArrayList();

        // Branded SKUs are deduplicated here by brand id, first seen wins; unbranded ones are held
        // back for the vendor pass below.
        for(final SkuMetadata skuMetadata : this.getSkusWithFilter(query)) {
                if(TextUtils.isEmpty(skuMetadata.getBrandId())) {
                    accentPointSkus.add(skuMetadata);
                } else {
                    final SkuInfo2 brand = new SkuInfo2(skuMetadata);
                    boolean isExisting = false;

                    for(final SkuInfo2 existing : brands) {
                        if(brand.getBrandId().equals(existing.getBrandId())) {
                            isExisting = true;
                        }
                    }

                    if(!isExisting) {
                        brands.add(brand);
                    }
                }
            }

            accentPoints.addAll(brands);
            List<SkuInfo2> accentPointVendors = new ArrayList();

        // Unbranded SKUs are deduplicated by vendor id, first seen wins. For A(brand b1), B(no
        // brand, vendor v), C(brand b1), D(no brand, vendor v), the result is [A, B].
        for(final SkuMetadata skuMetadata : accentPointSkus) {
            final SkuInfo2 accentPoint = new SkuInfo2(skuMetadata);
            boolean isExisting = false;

            for(final SkuInfo2 existing : accentPointVendors) {
                if(accentPoint.getVendorId() == existing.getVendorId()) {
                    isExisting = true;
                }
            }

            if(!isExisting) {
                accentPointVendors.add(accentPoint);
            }
        }

            // Vendor entries follow all brand entries, each group in filter order; unlike
            // getSkuVendors, nothing is sorted.
            accentPoints.addAll(accentPointVendors);
            return accentPoints;
    }

    public List<SkuMetadata> getSkusByType(String type, ItemSubType... types) {
        // The sub-type varargs become a list and the same true flag as getSkusWithFilter is
        // passed, with no query filtering.
        return this.cache.getSkus(type, true, Arrays.asList(types));
    }

    public String getSkuTextByKey(String skuGuid, String key) {
        // Always looks up with isAllowSpotFree false.
        SkuInfo skuInfo = this.cache.getSkuInfo(skuGuid, false);
        return skuInfo != null?skuInfo.getTextByKey(key):"";
    }
}
