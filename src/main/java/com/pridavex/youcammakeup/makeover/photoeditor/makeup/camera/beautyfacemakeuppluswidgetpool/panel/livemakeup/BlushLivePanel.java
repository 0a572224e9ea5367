/*
 * Drives the blush variant of the live camera color panel. It supplies the blush layout, the blush
 * effect-level editor and the BLUSH beauty mode, and logs a feature page view whenever the SKU
 * panel is shown. applyMakeup turns the current color and SKU selection into an effect: it reads
 * the selected color position from ColorHelper, takes the pattern from skuSelection, sets the
 * intensity from the session's blush level, saves the effect info through PanelDataCenter, and
 * then builds and applies it.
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

public final class BlushLivePanel extends LiveColorPanel {
    /**
     * Sends a page-view event for the blush feature each time the SKU panel reports it is shown;
     * getSkuListener hands out this one instance.
     */
    SkuPanel.SkuPanelListener skuListener = new LivePanelEventListener() {
        @Override
        public void onShown() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Blush).send();
        }
    };

    @Override
    int getLayoutResId() {
        return R.layout.layout_blush_live_panel;
    }

    @Override
    void onLevelChanged(int level) {
    }

    @Override
    DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getBlushLevel();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BLUSH;
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return this.skuListener;
    }

    @Override
    void applyMakeup() {
        int position = ColorHelper.getSelectedPosition();
        YMKPrimitiveData.PrimitiveColor color = ColorHelper.getColor(position);
        YMKPrimitiveData.PrimitiveColor sessionColor = CameraSession.getInstance().getAppliedColor(getBeautyMode());
        // When the session already holds an equal color, the session's own object is used, so the
        // setIntensity call below changes that same instance.
        if (sessionColor != null && sessionColor.equals(color)) {
            color = sessionColor;
        }
        // If no color can be resolved for the selected position, the blush effect is cleared and
        // nothing is applied.
        if (color == null) {
            clearEffect();
            return;
        }
        int skuPosition = skuSelection.getSelectedPosition();
        // A null SKU item leaves the pattern GUID null in the builder, and the effect is still
        // applied with only the palette and color.
        ColorSelection.ColorSelectionItem skuItem = skuSelection.getSelectionItem(skuPosition);
        color.setIntensity(CameraSession.getLevel(BeautyMode.BLUSH));
        ApplyEffectCtrl.EffectBuilder builder = applyEffectCtrl.createBuilder(getBeautyMode()).setPatternGuid(skuItem != null ? skuItem.label : null).setPaletteGuid(ColorHelper.getPaletteGuid(position)).setColors(Collections.singletonList(color));
        // The first effect info of the builder is saved for this mode before build() runs, so the
        // stored effect matches what is applied. The apply future is then attached to rightButton
        // on any calling thread.
        PanelDataCenter.saveEffect(getBeautyMode(), builder.getEffectInfo(0));
        ApplyEffectCtrl.ApplyEffectResult result = builder.build();
        FutureUtils.attach(applyEffectCtrl.apply(result), this.rightButton, CallingThread.ANY);
    }
}
