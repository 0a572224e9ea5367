/*
 * Provides the eyebrow panel's SKU listener: an inner PanelListener bound to the given panel. On
 * dismiss it sends a live-camera feature page-view event for eyebrows.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pf.ymk.model.YMKFeatures;

class EyebrowPanelEventLogger extends MultiBrandBasePanel.PanelListener {
    EyebrowPanelEventLogger(ConsultationEyebrowPanel2 panel) {
        // Qualified super call: binds the inner superclass to the given panel as its enclosing
        // instance.
        panel.super();
    }

    @Override
    public void onDismiss() {
        (new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyebrows)).send();
    }
}
