/*
 * Dismiss listener for the eye color panel, bound to the panel as its enclosing instance; when
 * dismissed, it sends an eye color feature page-view event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

class EyeColorPanelListener extends CameraBasePanel.TryoutPanelListener {
    EyeColorPanelListener(CameraEyeColorPanel panel) {
        panel.super();
    }

    @Override
    public void onDismiss() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeColor).send();
    }
}
