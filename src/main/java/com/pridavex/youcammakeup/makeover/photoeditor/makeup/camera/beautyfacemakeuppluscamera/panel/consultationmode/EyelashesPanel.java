/*
 * Drives the live false-eyelashes panel from a single palette list with no separate pattern list.
 * Each filter toggle recreates the palette adapter, fills it from skuController's palettes, wires
 * the color and none taps, and re-applies the selected palette. Picking a position, by a color tap
 * or a fling, goes through setScrollPosition. That method stores the palette on skuController,
 * applies it and reloads the filter. createFilter then applies the palette's primary color with
 * skuController's default pattern and blocks until the effect is done. When there is no primary
 * color, it applies the beauty mode alone and returns null.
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraPatternPalettePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class EyelashesPanel extends OneBrandBasePanel {
    /**
     * Both fields are replaced each time initAdapters runs, from updateIcons and from
     * setupAdapters, so any reference held from before points at an older adapter.
     */
    private RecyclerView recyclerView2;
    private OneBrandLiveEyelashesPaletteAdapter adapter;

    private final SelectableAdapter.Trigger colorTriggerListener = new SelectableAdapter.Trigger() {

        @Override
        public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
            // Marks the change as user-made, then goes through setScrollPosition, which applies
            // the palette and reloads the filter.
            LiveMakeupBaseFragment.markUserSelectedOnly();
            setScrollPosition(holder.getItemPosition());
            return true;
        }
    };

    private final SelectableAdapter.Trigger noneTriggerListener = new SelectableAdapter.Trigger() {
        @Override
        public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
            LiveMakeupBaseFragment.markUserSelectedOnly();
            // Clears the selection and then selects the none item without calling
            // setScrollPosition, so this tap neither stores a palette on skuController nor starts
            // a filter reload.
            adapter.clearSelection();
            adapter.setSelectedPosition(holder.getItemPosition());
            return true;
        }
    };

    SkuPanel.SkuPanelListener skuListener = new OneBrandBasePanel.TryoutListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FakeEyelashes).send();
        }
    };

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        CLMakeupLiveFilter result = null;
        CLMakeupLiveFilter filter = liveCameraView.getMakeupCtrl().getFilterHolder().getLiveFilter();
        if (null != filter && hasSelectedItem()) {
            String paletteId = adapter.getSelectedItem().getGuid();
            SkuUnit2.Pattern2 defaultPattern = skuController.getDefaultPattern();
            YMKPrimitiveData.PrimitiveColor color = getPrimaryColor(skuController, getBeautyMode(), adapter);

            // With no primary color, the beauty mode is applied through CameraBasePanel.applyMode
            // and null is returned, so no effect builder is used.
            if (color == null) {
                CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
                return null;
            }

            // The pattern is always skuController's default pattern, because this panel keeps no
            // pattern selection; the one color is wrapped in a one-element list.
            ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getApplyEffectCtrl().newBuilder()
                    .setMode(getBeautyMode())
                    .setPatternId(defaultPattern.getGuid())
                    .setPaletteId(paletteId)
                    .setColors(Collections.singletonList(color));
            PanelDataCenter.setTemplate(getBeautyMode(), builder.setLayer(0));
            ApplyEffectCtrl.ApplyEffectResult applyEffectResult = builder.build();
            try {
                // Blocks until the effect is applied; an interrupt or a failure is logged, and
                // null is returned.
                liveCameraView.getApplyEffectCtrl().applyEffect(applyEffectResult).get();
                result = filter;
            } catch (InterruptedException | ExecutionException e) {
                Log.e("OneBrandEyelashesPanel", "", e);
            }
        }

        return result;
    }

    @Override
    protected void updateIcons() {
        super.updateIcons();
        // Rebuilds recyclerView2 and a new, empty adapter after the base icons update; the new
        // adapter gets items and tap listeners only when setupAdapters runs.
        initAdapters();
    }

    @Override
    protected void setFilterEnabled(boolean enabled) {
        // Order matters: the adapter is rebuilt and filled, selection is synced, and then the
        // selected palette is applied. The filter is reloaded only when enabling, but disabling
        // still resyncs the list and palette.
        setupAdapters();
        syncSelectionState();
        if (adapter != null) {
            applyPalette(adapter.getSelectedItem().getPalette());
        }
        if (enabled) {
            loadFilterAsync();
        }
    }

    @Override
    public ItemSubType getSubType() {
        return ItemSubType.EYELASHES;
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        SwatchListAdapter<?, ?> adapter = getPrimaryAdapter();
        // Flings are ignored when there is no adapter, when the list is empty, or while
        // LiveMakeupCtrl reports busy.
        if (adapter == null || adapter.getDataItemCount() == 0 || LiveMakeupCtrl.isBusy()) {
            return;
        }

        int position = CameraPatternPalettePanel.getFlingTarget(direction, 1, adapter.getDataItemCount(), adapter.getSelectedPosition());

        // Scrolls to the target and then selects it through setScrollPosition, which also applies
        // the palette and reloads the filter.
        RecyclerScrollUnit.scrollToPosition(getRecyclerView(), position);
        setScrollPosition(position);
    }

    private void setupAdapters() {
        initAdapters();

        // Binds the SKU unit to the adapter before the palettes are set and the tap listeners are
        // attached.
        new SkuUnit(skuController.getPanel()).bindWidget(adapter);
        adapter.setItems(skuController.getPalettes());
        adapter.setClickListener(OneBrandLiveEyelashesPaletteAdapter.ViewType.COLOR.ordinal(), colorTriggerListener);
        adapter.setClickListener(OneBrandLiveEyelashesPaletteAdapter.ViewType.NONE.ordinal(), noneTriggerListener);

        recyclerView2.setAdapter(adapter);
    }

    private void initAdapters() {
        recyclerView2 = getRecyclerView();
        // The cast holds because getSecondaryAdapter in this class always returns an
        // OneBrandLiveEyelashesPaletteAdapter.
        adapter = (OneBrandLiveEyelashesPaletteAdapter) getSecondaryAdapter();
    }

    /**
     * Left empty, so the setSelectedIndex call at the end of setScrollPosition has no effect in
     * this panel.
     */
    @Override
    protected void setSelectedIndex(int selectedIndex) {
    }

    @Override
    protected void setScrollPosition(int pos) {
        // The position is set before getSelectedItem is read below, so the palette read is the
        // newly chosen one; the scroll waits until the list is ready.
        adapter.setSelectedPosition(pos);
        RecyclerScrollUnit.scrollToPositionWhenReady(recyclerView2, pos);

        SkuUnit2.Palette selectedPalette = adapter.getSelectedItem().getPalette();
        skuController.setPalette(selectedPalette);
        skuController.isPaletteEnabled(true);
        applyPalette(selectedPalette);
        setSelectedIndex(selectedPalette.getIndex());

        // Runs last, after both skuController and the adapter hold the new palette, since
        // createFilter passes both to getPrimaryColor.
        loadFilterAsync();
    }

    @Override
    protected SwatchListAdapter<?, ?> getPrimaryAdapter() {
        return adapter;
    }

    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        return new OneBrandLiveEyelashesPaletteAdapter(getActivity());
    }

    /**
     * Returns null here and in the two pattern-adapter hooks below, because this panel shows only
     * the palette list.
     */
    @Override
    protected RecyclerView getListView() {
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
    protected boolean isSkuLocked() {
        return false;
    }

    @Override
    protected DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.buildEyeLashes();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }
}
