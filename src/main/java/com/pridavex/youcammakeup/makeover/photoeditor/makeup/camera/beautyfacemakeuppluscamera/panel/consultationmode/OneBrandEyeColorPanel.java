/*
 * Drives the live-camera eye-color panel. Patterns load into collageItems, which is then shown in
 * the main list. Choosing a pattern sets it on the SKU controller, refreshes the palettes unless
 * they are fixed, selects row 1 and reloads the filter. createFilter reads the selected palette
 * and pattern, resolves their colors and pattern index, stores the effect state in PanelDataCenter
 * and applies it to the camera, waiting until that finishes. sendTryoutEvent completes only after
 * the patterns have loaded and onPalettesLoaded has wired the list on the main thread.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.PatternAdapterBinder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class OneBrandEyeColorPanel extends LiveMakeupPanel {
    private final boolean enabled = false;

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    protected void initPatternClickListener() {
        // Every row in the pattern list routes to onPatternSelected, which resets the panel before
        // selecting.
        collageItems.setClickListenerForAll(c -> onPatternSelected(c));
    }

    private boolean onPatternSelected(SelectableAdapter.ViewHolder holder) {
        resetPanel();
        setSelectedIndex(holder.getItemPosition());
        return true;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        final CLMakeupLiveFilter filter = liveCameraView.getCameraController().getLiveRenderer().getLiveFilter();
        // With no live filter or no selected item, nothing is applied and null is returned.
        if (filter == null || !hasSelectedItem()) {
            return null;
        }

        SwatchListAdapter.PaletteItem p = (SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem();
        BasePatternAdapter.PatternItem item = collageItems.getSelectedItem();
        String resId = p.getPaletteId();
        String patternId = item.getPatternId();

        List<YMKPrimitiveData.PrimitiveColor> rgbs = getPaletteColors(skuController, getBeautyMode(), adapterObserver);
        // When the palette yields no colors, the eye-contact effect is cleared from the camera
        // instead of being applied without colors.
        if (CollectionUtils.isEmpty(rgbs)) {
            CameraBasePanel.clearEffect(liveCameraView, getBeautyMode());
            return null;
        }

        // A lookup result of -1 falls back to 0, so a pattern and palette pair missing from the
        // panel data uses index 0.
        int index = PanelDataCenter.getPatternIndex(patternId, resId);
        if (index == -1) {
            index = 0;
        }

        ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getCameraController().getApplyEffectCtrl().createBuilder(getBeautyMode())
                .setPatternGuid(patternId)
                .setPaletteGuid(resId)
                .setColors(rgbs)
                .setPatternIndex(index);
        // The state is stored before the effect is built and applied, so PanelDataCenter holds it
        // even if applyEffect later fails.
        PanelDataCenter.storePanelState(getBeautyMode(), builder.toEffectState(0));

        ApplyEffectCtrl.ApplyEffectResult result = builder.build();

        // apply immediately and synchronized
        try {
            // Blocks until the camera controller has applied the result. On interruption or
            // failure the error is logged and null is returned.
            liveCameraView.getCameraController().applyEffect(result).get();
            return filter;
        } catch (InterruptedException | ExecutionException e) {
            Log.e("OneBrandEyeColorPanel", "", e);
        }
        return null;
    }

    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.EYE_CONTACT);
    }

    @Override
    protected OneBrandPatternAdapter createAdapter(RecyclerView recyclerView) {
        return new OneBrandPatternAdapter.LiveEyeColorPatternAdapter(this, recyclerView);
    }

    @Override
    void initPanel() {
        // The palette list starts empty and is filled from the controller before the adapter is
        // attached and the click handlers are registered.
        adapterObserver.setItems(java.util.Collections.<SkuUnit2.Palette>emptyList());
        adapterObserver.setPalettes(skuController.getPalettes());
        recyclerView.setAdapter(adapterObserver);
        loadSkuState();
    }

    @Override
    protected SubPaletteAdapter<?, ?> getPaletteAdapter() {
        return collageItems;
    }

    @Override
    io.reactivex.Completable sendTryoutEvent() {
        // Rebinds collageItems to the controller's feature mode and empties it before the async
        // load, so no stale patterns show while loading. The chain switches to the main thread
        // before onPalettesLoaded runs.
        PatternAdapterBinder reload =
                new PatternAdapterBinder(skuController.getFeatureMode());
        reload.bind(collageItems);
        collageItems.setItems(java.util.Collections.emptyList());
        return collageItems.loadPatternsAsync(skuController.getPatterns())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .ignoreElement()
                .andThen(io.reactivex.Completable.fromCallable((Callable<Object>) this::onPalettesLoaded));
    }

    /**
     * Hides the pattern toggle and the separate pattern recycler. It then puts collageItems into
     * the main list, so patterns are picked there and their clicks reach onPatternSelected.
     */
    private Object onPalettesLoaded() throws Exception {
        // The pattern-list toggle (the panel's right button).
        View rightButton = findView(R.id.seventhView);
        rightButton.setVisibility(View.GONE);
        rightButton.setActivated(false);
        setViewsVisibility(View.GONE, new int[]{R.id.patternRecyclerView});
        getListView().setAdapter(collageItems);
        initPatternClickListener();
        return io.reactivex.Completable.complete();
    }

    @Override
    protected void setSelectedIndex(int index) {
        // The NONE pattern only applies the current look. Any other pattern updates the controller
        // and reapplies the pattern metadata first, then the metadata of the newly selected SKU
        // item.
        collageItems.selectItem(index);
        BasePatternAdapter.PatternItem item =
                collageItems.getSelectedItem();
        SkuUnit2.Pattern2 pattern = item.getPattern();
        if (pattern == SkuUnit2.Pattern2.NONE) {
            applyCurrentLook();
        } else {
            skuController.setPattern(pattern);
            skuController.setPatternSelected(true);
            applyMetadata(pattern.getPatternMetadata());
            // Palettes are reloaded for the new pattern only when the controller does not keep a
            // fixed palette.
            if (!skuController.isPaletteFixed()) {
                adapterObserver.setPalettes(skuController.getPalettes());
            }
            selectFirstItem();
            applyMetadata(skuController.getSelectedSkuItem());
            loadFilterAsync();
        }
    }

    @Override
    protected void clearPanel() {
        adapterObserver.setItems(java.util.Collections.<SkuUnit2.Palette>emptyList());
    }

    private void selectFirstItem() {
        // Always selects position 1, not position 0.
        adapterObserver.selectItem(1);
    }

    @Override
    protected DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getEyeColorLevel();
    }

    /**
     * Tryout listener that reports a feature-room page view for eye color.
     */
    SkuPanel.SkuPanelListener panelListener = new OneBrandBasePanel.TryoutListener() {
        @Override
        public void sendFeatureRoomEvent() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeColor).send();
        }
    };

    @Override
    public SkuPanel.SkuPanelListener getPanelListener() {
        return this.panelListener;
    }
}
