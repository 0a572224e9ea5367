/*
 * Drives the consultation eye shadow panel on the live camera. When an item is enabled,
 * createFilter reads the selected palette and pattern and works out per-color intensities. It then
 * builds an effect through the makeup controller's effect builder, saves the color setting and
 * blocks until the effect is applied. Palette color taps, filter refreshes and item choices all
 * end in scrollToSelected, which marks a pair of palette positions as selected and scrolls the
 * recycler to the later one. Dismissing the sku panel sends an eye shadow page-view event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow.EyeShadowPatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow.EyeShadowPaletteAdapter;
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

public final class ConsultationEyeShadowPanel extends ConsultationPanel
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_live_conultation_mode_eyeshadow, container, false);

        return rootView;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        // The live filter is read first and returned unchanged on success. Null is returned when
        // there is no filter, the item is disabled, or applying the effect fails.
        CLMakeupLiveFilter filter = liveCameraView.getMakeupCtrl().getFilterHolder().getLiveFilter();

        if (filter != null && isItemEnabled()) {
            // get selected pattern and color
            SwatchListAdapter.PaletteItem palette = (SwatchListAdapter.PaletteItem) paletteAdapter.getSelectedItem();
            BasePatternAdapter.PatternItem pattern = patternAdapter.getSelectedItem();

            // Both selections must be present before their guids are read below.
            Preconditions2.checkNotNull(palette);
            Preconditions2.checkNotNull(pattern);

            final String paletteName = palette.getGuid();
            final String patternName = pattern.getData().getGuid();

            List<YMKPrimitiveData.PrimitiveColor> colors = palette.getColors();
            List<YMKPrimitiveData.PrimitiveColor> currentColor;

            // With a color set id, stored intensities are matched to colors through the sku's
            // color indices. Entry i goes to colors[indices[i]], and entries past either list are
            // skipped. Example: indices [2,0], stored [40,70] and three colors give colors[2]=40
            // and colors[0]=70.
            if (!TextUtils.isEmpty(palette.getSkuItem().getColorSetId())) {
                List<Integer> preData = PanelDataCenter.getColorIntensities(patternName, paletteName, palette.getSkuItem().getColorSetId()).getList();
                for (int i = 0; i < palette.getSkuItem().getColorIndices().size(); ++i) {
                    if (i < preData.size() && palette.getSkuItem().getColorIndices().get(i) < colors.size()) {
                        colors.get(palette.getSkuItem().getColorIndices().get(i)).setIntensity(preData.get(i));
                    }
                }
                // Only the colors named by the indices are sent, in index order, so indices [2,0]
                // give [colors[2], colors[0]]; an out-of-range index is dropped.
                currentColor = new ArrayList<>();
                for (int i = 0; i < palette.getSkuItem().getColorIndices().size(); ++i) {
                    if (palette.getSkuItem().getColorIndices().get(i) < colors.size()) {
                        currentColor.add(colors.get(palette.getSkuItem().getColorIndices().get(i)));
                    }
                }
            } else {
                // Without a color set id, the single stored intensity for this pattern and palette
                // pair is applied to the whole color list, and that list is sent as is.
                TemplateConsts.IntensityUtils.applyIntensity(colors, PanelDataCenter.getColorIntensity(patternName, paletteName), 0);
                currentColor = colors;
            }

            // Posted to the UI thread because it changes adapter selection and scrolls the
            // recycler.
            AppContext.runOnUiThread(() -> scrollToSelected());

            ApplyEffectCtrl.EffectBuilder builder =
                    // set apply effect builder
                    liveCameraView.getMakeupCtrl().getEffectCtrl()
                            .newEffect(getBeautyMode())
                            .setPatternGuid(patternName)
                            .setPaletteGuid(paletteName)
                            .setColors(currentColor);
            // The first color setting is saved as soon as the colors are set, before the color
            // mapping is added.
            PanelDataCenter.saveColorSetting(getBeautyMode(), builder.getColorSetting(0));

            // The layer mapping is built from the full color list and the sku's indices, not from
            // the filtered currentColor.
            ApplyEffectCtrl.ApplyEffectResult result =
                    builder.setColorMapping(CameraEyeShadowPanel.buildLayers(patternName, paletteName, colors, palette.getSkuItem().getColorIndices())).build();

            try {
                // get() blocks until the effect has been applied. Interruption or failure is
                // logged and yields null instead of the filter.
                liveCameraView.getMakeupCtrl().applyEffect(result).get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e("MultiBrandEyeShadowPanel", "", e);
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
        return paletteAdapter != null && !((LiveEyeShadowPaletteAdapter) paletteAdapter).isNoneItem(paletteAdapter.getSelectedPosition());

    }

    @Override
    protected void refreshFilter() {
        super.refreshFilter();
        // After the base refresh, the palette scroll is brought back in line with the current
        // selection.
        scrollToSelected();
    }

    @Override
    protected SwatchListAdapter<?, ?> createSecondaryAdapter() {
        return new LiveEyeShadowPaletteAdapter(getActivity()) {
            @Override
            public void bindViewHolder(EyeShadowPaletteAdapter.PaletteHolder holder, int i) {
                super.bindViewHolder(holder, i);
                // After default binding, each palette holder has its selected color index set to
                // 0.
                holder.setSelectedColorIndex(0);
            }
        };
    }

    @Override
    void initPanel() {
        super.initPanel();
        // One trigger is shared by all five sub-palette color view types, so tapping any sub-color
        // chooses that holder's position.
        final SelectableAdapter.Trigger trigger = holder -> handleColorTrigger(holder);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_1.ordinal(), trigger);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_2.ordinal(), trigger);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_3.ordinal(), trigger);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_4.ordinal(), trigger);
        paletteAdapter.setClickListener(LiveEyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_5.ordinal(), trigger);
    }

    private boolean handleColorTrigger(SelectableAdapter.ViewHolder holder) {
        // The user-selection mark is set before onItemChosen runs, and the trigger always returns
        // true.
        LiveMakeupBaseFragment.markUserSelectedOnly();
        onItemChosen(holder.getItemPosition());
        return true;
    }

    @Override
    void loadFromIntent() {
        super.loadFromIntent();
        // With the item animator removed, palette selection changes are redrawn without animation.
        paletteRecycler.setItemAnimator(null);
    }

    @Override
    protected void onItemChosen(int position) {
        super.onItemChosen(position);
        scrollToSelected();
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupPanel.getEyeShadowLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    /**
     * Sends an eye shadow feature page-view event when the sku panel is dismissed.
     */
    SkuPanel.SkuPanelListener skuListener = new MultiBrandBasePanel.PanelListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeShadow).send();
        }
    };


    @Override
    protected boolean hasSkuData() {
        return true;
    }

    /**
     * Position 0 is never scrolled to or re-marked. The guid lookup decides the pair of selected
     * rows: when it finds the selected row itself, the next row is paired with it. Example:
     * selected 4 and found 4 give [5,4] and a scroll to 5; selected 4 and found 3 give [4,3] and a
     * scroll to 4.
     */
    private void scrollToSelected() {
        int selected = paletteAdapter.getSelectedPosition();
        if (selected > 0) {
            List<Integer> selectedItems = new ArrayList<>();
            SwatchListAdapter.PaletteItem item = (SwatchListAdapter.PaletteItem) paletteAdapter.getItem(selected);
            int position = ((LiveEyeShadowPaletteAdapter) paletteAdapter).findIndexByPaletteId(item.getGuid());
            selectedItems.add(position == selected ? selected + 1 : selected);
            selectedItems.add(position);
            paletteAdapter.setSelectedItems(selectedItems);
            int finalScrollPos = Math.max(selectedItems.get(0), selectedItems.get(1));
            RecyclerScrollUnit.scrollToPosition(getRecyclerView(), finalScrollPos);
        }
    }
}
