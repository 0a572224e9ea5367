package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;

/**
 * SKU panel listener of the live camera panels, with the show events the live panels report (for
 * analytics).
 */
public abstract class LivePanelEventListener extends SkuPanel.DefaultSkuPanelListener {
    /** The panel became visible on screen. */
    public void onShown() {
    }

    /** The panel finished its show animation and is ready for input. */
    public void onPanelShown() {
    }
}
