package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;

/**
 * Gives a palette list the SKU item behaviour of the panel the unit works for.
 */
public final class SkuAdapterDecorator {
    private final SkuPanel panel;

    public SkuAdapterDecorator(SkuPanel panel) {
        this.panel = panel;
    }

    public <T extends SubPaletteAdapter<?, ?>> T decorate(T adapter) {
        return new SkuUnit(panel).bindWidget(adapter);
    }
}
