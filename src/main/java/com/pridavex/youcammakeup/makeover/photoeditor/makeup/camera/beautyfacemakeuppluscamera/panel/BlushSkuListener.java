/*
 * Tryout panel listener bound to a BlushPanel. On dismiss it sends a live-camera feature room page
 * view event for the blush feature.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

/**
 * {@link BlushPanel} Sku Listener
 *
 */
class BlushSkuListener extends CameraBasePanel.TryoutPanelListener {

    final BlushPanel blushPanel;

    BlushSkuListener(final BlushPanel blushPanel) {
        // Qualified super call: TryoutPanelListener is an inner class of CameraBasePanel, so the
        // blush panel serves as its enclosing instance.
        blushPanel.super();
        this.blushPanel = blushPanel;
    }

    @Override
    public void onDismiss() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Blush).send();
    }
}
