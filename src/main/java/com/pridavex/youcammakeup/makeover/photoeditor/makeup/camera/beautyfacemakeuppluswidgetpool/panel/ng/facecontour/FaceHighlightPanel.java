/*
 * Specialises the face-contour panel for highlight: it narrows the SKU unit to the highlight and
 * highlight-contour sub types and reports HIGHLIGHT as its own sub type. It also hands out a
 * listener that supplies the current unit and logs a face-highlight usage event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour;

import android.support.annotation.NonNull;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureUsageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;

public class FaceHighlightPanel extends FaceContourPanel {

    /**
     * Created once per panel, so getSkuPanelState returns the same listener each time; getSkuUnit
     * reads the inherited skuUnit field at call time, not when the listener was made.
     */
    private final SkuPanel.SkuPanelListener listener = new EditingSessionPanel.SkuPanelCallback() {
        @Override
        @NonNull
        public SkuUnit2 getSkuUnit() {
            return skuUnit;
        }

        @Override
        public void sendFeatureEvent() {
            new FeatureUsageEvent(YMKFeatures.EventFeature.FaceHighlight).send();
        }
    };

    @NonNull
    @Override
    protected SkuUnit2.Builder buildSkuUnit() {
        // Keeps the base builder's settings and adds both sub types.
        return super.buildSkuUnit().setItemSubTypes(ItemSubType.HIGHLIGHT, ItemSubType.HIGHLIGHT_CONTOUR);
    }

    @Override
    public ItemSubType getItemSubType() {
        return ItemSubType.HIGHLIGHT;
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        return listener;
    }
}
