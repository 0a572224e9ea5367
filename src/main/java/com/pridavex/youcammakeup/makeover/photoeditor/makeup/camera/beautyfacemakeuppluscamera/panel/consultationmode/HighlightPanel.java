/*
 * Contour fallback panel fixed to the highlight subtype, with its own listener so that dismissing
 * it reports a face-highlight page view.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pf.ymk.model.ItemSubType;

public class HighlightPanel extends ConsultationContourFallbackPanel{
    SkuPanel.SkuPanelListener skuPanelListener = new HighlightPanelListener(this);

    @Override
    public ItemSubType getSubType() {
        return ItemSubType.HIGHLIGHT;
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuPanelListener;
    }
}
