/*
 * Supplies the face-contour panel's SKU callback: it reports the panel's SKU unit as the primary
 * one and sends a face-contour pattern page-view event when dismissed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.ymk.model.YMKFeatures;

class FaceContourPanel$21 extends EditingSessionPanel.SkuPanelCallback {
    final FaceContourPanel panel;

    FaceContourPanel$21(FaceContourPanel object) {
        // SkuPanelCallback is an inner class of EditingSessionPanel, so its constructor runs with
        // the given panel as the enclosing instance.
        object.super();
        this.panel = object;
    }

    @Override
    public SkuUnit2 getPrimarySkuPanel() {
        return this.panel.skuUnit;
    }

    @Override
    public void onDismiss() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern).send();
    }
}
