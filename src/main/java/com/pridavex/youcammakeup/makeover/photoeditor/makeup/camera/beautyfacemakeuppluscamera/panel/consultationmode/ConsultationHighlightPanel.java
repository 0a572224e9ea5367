/*
 * Highlight variant of the consultation contour panel: it reports the HIGHLIGHT subtype and
 * supplies its own SKU panel listener, and leaves everything else to the inherited contour
 * behavior.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;

public class ConsultationHighlightPanel extends OneBrandContourPanel {
    @Override
    public ItemSubType getSubType() {
        return ItemSubType.HIGHLIGHT;
    }

    /**
     * Created once per panel instance and returned by getPanelListener, so each dismiss of the SKU
     * panel sends a FaceHighlight page-view event.
     */
    SkuPanel.SkuPanelListener highlightListener = new TryoutListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceHighlight).send();
        }
    };

    @Override
    public SkuPanel.SkuPanelListener getPanelListener() {
        return highlightListener;
    }
}
