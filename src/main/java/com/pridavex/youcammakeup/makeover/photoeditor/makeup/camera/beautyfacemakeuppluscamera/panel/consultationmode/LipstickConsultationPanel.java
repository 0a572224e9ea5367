/*
 * Backs the live-camera lipstick panel in consultation mode. loadFromIntent fills a palette
 * adapter from the SKU controller's colours and attaches it to the panel's recycler. createFilter
 * turns the selected palette and pattern into an effect, applies it and waits for it to finish,
 * then returns the renderer's live filter, or null when nothing can be applied. Swiping is allowed
 * only while a real colour, not the "none" entry, is selected. The SKU panel listener sends a
 * LipColor page-view event when the panel is dismissed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.PaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;
import java.util.concurrent.ExecutionException;

public final class LipstickConsultationPanel extends LiveMakeupPanel {
    @Override
    void loadFromIntent() {
        // Wraps the controller's panel in a SkuUnit and binds the adapter to it, before any items
        // are loaded.
        new SkuUnit(skuController.getPanel()).bindWidget(adapterObserver);

        // Clearing first means the freshly loaded list starts with no selected entry.
        adapterObserver.clearSelection();

        // The palette list is built from the controller's colour count, so it has as many colours
        // as the controller reports.
        adapterObserver.setItems(skuController.getPaletteListByColors(skuController.getColorCount()));

        getRecyclerView().setAdapter(adapterObserver);

        // initPanel runs last, after the adapter already sits on the recycler.
        initPanel();
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupState.lipstickLevel();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.LIP_STICK;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        CLMakeupLiveFilter clFilter = liveCameraView.getEffectCtrl().getRenderer().getLiveFilter();

        // Without a live filter or a selected item, no effect is built and the caller gets null.
        if (clFilter == null || !hasSelectedItem()) {
            return null;
        }

        PaletteAdapter.PaletteItem paletteItem =
                (PaletteAdapter.PaletteItem) adapterObserver.getSelectedItem();
        BasePatternAdapter.PatternItem patternItem =
                collageItems.getSelectedItem();

        final String paletteName = paletteItem.getPaletteGuid();
        String patternName = patternItem.getGuid();
        final BeautyMode bt = getBeautyMode();

        // Colours for the selected palette come from the controller. A null list resets the live
        // view to the bare lipstick mode and yields null.
        List<YMKPrimitiveData.PrimitiveColor> pcList =
                getPaletteColors(skuController, bt, adapterObserver);

        if (pcList == null) {
            CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
            return null;
        }


        // This request is used only to derive the effect config passed to the builder below.
        final ApplyEffectCtrl.ApplyEffectRequest er =
                new ApplyEffectCtrl.ApplyEffectRequest.Builder()
                        .setBeautyMode(getBeautyMode())
                        .setPaletteGuid(paletteName)
                        .setPatternGuid(patternName)
                        .build();

        final ApplyEffectCtrl.EffectBuilder b =
                liveCameraView
                        .getEffectCtrl()
                        .newEffectBuilder()
                        .setBeautyMode(bt)
                        .setPatternGuid(patternName)
                        .setPaletteGuid(paletteName)
                        .setColors(pcList)
                        .setEffectConfig(PanelDataCenter.toEffectConfig(er));

        // The builder's first setting is stored under the lipstick mode before build, so the panel
        // data matches the effect about to be applied.
        PanelDataCenter.updateSetting(getBeautyMode(), b.getSetting(0));

        final ApplyEffectCtrl.ApplyEffectResult ar = b.build();

        try {
            // get() blocks until the effect is applied. If it is interrupted or fails, the error
            // is logged and null is returned, the same result as having no selection.
            liveCameraView.getEffectCtrl().applyEffect(ar).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("MultiBrandLipstickPanel", "", e);
            return null;
        }

        return clFilter;
    }

    @Override
    protected boolean isSwipeEnabled2() {
        // The cast relies on createSecondaryAdapter producing a LipstickPaletteAdapter2. Swiping
        // is off when there is no adapter or the "none" entry is selected.
        return adapterObserver != null && !((MultiBrandPaletteAdapter.LipstickPaletteAdapter2) adapterObserver).isNonePosition(adapterObserver.getSelectedPosition());
    }

    @Override
    protected PaletteAdapter<?, ?> createSecondaryAdapter() {
        return new MultiBrandPaletteAdapter.LipstickPaletteAdapter2(this.getActivity());
    }

    /**
     * Returned by getSkuListener. It logs a LipColor feature-room page view each time the SKU
     * panel is dismissed.
     */
    SkuPanel.SkuPanelListener logListener = new TryoutListener() {
        @Override
        public void onDismiss() {
            /** Log Panel View */
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.LipColor).send();
        }
    };

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() { return logListener;  }
}
