/*
 * Applies the eyelash effect to the live camera preview from the selected color and SKU.
 * applyMakeup resolves a color layer, reuses the session's current layer when it equals the new
 * one, and sets its level from the camera session's eyelash level. It then records the first
 * effect of the builder in PanelDataCenter and submits the built work to applyEffectCtrl, with the
 * inherited callback attached to the result. Dismissing the SKU panel sends a feature page-view
 * event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;

public final class EyelashesPanel extends LiveColorPanel {

    @Override
    int getLayoutResId() {
        return R.layout.layout_eyelashes_panel;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    /**
     * Intentionally empty: applyMakeup reads the eyelash level from CameraSession, not from this
     * hook.
     */
    @Override
    void onLevelChanged(final int level) {}

    @Override
    void applyMakeup() {
        final int selectedColorId = ColorHelper.getSelectedColorId();

        final YMKPrimitiveData.EffectLayer newColor = ColorHelper.findColor(selectedColorId);
        final YMKPrimitiveData.EffectLayer oldColor = CameraSession.getInstance().getEffectLayer(getBeautyMode());
        // When the session already holds an equal layer, that same object is reused so the level
        // is set on it; otherwise the freshly found layer, possibly null, is used.
        final YMKPrimitiveData.EffectLayer color = oldColor != null && oldColor.equals(newColor) ? oldColor : newColor;

        // Neither the selected color nor an equal session layer exists, so there is nothing to
        // apply and the panel shows its empty state.
        if (color == null) {
            showEmptyState();
            return;
        }

        final int selectedSkuIndex = skuSelection.getSelectedPosition();
        // selectedSku can be null, in which case the builder receives a null SKU id.
        final ColorSelection.ColorSelectionItem selectedSku = skuSelection.getSelectionItem(selectedSkuIndex);
        color.setLevel(CameraSession.getLevel(BeautyMode.EYE_LASHES));

        final ApplyEffectCtrl.EffectBuilder builder = applyEffectCtrl.createBuilder(getBeautyMode())
                .setSkuId(selectedSku != null ? selectedSku.guid : null)
                .setColorGuid(ColorHelper.getColorGuid(selectedColorId))
                .setLayers(Collections.singletonList(color));

        // The effect is recorded for this beauty mode before build() and the asynchronous apply
        // run.
        PanelDataCenter.setEffectData(getBeautyMode(), builder.getEffectAt(0));

        final ApplyEffectCtrl.ApplyEffectResult work = builder.build();
        FutureUtils.addCallback(applyEffectCtrl.apply(work), callback, CallingThread.ANY);
    }

    @Override
    DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getEyelashLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    /**
     * Its only added behavior is sending the eyelashes page-view event when the SKU panel is
     * dismissed.
     */
    SkuPanel.SkuPanelListener skuListener = new LivePanelEventListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyelashes).send();
        }
    };
}
