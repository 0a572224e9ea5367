package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pf.ymk.model.ItemSubType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Looks up the ready SKUs of a feature type (kept by SkuManager3) by item or by sub type. */
public final class SkuCatalog {
    private static final SkuCatalog INSTANCE = new SkuCatalog();

    private SkuCatalog() {
    }

    public static SkuCatalog getInstance() {
        return INSTANCE;
    }

    /** The SKU of the feature that has the item; else the default SKU (SkuManager3.NO_SKU when neither is ready). */
    public SkuMetadata getSku(String featureType, String itemGuid, String defaultSkuGuid) {
        SkuManager3 manager = SkuManager3.getInstance();
        SkuMetadata sku = manager.querySkuMetadata(featureType, itemGuid, Collections.<String>emptyList());
        if (sku == null || SkuManager3.isNoSku(sku)) {
            sku = manager.getMetadata(defaultSkuGuid, featureType);
        }
        return sku == null ? SkuManager3.NO_SKU : sku;
    }

    /** The ready SKUs of the feature having any of the sub types. */
    public List<SkuMetadata> getSkusBySubTypes(String featureType, ItemSubType[] subTypes) {
        return SkuManager3.getInstance().querySkus(new SkuQuery.Builder()
                .featureType(featureType)
                .subTypes(Arrays.asList(subTypes))
                .nonDeleted(true)
                .build());
    }
}
