/*
 * Links the blush panel to its base class's sku panel callbacks: it returns the panel's sku unit
 * as the primary sku panel, does nothing on open, and sends a Blush feature page-view event on
 * dismiss.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.ymk.model.YMKFeatures;

class BlushPanelSkuListener extends EditingSessionPanel.SkuPanelCallback {

    final BlushPanel panel;

    BlushPanelSkuListener(final BlushPanel panel) {
        // SkuPanelCallback is an inner class of EditingSessionPanel, so it is built with the panel
        // as its enclosing instance.
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onOpen() {
    }

    @Override
    public SkuUnit2 getPrimarySkuPanel() {
        return panel.sku;
    }

    @Override
    public void onDismiss() {
        // Each dismiss sends a new page-view event tagged with the Blush feature.
        new FeatureRoomPageView(YMKFeatures.EventFeature.Blush).send();
    }

}
