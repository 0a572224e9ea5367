/*
 * Connects the hair-dye panel to the SKU panel callback. Dismissing sends a page-view event for
 * the hair-dye feature, and the SKU unit is read from the panel's skuSession.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.ymk.model.YMKFeatures;

class HairDyePanelSkuCallback
        extends EditingSessionPanel.SkuPanelCallback
{
    final HairDyePanel hairDyePanel;

    HairDyePanelSkuCallback(final HairDyePanel panel)
    {
        // SkuPanelCallback is an inner class, so the panel is its enclosing instance
        panel.super();
        // This top-level subclass cannot name HairDyePanel.this, so it keeps its own reference for
        // getSkuUnit.
        hairDyePanel = panel;
    }

    @Override
    public void onDismiss()
    {
        new FeatureRoomPageView(YMKFeatures.EventFeature.HairDye).send();
    }

    @Override
    public SkuUnit2 getSkuUnit()
    {
        // Reads the field on every call, so a replaced skuSession on the panel is picked up.
        return hairDyePanel.skuSession;
    }
}
