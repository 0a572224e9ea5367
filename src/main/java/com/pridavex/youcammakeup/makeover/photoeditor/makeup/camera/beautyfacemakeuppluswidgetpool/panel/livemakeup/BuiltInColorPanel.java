package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureUtils;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;

/**
 * Live color panel for when no SKU of its mode is loaded: built-in patterns and colors.
 */
abstract class BuiltInColorPanel extends LiveColorPanel {
    private final SkuPanel.SkuPanelListener skuListener = new LivePanelEventListener() {
        @Override
        public void onShown() {
            new LiveCamFeatureRoomPageView(getEventFeature()).send();
        }
    };

    /** The feature that the panel's page view is logged under. */
    abstract YMKFeatures.EventFeature getEventFeature();

    /** The number of colors of the mode's palettes. */
    int getColorCount() {
        return 1;
    }

    /** The mode's palettes of its number of colors, after the "none" item. */
    @Override
    ColorPanelAdapter createPaletteAdapter() {
        return new ColorPanelAdapter(getActivity(), getBeautyMode(), getColorCount());
    }

    @Override
    BeautyModePanelAdapter createPatternAdapter() {
        return new BeautyModePanelAdapter(getActivity(), getBeautyMode());
    }

    /** The color now on the camera, else the first color. */
    @Override
    int getCurrentPosition() {
        YMKPrimitiveData.PrimitiveColor current = CameraSession.getInstance().getColor(getBeautyMode());
        if (current != null && paletteAdapter != null) {
            for (int i = 0; i < paletteAdapter.getCount(); i++) {
                if (current.equals(paletteAdapter.getColor(i))) {
                    return i;
                }
            }
        }
        return super.getCurrentPosition();
    }

    /** The selected palette's colors, with the selected pattern, go on the camera; "none" clears it. */
    @Override
    void applyMakeup() {
        if (paletteAdapter == null) {
            return;
        }
        String paletteGuid = paletteAdapter.getCategoryId(paletteAdapter.getSelectedPosition());
        if (paletteGuid == null) {
            clearEffect();
            return;
        }
        ColorSelectionItem pattern = skuSelection.getSelectionItem(skuSelection.getSelectedPosition());
        ApplyEffectCtrl.ApplyEffectResult result = applyEffectCtrl.createBuilder(getBeautyMode())
                .setPatternGuid(pattern != null ? pattern.itemId : null)
                .setPaletteGuid(paletteGuid)
                .setColors(PanelDataCenter.getColors(paletteGuid))
                .build();
        FutureUtils.addCallback(applyEffectCtrl.apply(result), callback, CallingThread.ANY);
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }
}
