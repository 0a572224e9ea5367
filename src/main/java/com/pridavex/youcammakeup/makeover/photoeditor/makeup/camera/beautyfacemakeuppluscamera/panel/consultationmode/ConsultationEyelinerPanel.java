/*
 * Drives the consultation eyeliner panel. createFilter reads the guids of the selected palette and
 * pattern and the primary color, resetting the effect when there is no color. Otherwise it builds
 * a single-color effect, saves its color setting and blocks until the effect is applied. The
 * palette adapter is built for the eye-line feature mode, swiping is blocked on the none item, and
 * dismissing the sku panel sends an eyeliner page-view event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupPanel;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class ConsultationEyelinerPanel extends ConsultationPanel {

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LINES;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        // The live filter is returned only after a successful apply. Null is returned when there
        // is no filter, the item is disabled, there is no color, or applying fails.
        CLMakeupLiveFilter filter = liveCameraView.getMakeupCtrl().getFilterHolder().getLiveFilter();

        if (filter != null && isItemEnabled()) {
            // get selected pattern and color
            final String paletteName = ((SwatchListAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getGuid();
            final String patternName = patternAdapter.getSelectedItem().getPattern().getGuid();

            // The primary color is taken through the sku controller and the palette adapter. Null
            // means there is nothing to draw, so the effect for this mode is reset.
            YMKPrimitiveData.PrimitiveColor currentColor = getPrimaryColor(skuController, getBeautyMode(), paletteAdapter);

            if (currentColor == null) {
                CameraBasePanel.resetEffect(liveCameraView, getBeautyMode());

                return null;
            }

            ApplyEffectCtrl.EffectBuilder builder =
                    // set apply effect builder
                    liveCameraView.getMakeupCtrl().getEffectCtrl()
                            .newEffect(getBeautyMode())
                            .setPatternGuid(patternName)
                            .setPaletteGuid(paletteName)
                            .setColors(Collections.singletonList(currentColor));
            // The first color setting of the single-color builder is saved before the effect is
            // built.
            PanelDataCenter.saveColorSetting(getBeautyMode(), builder.getColorSetting(0));

            ApplyEffectCtrl.ApplyEffectResult effect = builder.build();

            try {
                // get() blocks until the effect has been applied. Interruption or failure is
                // logged and yields null.
                liveCameraView.getMakeupCtrl().applyEffect(effect).get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e("MultiBrandEyelinerPanel", "", e);
                return null;
            }
        } else {
            return null;
        }

        return filter;
    }

    @Override
    protected boolean isSwipeEnabled2() {
        // Swiping is allowed only when a palette adapter exists and the selected row is not the
        // none item.
        return paletteAdapter != null && !((MultiBrandPaletteAdapter.LivePaletteAdapter) paletteAdapter).isNoneItem(paletteAdapter.getSelectedPosition());
    }

    @Override
    protected SwatchListAdapter<?, ?> createSecondaryAdapter() {
        return new MultiBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.EYE_LINE);
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupPanel.getEyelinerLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    SkuPanel.SkuPanelListener skuListener = new MultiBrandBasePanel.PanelListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeLiner).send();
        }
    };

}
