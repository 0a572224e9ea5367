/*
 * Provides the lipstick panel's tryout listener, which sends a lip-color feature page-view event
 * on dismiss.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

class LipstickPanelListener extends CameraBasePanel.TryoutPanelListener {
    LipstickPanelListener(CameraLipstickPanel panel) {
        // The qualified superclass call makes the panel the enclosing instance of the inner
        // listener.
        panel.super();
    }

    @Override
    public void onDismiss() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.LipColor).send();
    }
}
