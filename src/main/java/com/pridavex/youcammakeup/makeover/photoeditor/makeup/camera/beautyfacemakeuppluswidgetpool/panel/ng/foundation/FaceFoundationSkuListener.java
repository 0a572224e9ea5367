/*
 * Links the foundation panel to the shared SKU panel callbacks. Dismissing sends a Foundation
 * page-view event, and the panel's skuSeries model is reported as the primary SKU panel.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.foundation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.ymk.model.YMKFeatures;

class FaceFoundationSkuListener
    extends EditingSessionPanel.SkuPanelCallback {

    final FaceFoundationPanel panel;

    FaceFoundationSkuListener(FaceFoundationPanel panel) {
        // Qualified super call: the inner SkuPanelCallback is bound to the given panel as its
        // enclosing instance.
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onDismiss() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.Foundation).send();
    }

    @Override
    public SkuUnit2 getPrimarySkuPanel() {
        return panel.skuSeries.getModel();
    }
}
