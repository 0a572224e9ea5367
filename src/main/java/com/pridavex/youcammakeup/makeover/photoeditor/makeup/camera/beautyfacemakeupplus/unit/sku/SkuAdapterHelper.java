package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;

/**
 * Gives a palette list the SKU item behaviour of its panel (buy, more info, free sample).
 */
public final class SkuAdapterHelper {
    private final SkuPanel panel;

    public SkuAdapterHelper(SkuPanel panel) {
        this.panel = panel;
    }

    public <T extends SubPaletteAdapter<?, ?>> T bindWidget(T adapter) {
        return new SkuUnit(panel).bindWidget(adapter);
    }
}
