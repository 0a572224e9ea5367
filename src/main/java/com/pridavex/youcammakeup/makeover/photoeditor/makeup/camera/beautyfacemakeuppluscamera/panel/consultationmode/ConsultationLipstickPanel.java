/*
 * Live-camera lipstick panel for consultation mode. initPanel fills the palette list with the
 * palettes for the SKU controller's current pattern. createFilter reads the selected palette and
 * pattern, looks up their colors, saves the first layer setting, and waits for the effect
 * controller to apply the effect before it returns the shared makeup live filter. Every failure
 * path in createFilter returns null: no filter, no selection, no colors, or an interrupted or
 * failed apply.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;
import java.util.concurrent.ExecutionException;

public final class ConsultationLipstickPanel extends LiveMakeupPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.LIP_STICK;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {

        // The filter is fetched first so the method can return before doing any work when the
        // provider has no live filter.
        final CLMakeupLiveFilter liveFilter = liveCameraView.getEffectController().getFilterProvider().getMakeupLiveFilter();

        if (liveFilter == null || !hasSelectedItem()) {
            return null;
        }

        // The palette comes from adapterObserver and the pattern from collageItems, and their
        // GUIDs go into both the request and the effect builder so the two stay in step.
        final SwatchListAdapter.PaletteItem paletteItem = (SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem();
        final BasePatternAdapter.PatternItem patternItem = collageItems.getSelectedItem();
        String paletteItemGuid = paletteItem.getGuid();
        String patternItemGuid = patternItem.getPattern().getGuid();
        final List<YMKPrimitiveData.PrimitiveColor> colors = getPaletteColors(skuController, getBeautyMode(), adapterObserver);

        // When there are no colors, the beauty mode is applied through CameraBasePanel.applyMode
        // instead, and no filter is returned.
        if (colors == null) {
            CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
            return null;
        }

        // This request is used only to look up effect parameters from PanelDataCenter;
        // effectBuilder below builds the effect itself.
        ApplyEffectCtrl.ApplyEffectRequest applyEffectRequest = new ApplyEffectCtrl.ApplyEffectRequest.Builder()
                .setBeautyMode(getBeautyMode())
                .setPaletteGuid(paletteItemGuid)
                .setPatternGuid(patternItemGuid)
                .build();

        ApplyEffectCtrl.EffectBuilder effectBuilder = liveCameraView.getEffectController().newEffectBuilder().setBeautyMode(getBeautyMode())
                .setPatternGuid(patternItemGuid)
                .setPaletteGuid(paletteItemGuid)
                .setColors(colors)
                .setEffectParams(PanelDataCenter.getEffectParams(applyEffectRequest));

        // Only the setting of layer 0 is stored for the lipstick mode, and it is taken before
        // build is called.
        PanelDataCenter.saveLayerSetting(getBeautyMode(), effectBuilder.getLayerSetting(0));

        ApplyEffectCtrl.ApplyEffectResult effectResult = effectBuilder.build();

        try {
            // get() blocks the calling thread until the apply future completes, so the filter is
            // returned only after the effect has been applied.
            liveCameraView.getEffectController().applyEffect(effectResult).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("OneBrandLipstickPanel", "", e);
            return null;
        }

        return liveFilter;
    }

    @Override
    protected boolean isFlingEnabled() {
        // Fling is allowed only when an adapter exists and the selected row is not the none item;
        // the cast requires adapterObserver to be a LipstickPaletteAdapter.
        return adapterObserver != null && !((OneBrandPaletteAdapter.LipstickPaletteAdapter)adapterObserver).isNoneItem(adapterObserver.getSelectedPosition());
    }

    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        return new OneBrandPaletteAdapter.LipstickPaletteAdapter(getActivity());
    }

    @Override
    void initPanel() {
        // The SKU widget is bound first. The old selection is then cleared before the items are
        // replaced with the palettes for the current pattern key, and syncSelectionState restores
        // the selection once the adapter is attached.
        new SkuUnit(skuController.getSkuType())
                .bindWidget(adapterObserver);

        adapterObserver.clearSelection();
        adapterObserver.setItems(skuController.getPalettesFor(skuController.getCurrentPatternKey()));

        recyclerView.setAdapter(adapterObserver);

        syncSelectionState();
    }

    @Override
    protected DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getLipstickLevel();
    }

    /**
     * Sends a LipColor page-view event when the SKU panel is dismissed.
     */
    SkuPanel.SkuPanelListener lipstickListener = new TryoutListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.LipColor).send();
        }
    };

    @Override
    public SkuPanel.SkuPanelListener getPanelListener() {
        return lipstickListener;
    }
}
