/*
 * Applies the skin toner effect to the live camera preview from the selected color. applyMakeup
 * picks a color layer, reusing the session's current layer when it equals the new one, and sets
 * its level from the camera session's skin toner level. It then records the first effect of the
 * builder in PanelDataCenter and submits the built work to applyEffectCtrl with the inherited
 * callback. Unlike the other live panels, no SKU id is set. Dismissing the SKU panel sends a
 * page-view event tagged with the Foundation feature.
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

public final class SkinTonerPanel extends LiveColorPanel {

    @Override
    int getLayoutResId() {
        return R.layout.layout_skin_toner_panel;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.SKIN_TONER;
    }

    /**
     * Intentionally empty: the level is read from CameraSession inside applyMakeup.
     */
    @Override
    void onLevelChanged(final int level) {}

    @Override
    void applyMakeup() {
        final int selectedColorId = ColorHelper.getSelectedColorId();

        final YMKPrimitiveData.EffectLayer newColor = ColorHelper.findColor(selectedColorId);
        final YMKPrimitiveData.EffectLayer oldColor = CameraSession.getInstance().getEffectLayer(getBeautyMode());
        // An equal session layer is reused as the same object; otherwise the new lookup is used,
        // which may be null.
        final YMKPrimitiveData.EffectLayer color = oldColor != null && oldColor.equals(newColor) ? oldColor : newColor;

        // With no color available, the panel shows its empty state and applies nothing.
        if (color == null) {
            showEmptyState();
            return;
        }

        color.setLevel(CameraSession.getLevel(BeautyMode.SKIN_TONER));

        // Only the color guid and layer are set; no SKU id is passed for this mode.
        final ApplyEffectCtrl.EffectBuilder builder = applyEffectCtrl.createBuilder(getBeautyMode())
                .setColorGuid(ColorHelper.getColorGuid(selectedColorId))
                .setLayers(Collections.singletonList(color));

        // Stores this mode's effect data before the build and the asynchronous apply.
        PanelDataCenter.setEffectData(getBeautyMode(), builder.getEffectAt(0));

        final ApplyEffectCtrl.ApplyEffectResult work = builder.build();
        FutureUtils.addCallback(applyEffectCtrl.apply(work), callback, CallingThread.ANY);
    }

    @Override
    DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getSkinTonerLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    /**
     * Dismissing the SKU panel reports the Foundation feature, not a toner-specific one.
     */
    SkuPanel.SkuPanelListener skuListener = new LivePanelEventListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Foundation).send();
        }
    };
}
