/*
 * Drives the live-camera eye contact panel, where the two adapters sit in swapped recyclers.
 * findRecyclerView binds the pattern adapter to the SKU unit and loads the SKU's patterns;
 * finishInit then runs on the main thread, places the pattern adapter in paletteRecycler and
 * installs the pattern click handlers. loadFromIntent places the palette adapter in
 * patternRecycler. A pattern click goes through setCurrentPosition, which resets the panel for the
 * NONE pattern; for any other pattern it applies the pattern's SKU, selects palette position 1 and
 * resubscribes the filter. createFilter then builds the effect from the selected pattern, palette
 * and colours, saves its state and waits for the live camera to apply it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.ExecutionException;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class ConsultationEyeContactFallbackPanel extends ConsultationPanel {
    private final boolean skipInit;

    // for analytics
    SkuPanel.SkuPanelListener skuPanelListener = new MultiBrandBasePanel.PanelListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeColor).send();
        }
    };

    public ConsultationEyeContactFallbackPanel() {
        skipInit = false;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    protected void refreshIfAvailable() {
        // Every pattern row sends its click to onPatternClick.
        patternAdapter.setClickListenerForAll(holder -> onPatternClick(holder));
    }

    private boolean onPatternClick(SelectableAdapter.ViewHolder holder) {
        refreshSelections();
        setCurrentPosition(holder.getPosition());
        return true;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        CLMakeupLiveFilter filter = liveCameraView.getMakeupCtrl().getFilterHolder().getLiveFilter();

        if (filter == null) {
            return null;
        }

        // A disabled item produces no filter.
        if (!isItemEnabled()) {
            return null;
        }

        SwatchListAdapter.PaletteItem paletteItem = (SwatchListAdapter.PaletteItem)paletteAdapter.getSelectedItem();
        BasePatternAdapter.PatternItem pattern = patternAdapter.getSelectedItem();
        // Both selections are dereferenced without a check, so this needs a selected palette and a
        // selected pattern.
        final String subGuid = paletteItem.getGuid();
        final String guid = pattern.getGuid();

        List<YMKPrimitiveData.PrimitiveColor> colors = getPaletteColors(skuController, getBeautyMode(), paletteAdapter);

        // With no colours for the selection, applyMode is called for the eye contact mode and no
        // filter is returned.
        if (CollectionUtils.isEmpty(colors)) {
            CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
            return null;
        }

        // If PanelDataCenter does not find the pattern and palette (-1), position 0 is used.
        int loadPosition = PanelDataCenter.indexOf(guid, subGuid);
        if (loadPosition == -1) {
            loadPosition = 0;
        }

        ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getController().getBuilder()
                .forMode(getBeautyMode())
                .setGuid(guid)
                .setSubGuid(subGuid)
                .setColors(colors)
                .setPosition(loadPosition);

        // State 0 of the builder is saved before the build, so the stored effect holds this
        // selection even if the apply below fails.
        PanelDataCenter.saveEffect(getBeautyMode(), builder.getState(0));

        ApplyEffectCtrl.ApplyEffectResult result = builder.build();
        // Blocks until the effect is applied. An interrupt or failure is logged and returns null.
        try {
            liveCameraView.getMakeupCtrl().applyEffect(result).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("MultiBrandEyeColorPanel", "", e);
            return null;
        }

        return filter;
    }

    @Override
    protected SwatchListAdapter<?, ?> createSecondaryAdapter() {
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.EYE_CONTACT);
    }

    @Override
    protected MultiBrandPatternAdapter createAdapter(RecyclerView recyclerView) {
        return new MultiBrandPatternAdapter.LiveEyeColorPatternAdapter(this, recyclerView);
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupState.getCurrentEyeContact();
    }

    @Override
    void loadFromIntent() {
        // The palette adapter goes into patternRecycler here, while finishInit puts the pattern
        // adapter into paletteRecycler.
        paletteAdapter.clearSelection();
        paletteAdapter.setPalettes(skuController.getPalettes());
        patternRecycler.setAdapter(paletteAdapter);
        initPanel();
    }

    @Override
    Completable findRecyclerView() {
        SkuUnit skuUnit = new SkuUnit(skuController.getPanel());
        skuUnit.bindWidget(patternAdapter);

        // The selection is cleared before loading, so no earlier pattern stays selected.
        patternAdapter.clearSelection();

        // Once the patterns are loaded, finishInit runs on the main thread; its return value is
        // discarded by Completable.fromCallable.
        return patternAdapter.loadItems(skuController.getPatterns())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .andThen(Completable.fromCallable(this::finishInit));
    }

    private Object finishInit() throws Exception {
        toggleView.setVisibility(View.GONE);
        toggleView.setActivated(false);

        setVisibilityOf(View.GONE, R.id.fragment_live_multi_brand_eye_color_hair_color_title);

        // The pattern adapter is shown in paletteRecycler, matching the scroll targets used in
        // refreshSelections.
        paletteRecycler.setAdapter(patternAdapter);

        refreshIfAvailable();

        return Completable.complete();
    }

    @Override
    protected void setCurrentPosition(int position) {
        patternAdapter.setSelectedPosition(position);

        BasePatternAdapter.PatternItem item= patternAdapter.getSelectedItem();
        SkuUnit2.Pattern2 pattern = item.getData();
        // The NONE pattern clears the panel and the palette selection. Any other pattern is
        // applied to the SKU unit, which resolves its default palette and panel SKU before the
        // palettes are shown.
        if (pattern == SkuUnit2.Pattern2.NONE) {
            resetPanel();
            paletteAdapter.clearSelection();
        } else {
            skuController.applyPattern(pattern);
            skuController.resolveDefaultPalette(true);
            skuController.setPanelSku(pattern.getSku());

            // Built-in SKUs keep the palettes already in the adapter.
            if (!skuController.isBuiltin()) {
                paletteAdapter.setPalettes(skuController.getPalettes());
            }

            selectDefaultPalette();
            applySkuSelection(skuController.getDefaultPalette());

            subscribeFilter();
        }
    }

    private void selectDefaultPalette() {
        // Position 1 is selected no matter which default palette was resolved; applySkuSelection
        // then uses the SKU unit's own default palette.
        paletteAdapter.setSelectedPosition(1);
    }

    @Override
    protected void refreshSelections() {
        super.refreshSelections();
        if (getPrimaryAdapter() != null) {
            // The primary index scrolls paletteRecycler and the sub index scrolls the recycler
            // view, matching the swapped adapters.
            RecyclerScrollUnit.scrollToPosition(getPaletteRecycler(), getSelectedIndex());
        }

        if (getSecondaryAdapter() != null) {
            RecyclerScrollUnit.scrollToPosition(getRecyclerView(), getSelectedSubIndex());
        }
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuPanelListener;
    }
}
