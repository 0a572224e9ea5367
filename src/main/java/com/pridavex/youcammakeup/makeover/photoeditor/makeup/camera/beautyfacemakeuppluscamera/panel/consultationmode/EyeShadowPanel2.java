/*
 * Applies the live eye shadow effect once both a palette and a pattern are selected, and keeps the
 * palette list's paired selection in step with it. createFilter builds the color list in one of
 * two ways. When the palette has a template name, template values are written into the palette's
 * colors at its color indexes and then reordered to follow those indexes. Otherwise a pattern
 * template is mapped onto the colors as they are. Taps on the five sub-palette color views, scroll
 * changes and filter toggles all end in updateSelectedColorIndex, which selects the chosen entry
 * plus a second entry and scrolls to them.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.text.TextUtils;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.AppContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class EyeShadowPanel2 extends LiveMakeupPanel {
    /**
     * Returned by getSkuListener; the only behavior it adds is sending the eye shadow page-view
     * event when the panel is dismissed.
     */
    SkuPanel.SkuPanelListener skuListener = new OneBrandBasePanel.TryoutListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeShadow).send();
        }
    };

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        // Stays null unless the effect is applied without an exception, so the caller gets null
        // when there is no filter, no selection, or a failed or interrupted apply.
        CLMakeupLiveFilter result = null;
        CLMakeupLiveFilter filter = liveCameraView.getApplyEffectCtrl().getEffectManager().getFilter();
        if (null != filter && hasSelectedItem()) {
            // hasSelectedItem is checked first, so both selections are expected here; the cast
            // relies on the secondary adapter holding PaletteItem entries, and the precondition
            // checks make a missing selection fail at once.
            SwatchListAdapter.PaletteItem paletteItem = (SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem();
            BasePatternAdapter.PatternItem patternItem = collageItems.getSelectedItem();
            Preconditions2.checkNotNull(paletteItem);
            Preconditions2.checkNotNull(patternItem);
            final String paletteId = paletteItem.getPaletteGuid();
            final String patternId = patternItem.getPatternId();
            // This list is changed in place in the template-name branch and is passed again to
            // buildLayers below, so the layers see the template values written in Step 1.
            final List<YMKPrimitiveData.PrimitiveColor> colors = paletteItem.getColors();
            final List<YMKPrimitiveData.PrimitiveColor> finalColors;

            if (!TextUtils.isEmpty(paletteItem.getPalette().getTemplateName())) {
                List<Integer> templateColors = PanelDataCenter.loadTemplate(patternId, paletteId, paletteItem.getPalette().getTemplateName()).getList();
                // Step 1 set the template colors to original index
                for (int i = 0; i < paletteItem.getPalette().getColorIndexes().size(); i++) {
                    // Entries past the end of the template list or pointing past the color list
                    // are skipped, not thrown. For example, with color indexes [2, 0] and one
                    // template value, only colors[2] is overwritten, with templateColors[0].
                    if (i < templateColors.size()
                            && paletteItem.getPalette().getColorIndexes().get(i) < colors.size()) {
                        colors.get(paletteItem.getPalette().getColorIndexes().get(i)).setValue(templateColors.get(i));
                    }
                }
                // Step 2 adding the right index(which be changed to right color) for right color set.
                finalColors = new ArrayList<>();
                for (int i = 0; i < paletteItem.getPalette().getColorIndexes().size(); i++) {
                    // The result follows the palette's index order, not list order. With indexes
                    // [2, 0] it is [colors[2], colors[0]], and out-of-range indexes are dropped,
                    // so it can be shorter than the index list.
                    if (paletteItem.getPalette().getColorIndexes().get(i) < colors.size()) {
                        finalColors.add(colors.get(paletteItem.getPalette().getColorIndexes().get(i)));
                    }
                }
            } else {
                // Without a template name, ColorMapper writes the loaded pattern template onto
                // colors in place, and that same list is used for the effect.
                TemplateConsts.ColorMapper.applyColors(colors, PanelDataCenter.loadTemplate(patternId, paletteId), 0);
                finalColors = colors;
            }

            // Posted to the UI thread because updateSelectedColorIndex changes adapter selection
            // and scrolls the RecyclerView.
            AppContext.runOnUiThread(this::updateSelectedColorIndex);

            ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getApplyEffectCtrl().newBuilder()
                    .setMode(getBeautyMode())
                    .setPatternId(patternId)
                    .setPaletteId(paletteId)
                    .setColors(finalColors);
            // Layer 0 is set on the builder before PanelDataCenter adds the template, and
            // setLayers then adds per-layer data built from colors (after Step 1) and the
            // palette's color indexes.
            PanelDataCenter.setTemplate(getBeautyMode(), builder.setLayer(0));
            ApplyEffectCtrl.ApplyEffectResult applyEffectResult = builder.setLayers(CameraEyeShadowPanel.buildLayers(patternId, paletteId, colors, paletteItem.getPalette().getColorIndexes()))
                    .build();
            try {
                // get() blocks the calling thread until the effect has been applied; an interrupt
                // or a failure inside the effect is only logged, and null is returned.
                liveCameraView.getApplyEffectCtrl().applyEffect(applyEffectResult).get();
                result = filter;
            } catch (InterruptedException | ExecutionException e) {
                Log.e("OneBrandEyeShadowPanel", "", e);
            }
        }
        return result;
    }

    @Override
    protected boolean isFlingEnabled() {
        // Flinging is off when there is no palette adapter or when the palette at the selected
        // position is locked.
        return adapterObserver != null && !((LiveEyeShadowPaletteAdapter) adapterObserver).isLocked(adapterObserver.getSelectedPosition());
    }

    @Override
    protected void setFilterEnabled(boolean enabled) {
        super.setFilterEnabled(enabled);
        // Re-runs the paired selection after the base class toggles the filter, so both entries
        // stay highlighted.
        updateSelectedColorIndex();
    }

    @Override
    protected boolean isSkuLocked() {
        return false;
    }

    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        return new LiveEyeShadowPaletteAdapter(getActivity());
    }

    @Override
    void loadSkuState() {
        super.loadSkuState();
        // One method reference serves all five sub-palette color view types, so a tap on any of
        // them hides the hint and moves the selection to that position.
        SelectableAdapter.Trigger trigger = this::onTriggerSelected;
        adapterObserver.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_1.ordinal(), trigger);
        adapterObserver.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_2.ordinal(), trigger);
        adapterObserver.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_3.ordinal(), trigger);
        adapterObserver.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_4.ordinal(), trigger);
        adapterObserver.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_5.ordinal(), trigger);
    }

    private boolean onTriggerSelected(SelectableAdapter.ViewHolder holder) {
        dismissHint();
        setScrollPosition(holder.getItemPosition());
        return true;
    }

    @Override
    void createFilterFuture() {
        super.createFilterFuture();
        // Turns off item animations on this panel's list after the base class starts the filter
        // setup.
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected void setScrollPosition(int pos) {
        super.setScrollPosition(pos);
        // Runs after the base class has moved the selection, so the pairing is computed from the
        // new position.
        updateSelectedColorIndex();
    }

    @Override
    protected DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getEyeShadowState();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    // Selects the current item together with its paired entry and scrolls them into view.
    private void updateSelectedColorIndex() {
        // Position 0 and negative positions are skipped, so nothing is reselected or scrolled for
        // them.
        int sel = adapterObserver.getSelectedPosition();
        if (sel > 0) {
            List<Integer> indexes = new ArrayList<>();
            indexes.add(sel);
            SwatchListAdapter.PaletteItem item = (SwatchListAdapter.PaletteItem) adapterObserver.getItem(sel);
            // If indexOf returns the selected position itself, the next position is paired
            // instead. Example: sel 4 and indexOf 2 give [4, 2] and a scroll to 4; sel 4 and
            // indexOf 4 give [4, 5] and a scroll to 5.
            int index = ((LiveEyeShadowPaletteAdapter) adapterObserver).indexOf(item.getPaletteGuid());
            indexes.add(index == sel ? sel + 1 : index);
            adapterObserver.setSelectedItems(indexes);

            int position = Math.max(indexes.get(0), indexes.get(1));
            RecyclerScrollUnit.scrollToPosition(getRecyclerView(), position);
        }
    }
}
