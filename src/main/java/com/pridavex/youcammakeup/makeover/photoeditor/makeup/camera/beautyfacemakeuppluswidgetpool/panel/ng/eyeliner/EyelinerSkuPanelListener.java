/*
 * Supplies the eyeliner panel's sku-panel callbacks: opening does nothing, dismissing sends an
 * eyeliner page-view event, and the primary sku unit is the panel's skuUnit.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeliner;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.ymk.model.YMKFeatures;

class EyelinerSkuPanelListener extends EditingSessionPanel.SkuPanelCallback
{
    EyelinerPanel panel;

    EyelinerSkuPanelListener(EyelinerPanel panel)
    {
        // SkuPanelCallback is an inner class of EditingSessionPanel, so this qualified super call
        // binds the callback to the given panel instance.
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onOpen()
    {
    }

    @Override
    public void onDismiss()
    {
        new FeatureRoomPageView(YMKFeatures.EventFeature.EyeLiner).send();
    }

    @Override
    public SkuUnit2 getPrimarySkuPanel()
    {
        return panel.skuUnit;
    }
}
