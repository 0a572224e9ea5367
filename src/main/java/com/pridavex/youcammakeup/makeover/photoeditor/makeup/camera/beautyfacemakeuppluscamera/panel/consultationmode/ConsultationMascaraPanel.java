/*
 * Consultation-mode mascara panel with no pattern list: the pattern adapter, the list view and
 * createAdapter all return null, the SKU is always reported as locked, and the only list is a
 * palette list. Tapping a color row goes through setScrollPosition, which selects the palette,
 * stores it in the SKU controller, selects the default pattern and reloads the filter. Tapping the
 * none row only selects it and reapplies the current look. createFilter turns the selected
 * palette's primary color and the controller's current pattern into a single-color effect, waits
 * for it to apply, and returns the shared live filter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.support.v7.widget.RecyclerView;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class ConsultationMascaraPanel extends OneBrandBasePanel
{
    /**
     * Replaced with a new instance from getSecondaryAdapter each time initPaletteViews runs;
     * getPrimaryAdapter returns whichever instance is current.
     */
    private OneBrandPaletteAdapter.LivePaletteAdapter paletteAdapter;
    private RecyclerView paletteRecyclerView;
    @Override
    protected void updateIcons()
    {
        // The palette adapter and recycler view are refreshed after the base icon update.
        super.updateIcons();

        initPaletteViews();
    }

    @Override
    protected SwatchListAdapter<?, ?> getPrimaryAdapter()
    {
        return paletteAdapter;
    }

    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter()
    {
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.MASCARA);
    }

    @Override
    public BeautyMode getBeautyMode()
    {
        return BeautyMode.EYE_LASHES;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        final CLMakeupLiveFilter liveFilter = liveCameraView.getEffectController().getFilterProvider().getMakeupLiveFilter();

        if (liveFilter == null || !hasSelectedItem()) {
            return null;
        }

        // The color comes from getPrimaryColor on the palette adapter. The pattern GUID comes from
        // the controller's current pattern rather than from a list selection, since this panel has
        // no pattern list.
        final SwatchListAdapter.PaletteItem paletteItem = paletteAdapter.getSelectedItem();
        final String paletteItemGuid = paletteItem.getGuid();
        final SkuUnit2.Pattern2 pattern = skuController.getCurrentPattern();
        final YMKPrimitiveData.PrimitiveColor color = getPrimaryColor(skuController, getBeautyMode(), paletteAdapter);
        // With no color, the beauty mode is applied through CameraBasePanel.applyMode instead, and
        // no filter is returned.
        if (color == null) {
            CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
            return null;
        }

        // Unlike the lipstick panel, no effect params are set, and the color list holds only the
        // primary color.
        final ApplyEffectCtrl.EffectBuilder effectBuilder =
                liveCameraView.getEffectController().newEffectBuilder().setBeautyMode(getBeautyMode())
                        .setPatternGuid(pattern.getGuid())
                        .setPaletteGuid(paletteItemGuid)
                        .setColors(Collections.singletonList(color));
        PanelDataCenter.saveLayerSetting(getBeautyMode(), effectBuilder.getLayerSetting(0));

        ApplyEffectCtrl.ApplyEffectResult effectResult = effectBuilder.build();

        try {
            // Blocks until the apply future completes, so the filter is returned only after the
            // effect is in place.
            liveCameraView.getEffectController().applyEffect(effectResult).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("OneBrandMascaraPanel", "", e);
            return null;
        }

        return liveFilter;
    }

    @Override
    protected void setFilterEnabled(boolean enabled)
    {
        // The palette list is rebuilt and its selection synced before the selected palette is
        // applied; the filter reloads asynchronously only when enabling.
        setupPaletteList();

        syncSelectionState();

        // Requires a selected palette item at this point.
        applyPalette(paletteAdapter.getSelectedItem().getPalette());

        if (enabled)
            loadFilterAsync();
    }

    @Override
    protected OneBrandPatternAdapter getPatternAdapter() {
        return null;
    }

    @Override
    protected RecyclerView getListView() {
        return null;
    }

    @Override
    protected boolean isSkuLocked() {
        return true;
    }

    @Override
    public ItemSubType getSubType()
    {
        return ItemSubType.MASCARA;
    }

    @Override
    protected OneBrandPatternAdapter createAdapter(RecyclerView patternRecyclerView)
    {
        return null;
    }

    private void setupPaletteList() {
        initPaletteViews();

        // The SKU widget is bound before the items are loaded from skuController.getPalettes.
        new SkuUnit(skuController.getSkuType())
                .bindWidget(paletteAdapter);

        paletteAdapter.setItems(skuController.getPalettes());

        // Click triggers are keyed by view-type ordinal. COLOR rows go through setScrollPosition,
        // while NONE rows only select and reapply the current look without touching the SKU
        // controller.
        paletteAdapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(),
                new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder h) {
                setScrollPosition(h.getItemPosition());
                return true;
            }
        });

        paletteAdapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(),
                new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder h) {
                paletteAdapter.setSelectedPosition(h.getItemPosition());
                applyCurrentLook();
                return true;
            }
        });

        paletteRecyclerView.setAdapter(paletteAdapter);
    }

    /**
     * Does nothing; in this panel, selection changes go through setScrollPosition and the palette
     * click triggers.
     */
    @Override
    protected void setSelectedIndex(int position)
    {
    }

    @Override
    protected void setScrollPosition(int position)
    {
        // Example: tapping the COLOR row at position 3 selects row 3, scrolls the list to it when
        // ready, stores that row's palette in the controller as a user choice, applies it, selects
        // the default pattern and starts the filter reload.
        paletteAdapter.setSelectedPosition(position);
        RecyclerScrollUnit.scrollToPositionWhenReady(paletteRecyclerView, position);
        SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
        skuController.setPalette(palette);
        skuController.setUserSelected(true);
        applyPalette(palette);
        // The default pattern is applied before the filter reloads, so the new effect uses them.
        skuController.selectDefaultPattern(true);
        loadFilterAsync();
    }

    @Override
    protected DataEditCenter.EffectLevel getDataEditor()
    {
        return LiveMakeupState.getEyelashLevel();
    }

    /**
     * Takes the panel's recycler view and a fresh LivePaletteAdapter in MASCARA mode; the cast
     * relies on getSecondaryAdapter returning that type.
     */
    private void initPaletteViews()
    {
        paletteRecyclerView = getRecyclerView();
        paletteAdapter = (OneBrandPaletteAdapter.LivePaletteAdapter) getSecondaryAdapter();
    }

    /**
     * Sends an Eyelashes page-view event on dismiss and is returned through getSkuPanelListener.
     */
    SkuPanel.SkuPanelListener mascaraListener = new TryoutListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyelashes).send();
        }
    };
    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener()
    {
        return mascaraListener;
    }
}
