/*
 * SKU listener for the skin-toner panel, bound to it through panel.super() since PanelListener is
 * an inner class. On dismiss it sends a live-camera page-view event tagged with the Foundation
 * feature.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

class SkinTonerPanelListener extends MultiBrandBasePanel.PanelListener {
    final SkinTonerPanel2 panel;

    SkinTonerPanelListener(SkinTonerPanel2 panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onDismiss() {

        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Foundation).send();
    }
}
