package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.ymk.model.YMKFeatures;

/**
 * Skuses callbacks for the eye shadow editing session. It exposes the outer panel's skuUnit as
 * the primary one.
 */
class EyeShadowPanel$13 extends EditingSessionPanel.SkuPanelCallback {

    final EyeShadowPanel outerPanel;

    EyeShadowPanel$13(EyeShadowPanel eyeShadowPanel) {
        // A qualified superclass constructor call, needed because the SkuPanelCallback base is an
        // inner class of EditingSessionPanel.
        eyeShadowPanel.super();
        this.outerPanel = eyeShadowPanel;
    }

    @Override
    public void onOpen() {
    }

    @Override
    public SkuUnit2 getPrimarySkuPanel() {
        // Reads the field on each call, so the callback follows any later change to the panel's
        // skuUnit.
        return this.outerPanel.skuUnit;
    }

    @Override
    public void onDismiss() {
        new FeatureEvent(YMKFeatures.EventFeature.EyeShadow).send();
    }
}
