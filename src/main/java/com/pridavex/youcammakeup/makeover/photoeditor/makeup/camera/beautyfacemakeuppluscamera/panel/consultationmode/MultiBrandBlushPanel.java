/*
 * Blush version of the multi-brand panel: the beauty mode is fixed to BLUSH, the palette adapter
 * is a BLUSH ex adapter, and the edit level comes from LiveMakeupState. createFilter turns the
 * selected palette and pattern into one primary color, saves the effect parameters, applies the
 * effect and waits for it. It returns null when there is no filter, no valid selection or no
 * color. Swiping is blocked while the none item is selected.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class MultiBrandBlushPanel extends ConsultationPanel {

    /**
     * Sends the blush page-view event when onResume calls onDismiss. onOpen and onClose come from
     * the base PanelListener.
     */
    SkuPanel.SkuPanelListener panelListener = new MultiBrandBasePanel.PanelListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Blush).send();
        }
    };

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BLUSH;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        final CLMakeupLiveFilter filter = liveCameraView.getLiveCtrl().getFilterHolder().getLiveFilter();


        // Returns null when there is no live filter or no valid primary selection.
        if (filter == null || !isItemEnabled()) {
            return null;
        }

        // Requires the selected palette item to be a PaletteItem.
        final String paletteGuid = ((SwatchListAdapter.PaletteItem)paletteAdapter.getSelectedItem()).getGuid();
        final String patternGuid = patternAdapter.getSelectedItem().getGuid();

        YMKPrimitiveData.PrimitiveColor primitiveColor = getPrimaryColor(skuController, getBeautyMode(), paletteAdapter);

        // Without a color, the mode is applied through CameraBasePanel and no filter is returned.
        if (primitiveColor == null) {
            CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
            return null;
        }

        ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getLiveCtrl()
                .newEffectBuilder()
                .setBeautyMode(getBeautyMode())
                .setPatternGuid(patternGuid)
                .setPaletteGuid(paletteGuid)
                .setColors(Collections.singletonList(primitiveColor));

        // Parameters of the first effect entry are saved before the job is built.
        PanelDataCenter.saveEffectParams(getBeautyMode(),
                    builder.getParams(0));

        final ApplyEffectCtrl.ApplyEffectResult job = builder.build();

        try {
            // Blocks until the effect is applied. This runs on the background thread started by
            // loadFilterAsync.
            liveCameraView.getLiveCtrl().apply(job).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("MultiBrandBlushPanel", "", e);
            return null;
        }

        return filter;
    }

    @Override
    protected boolean isSwipeEnabled2() {
        if (paletteAdapter == null) {
            return false;
        }

        // The cast relies on createSecondaryAdapter producing a MultiBrandPaletteExAdapter.
        MultiBrandPaletteAdapter.MultiBrandPaletteExAdapter exAdapterAdapter = (MultiBrandPaletteAdapter.MultiBrandPaletteExAdapter) this.paletteAdapter;

        // Swiping is enabled unless the selected palette position is the none item.
        return !exAdapterAdapter.isNoneItem(exAdapterAdapter.getSelectedPosition());
    }

    @Override
    protected SwatchListAdapter<?, ?> createSecondaryAdapter() {
        return new MultiBrandPaletteAdapter.MultiBrandPaletteExAdapter(getActivity(), SkuBeautyMode.FeatureMode.BLUSH);
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupState.getBlushLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getPanelListener() {
        return panelListener;
    }
}
