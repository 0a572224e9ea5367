/*
 * Sends a foundation page-view event when the skin-toner panel's try-out listener is dismissed;
 * the panel builds one of these and hands it back as its SKU listener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

class FoundationEventListener extends OneBrandBasePanel.TryoutListener {
    final SkinTonerPanel skinTonerPanel;

    FoundationEventListener(SkinTonerPanel skinTonerPanel) {
        // TryoutListener is an inner class of OneBrandBasePanel, so the panel is passed as its
        // enclosing instance.
        skinTonerPanel.super();
        this.skinTonerPanel = skinTonerPanel;
    }

    @Override
    public void onDismiss() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Foundation).send();
    }
}
