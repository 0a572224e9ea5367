/*
 * Foundation panel listener that sends a Foundation feature page-view event when the panel is
 * dismissed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

class FoundationPanelListener extends CameraBasePanel.TryoutPanelListener {

    FoundationPanelListener(CameraFoundationPanel panel) {
        // TryoutPanelListener is an inner class of CameraBasePanel, so the given panel becomes its
        // enclosing instance.
        panel.super();
    }

    @Override
    public void onDismiss() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Foundation).send();
    }
}
