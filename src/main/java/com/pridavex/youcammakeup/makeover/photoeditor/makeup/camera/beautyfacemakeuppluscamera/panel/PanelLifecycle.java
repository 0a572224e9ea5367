package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

public interface PanelLifecycle {
    /**
     * reset selection without trigger the filter change
     */
    void resetSelection();

    void onPanelDetached();
}
