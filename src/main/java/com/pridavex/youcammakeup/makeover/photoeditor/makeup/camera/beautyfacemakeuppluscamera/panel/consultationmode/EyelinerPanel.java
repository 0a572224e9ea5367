/*
 * Applies a single-color eyeliner effect from the selected palette and pattern, using the
 * palette's primary color. It blocks until the effect is done and falls back to applying the mode
 * alone when there is no primary color. The palette list is a LivePaletteAdapter in eye-line mode,
 * and flinging is off while its none item is selected.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class EyelinerPanel extends LiveMakeupPanel {
    /**
     * Sends the eyeliner page-view event when the SKU panel is dismissed.
     */
    SkuPanel.SkuPanelListener skuListener = new OneBrandBasePanel.TryoutListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeLiner).send();
        }
    };

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LINES;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        CLMakeupLiveFilter result = null;
        // Result stays null unless a filter exists, an item is selected and the effect is applied
        // without an exception.
        CLMakeupLiveFilter filter = liveCameraView.getMakeupCtrl().getFilterHolder().getLiveFilter();
        if (null != filter && hasSelectedItem()) {
            String paletteId = ((SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem()).getGuid();
            // The pattern comes from the selected collage item, unlike the eyelashes panel, which
            // uses the SKU's default pattern.
            String patternId = collageItems.getSelectedItem().getPattern().getGuid();
            YMKPrimitiveData.PrimitiveColor color = getPrimaryColor(skuController, getBeautyMode(), adapterObserver);

            // With no primary color, only the beauty mode is applied and null is returned,
            // skipping the effect builder.
            if (color == null) {
                CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
                return null;
            }

            ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getApplyEffectCtrl().newBuilder()
                    .setMode(getBeautyMode())
                    .setPatternId(patternId)
                    .setPaletteId(paletteId)
                    .setColors(Collections.singletonList(color));
            // Layer 0 is set on the builder before PanelDataCenter adds the eyeliner template.
            PanelDataCenter.setTemplate(getBeautyMode(), builder.setLayer(0));
            ApplyEffectCtrl.ApplyEffectResult applyEffectResult = builder.build();
            try {
                // Blocks the calling thread until the effect has been applied; an interrupt or a
                // failure is logged, and null is returned.
                liveCameraView.getApplyEffectCtrl().applyEffect(applyEffectResult).get();
                result = filter;
            } catch (InterruptedException | ExecutionException e) {
                Log.e("OneBrandEyelinerPanel", "", e);
            }
        }
        return result;
    }

    @Override
    protected boolean isFlingEnabled() {
        // Flinging is off when there is no adapter or when the selected position holds the none
        // item.
        return adapterObserver != null && !((OneBrandPaletteAdapter.LivePaletteAdapter) adapterObserver).isNoneItem(adapterObserver.getSelectedPosition());
    }

    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        // The palette list uses the eye-line feature mode, and isFlingEnabled relies on this
        // adapter type in its cast.
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.EYE_LINE);
    }

    @Override
    protected DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.buildEyeLines();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }
}
