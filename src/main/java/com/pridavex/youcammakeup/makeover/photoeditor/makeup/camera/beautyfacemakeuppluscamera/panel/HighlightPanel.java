/*
 * Sets up the live-camera face highlight panel on top of the face contour panel. The SKU builder
 * is limited to live mode and to the highlight and highlight-contour subtypes, the panel reports
 * highlight as its own subtype, and its dismiss listener sends a face-highlight page-view event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;

public class HighlightPanel extends CameraFaceContourPanel
{
    /**
     * Returned by getSkuPanelListener; on dismiss it sends a page-view event for the face
     * highlight feature.
     */
    SkuPanel.SkuPanelListener skuListener5 = new CameraBasePanel.TryoutPanelListener()
    {
        @Override
        public void onDismiss()
        {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceHighlight).send();
        }
    };

    @Override
    SkuUnit2.Builder createSkuPanel(MakeupTemplate template) {
        // Extends the base builder, restricting it to live mode and to both subtypes, while
        // getSkuItemSubType reports only HIGHLIGHT.
        return super.createSkuPanel(template)
                .setSupportedMode(SupportedMode.LIVE)
                .setItemSubTypes(ItemSubType.HIGHLIGHT
                        , ItemSubType.HIGHLIGHT_CONTOUR);
    }

    @Override
    public ItemSubType getSkuItemSubType() {
        return ItemSubType.HIGHLIGHT;
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener()
    {
        return skuListener5;
    }
}
