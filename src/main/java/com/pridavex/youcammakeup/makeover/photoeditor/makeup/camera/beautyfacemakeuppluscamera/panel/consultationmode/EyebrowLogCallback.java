/*
 * Supplies the eyebrow panel's SKU listener. It keeps a reference to the panel and, when
 * dismissed, sends a page-view event for the eyebrow feature.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

class EyebrowLogCallback extends OneBrandBasePanel.TryoutListener {

    final ConsultationEyebrowPanel panel;

    EyebrowLogCallback(ConsultationEyebrowPanel panel) {
        // TryoutListener is an inner class of OneBrandBasePanel, so the panel has to serve as the
        // enclosing instance for the superclass constructor.
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onDismiss() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyebrows).send();
    }
}
