package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

/**
 * SKU lookups of the brand panels.
 */
public final class SkuHelper {
    private SkuHelper() {
    }

    /** A SKU by its name (the mascara panels use the name as the pattern guid). */
    public static class SkuItem {
        private final String name;

        public SkuItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
