/*
 * Pairs a brand name with a tally. increment counts brands into a map keyed by brand id, and each
 * time it replaces the entry with a new BrandCount.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import java.util.Map;

public class BrandCount {
    private final int count;
    private final String name;

    public BrandCount(String brandName, int brandCount) {
        this.name = brandName;
        this.count = brandCount;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public static void increment(Map<String, BrandCount> results, Brand brand) {
        // Brands with an empty id are skipped. The sentinel brands have non-empty ids, so they are
        // counted.
        if (!brand.getId().isEmpty()) {
            String brandId = brand.getId();
            BrandCount brandInfo = results.get(brandId);
            if (brandInfo != null) {
                // The name from the first insertion is kept. For example, two calls for the same
                // brand leave (name, 2).
                results.put(brandId, new BrandCount(brandInfo.getName(), brandInfo.getCount() + 1));
            } else {
                results.put(brandId, new BrandCount(brand.getName(), 1));
            }
        }
    }
}
