package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

/**
 * The skin care tab while the consultation (advisor) side of a video call is active.
 */
public class ConsultationSkincarePanel extends SkincarePanel {
    @Override
    public String getPanelName() {
        return "ConsultationSkincarePanel";
    }
}
