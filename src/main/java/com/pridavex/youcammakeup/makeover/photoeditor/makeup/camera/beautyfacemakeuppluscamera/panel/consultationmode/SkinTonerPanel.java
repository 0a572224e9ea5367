/*
 * Drives the skin-tone swatch list of the live camera: a palette adapter is filled from the SKU
 * unit's palettes and set on the recycler view. A tapped colour row selects and scrolls to its
 * palette, stores its colours in the camera session and the SKU unit, and then loads the filter.
 * createFilter builds an effect from the selected palette's SKU and primary colour, saves its
 * parameter, and blocks until the camera has applied it before returning the live filter. The NONE
 * row only moves the selection and reapplies the current look. The pattern-related overrides
 * return null or do nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pf.makeupcam.camera.CameraSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ProductItemInfoUnit;
import java.util.List;
import android.support.v7.widget.RecyclerView;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public class SkinTonerPanel extends OneBrandBasePanel {

    /**
     * Set once in the constructor and returned unchanged by getSkuListener.
     */
    SkuPanel.SkuPanelListener skuListener;
    protected RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every loadSkuState call, which happens through initPanel and
     * through findRecyclerView.
     */
    protected SwatchListAdapter<?, ?> adapter;


    public SkinTonerPanel() {
        skuListener = new FoundationEventListener(this);

    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.SKIN_TONER;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        // A null renderer filter or no selected row means no effect is built and the caller gets
        // null.
        CLMakeupLiveFilter clli = liveCameraView.getCameraCtrl().getRenderer().getLiveFilter();
        if (clli == null || !hasSelectedItem()) {
            return null;
        }

        // Read only after the selection check above has passed.
        String skuGuid =  adapter.getSelectedItem().getPalette().getSkuGuid();

        final YMKPrimitiveData.PrimitiveColor primitiveColor = getPrimaryColor(skuController, getBeautyMode(), adapter);
        // For example, a selected palette with no colours for SKIN_TONER lands here, and the mode
        // is reset rather than left showing the previous colour.
        if (primitiveColor == null) {
            // No color for the current selection: reset this mode and apply nothing
            CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
            return null;
        }
        // The effect has an empty pattern GUID and a list holding exactly the one primary colour.
        final ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getCameraCtrl().getApplyEffectCtrl()
                .createBuilder(getBeautyMode())
                .setPatternGuid("")
                .setSkuGuid(skuGuid)
                .setColors(Collections.singletonList(primitiveColor));

        // The parameter is saved before the apply runs, so it stays saved even when the apply
        // below fails.
        PanelDataCenter.saveEffectParam(getBeautyMode(), builder.getEffectParam(0));
        final ApplyEffectCtrl.ApplyEffectResult result = builder.build();
        try {
            // get() blocks this thread until the camera finishes; on interruption or failure the
            // error is logged and null is returned, so the live filter is only returned after a
            // successful apply.
            liveCameraView.getCameraCtrl().applyEffect(result).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("OneBrandFoundationPanel", "", e);
            return null;
        }
        return clli;
    }

    @Override
    protected void updateIcons() {
        super.updateIcons();
        // Runs after the base icon update and swaps in a fresh adapter and the current recycler
        // view.
        initPanel();
    }

    protected void initPanel() {
        loadSkuState();
    }


    @Override
    protected void setFilterEnabled(boolean applyEffect) {

        // The adapter is rebuilt and bound before the selection is synced, so the sync acts on the
        // new adapter.
        findRecyclerView();
        syncSelectionState();

        // With no selected row, neither the palette nor the filter is applied, even when
        // applyEffect is true.
        if (adapter.getSelectedPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        final SkuUnit2.Palette palette = adapter.getSelectedItem().getPalette();
        applyPalette(palette);
        // When applyEffect is false, the palette is shown in the panel but no filter is loaded.
        if (applyEffect) {
            loadFilterAsync();
        }
    }

    @Override
    protected SwatchListAdapter<?,?> getPrimaryAdapter() {
        return this.adapter;
    }

    @Override
    protected SwatchListAdapter<?,?> getSecondaryAdapter() {
        // Each call makes a new skin-tone palette adapter.
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.SKIN_TONE);
    }

    protected void loadSkuState() {
        recyclerView = getRecyclerView();
        this.adapter = getSecondaryAdapter();
    }

    protected void findRecyclerView() {
        loadSkuState();
        // The SKU unit is bound to the fresh adapter before its items are set.
        new SkuUnit(skuController.getSkuHandler())
                .bindWidget(adapter);
        adapter.setItems(skuController.getPalettes());

        recyclerView.setAdapter(adapter);

        // Click triggers are bound last, on the adapter that was just created.
        bindTriggers();
    }

    protected void bindTriggers() {
        // A COLOR row goes through onItemChosen, which updates the selection, the session colours
        // and the SKU unit, and then loads the filter.
        adapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                onItemChosen(holder.getItemPosition());
                return true;
            }
        });
        // A NONE row only changes the selection and reapplies the current look; the session
        // colours and the unit's palette stay as they were.
        adapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                adapter.setSelectedPosition(holder.getItemPosition());
                applyCurrentLook();
                return true;
            }
        });
    }

    @Override
    protected void setScrollPosition(int pos) {
        // Selecting first matters: getSelectedItem below reads the row at pos.
        adapter.setSelectedPosition(pos);
        RecyclerScrollUnit.scrollToPositionWhenReady(recyclerView, pos);

        SwatchListAdapter.PaletteItem skuItem = adapter.getSelectedItem();
        final SkuUnit2.Palette palette = skuItem.getPalette();
        applyPalette(palette);
        setPaletteColors(palette.getColors());
        // Both the session colours and the unit's palette are updated before loadFilterAsync, so
        // the filter is built from this palette.
        skuController.setSelectedPalette(palette);

        loadFilterAsync();
    }

    /** The chosen palette's colours become the session's colours for this mode. */
    protected void setPaletteColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
        CameraSession.getInstance().setColors(getBeautyMode(), colors);
    }

    /** A swatch row was chosen: it is selected, scrolled to and applied. */
    protected void onItemChosen(int position) {
        setScrollPosition(position);
    }

    protected void selectPattern(SkuUnit2.Pattern2 pattern) {
        // The pattern is only stored in the SKU unit; nothing is applied here.
        skuController.setPattern(pattern);
    }

    /** Makes the palette the panel's choice (shown in the product info and kept by the unit). */
    protected void selectPalette(SkuUnit2.Palette palette) {
        applyPalette(palette);
        skuController.setSelectedPalette(palette);
    }

    // The names the Kotlin foundation panel reads.
    protected LiveCameraView getCameraUi() {
        return liveCameraView;
    }

    protected SkuUnit2 getSkuUnit() {
        return skuController;
    }

    protected SwatchListAdapter<?, ?> getPaletteAdapter() {
        return adapter;
    }

    /**
     * Returns the same field as getPaletteAdapter; no new adapter is made.
     */
    protected SwatchListAdapter<?, ?> obtainPaletteAdapter() {
        return adapter;
    }

    protected RecyclerView getPaletteRecyclerView() {
        return recyclerView;
    }

    protected ProductItemInfoUnit getProductInfoUnit() {
        return productItemUnit;
    }

    @Override
    protected RecyclerView getListView() {
        // This panel has no pattern list, so its view is null.
        return null;
    }

    @Override
    protected OneBrandPatternAdapter getPatternAdapter() {
        return null;
    }

    @Override
    protected OneBrandPatternAdapter createAdapter(RecyclerView recyclerView) {
        return null;
    }

    @Override
    protected void setSelectedIndex(int index) {

    }

    @Override
    protected DataEditCenter.EffectLevel getDataEditor() {
        // The effect level comes from the live makeup state's skin-toner level.
        return LiveMakeupState.getSkinTonerLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    @Override
    protected boolean isSkuLocked() {
        // Always locked to the SKU.
        return true;
    }
}
