/*
 * Keeps recommended guids in three process-wide synchronized sets, one each for SKUs, items and
 * colour items, with add, membership and clear for each. Adding a guid twice keeps a single entry.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SKUs, items and colour items recommended to the user (by the AI advisor or the kiosk's
 * brand); the panels put them first.
 */
public final class RecommendedSkus {
    /**
     * Only the SKU set keeps insertion order, so getDefaultSku returns the earliest added. Adding
     * "a", "b", then "a" again still gives "a".
     */
    private static final Set<String> skuGuids = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static final Set<String> itemGuids = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> colorItemGuids = Collections.synchronizedSet(new HashSet<String>());

    private RecommendedSkus() {
    }

    public static void addSkuGuid(String guid) {
        skuGuids.add(guid);
    }

    public static boolean hasSkuGuid(String guid) {
        return skuGuids.contains(guid);
    }

    public static void clearSkuGuids() {
        skuGuids.clear();
    }

    public static void addItemGuid(String guid) {
        itemGuids.add(guid);
    }

    public static boolean hasItemGuid(String guid) {
        return itemGuids.contains(guid);
    }

    public static void clearItemGuids() {
        itemGuids.clear();
    }

    public static void addColorItemGuid(String guid) {
        colorItemGuids.add(guid);
    }

    public static boolean hasColorItemGuid(String guid) {
        return colorItemGuids.contains(guid);
    }

    public static void clearColorItemGuids() {
        colorItemGuids.clear();
    }

    /** The first recommended SKU, or "" when none is. */
    public static String getDefaultSku() {
        // Iterating a synchronized set needs its own lock, so the emptiness check and the first
        // element see the same contents.
        synchronized (skuGuids) {
            return skuGuids.isEmpty() ? "" : skuGuids.iterator().next();
        }
    }
}
