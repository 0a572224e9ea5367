/*
 * SKU listener for the highlight panel. PanelListener is an inner class, so panel.super() supplies
 * its enclosing instance. On dismiss it sends a live-camera page-view event for face highlight.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

class HighlightPanelListener extends MultiBrandBasePanel.PanelListener {
    final HighlightPanel panel;

    HighlightPanelListener(HighlightPanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onDismiss() {

        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceHighlight).send();
    }
}
