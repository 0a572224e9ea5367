/*
 * Feeds the SKU panel callbacks back to the eyelashes panel. On dismiss it sends a feature
 * page-view event for the selected tab. It names the eyelashes unit's SKU as primary and the
 * mascara unit's SKU as secondary.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.ymk.model.YMKFeatures;

class EyelashesSkuPanelListener extends EditingSessionPanel.SkuPanelCallback {
    final EyelashesPanel panel;

    EyelashesSkuPanelListener(EyelashesPanel eyelashesPanel) {
        // SkuPanelCallback is an inner class of EditingSessionPanel, so the qualified super call
        // binds this listener to the panel as its enclosing instance.
        eyelashesPanel.super();
        panel = eyelashesPanel;
    }

    @Override
    public void onDismiss() {
        final YMKFeatures.EventFeature feature;

        // Reads tabUnit, which exists only after initTabs. The eyelashes tab maps to FakeEyelashes
        // and the mascara tab to Eyelashes.
        switch(panel.tabUnit.getSelectedSubType()) {
            case EYELASHES:
                feature = YMKFeatures.EventFeature.FakeEyelashes;
                break;
            case MASCARA:
                feature = YMKFeatures.EventFeature.Eyelashes;
                break;
            default:
                feature = null;
                break;
        }

        // A null feature sends nothing.
        if(feature != null) {
            new FeatureRoomPageView(feature).send();
        }
    }

    @Override
    public SkuUnit2 getPrimarySkuPanel() {
        return panel.eyelashesUnit.getSkuUnit();
    }

    @Override
    protected SkuUnit2 getSecondarySkuPanel() {
        return panel.mascaraUnit.getSkuUnit();
    }
}
