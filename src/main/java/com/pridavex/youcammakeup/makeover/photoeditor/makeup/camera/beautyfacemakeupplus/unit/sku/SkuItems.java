package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import com.pf.ymk.model.ItemSubType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;

/**
 * The item sub type a SKU type stands for.
 */
final class SkuItems {
    private SkuItems() {
    }

    /** The sub type named like the SKU type within its beauty mode (NONE when there is none). */
    static ItemSubType getSubType(String skuType) {
        return ItemSubType.of(SkuTemplateUtils.getBeautyModeForSku(skuType), skuType);
    }
}
