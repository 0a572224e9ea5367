package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;

/**
 * The SKU data of the palette adapters.
 */
public final class SkuModels {
    private SkuModels() {
    }

    /** A palette of a SKU. */
    public static class Palette extends SkuUnit2.Palette {
        public Palette(SkuMetadata sku, String guid) {
            super(sku, guid);
        }
    }
}
