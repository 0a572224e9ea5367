/*
 * The eye shadow panel's SKU panel listener. It is created as an inner tryout listener of the
 * given panel, and on dismiss it sends an eye shadow feature page-view event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

class EyeShadowPanelListener extends CameraBasePanel.TryoutPanelListener {

    EyeShadowPanelListener(final CameraEyeShadowPanel panel) {
        panel.super();
    }

    @Override
    public void onDismiss() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeShadow).send();
    }
}
