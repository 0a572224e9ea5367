package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.support.v7.widget.RecyclerView;

/**
 * Sets a brand panel's palette list up from the brand's SKU setting: the list keeps its items in
 * place while the SKU changes.
 */
public final class SkuPanelConfigurator {
    private final Object setting;

    public SkuPanelConfigurator(Object setting) {
        this.setting = setting;
    }

    public void configure(RecyclerView.Adapter<?> adapter) {
        if (!adapter.hasObservers()) {
            adapter.setHasStableIds(setting != null);
        }
    }
}
