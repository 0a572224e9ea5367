/*
 * Supplies the panel's sku-panel callbacks: closing does nothing, dismissing sends a page-view
 * event for the double-eyelid feature, and no primary sku panel is offered.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.doubleeyelid;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.ymk.model.YMKFeatures;

class DoubleEyelidSkuPanelListener extends EditingSessionPanel.SkuPanelCallback {
    final DoubleEyelidPanel owner;

    DoubleEyelidSkuPanelListener(DoubleEyelidPanel owner) {
        // SkuPanelCallback is an inner class of EditingSessionPanel, so this qualified super call
        // binds the owner as its enclosing instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onDismiss() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.DoubleEyelid).send();
    }

    @Override
    public SkuUnit2 getPrimarySkuPanel() {
        return null;
    }
}
