/*
 * SKU listener for the hair-dye panel, bound to it through panel.super(); dismissing it sends
 * nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

class HairDyePanelListener extends MultiBrandBasePanel.PanelListener {
    final HairDyePanel2 panel;

    HairDyePanelListener(HairDyePanel2 panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onDismiss() {
    }
}
