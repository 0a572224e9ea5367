/*
 * Drives the live-camera contour panel in consultation mode. Picking a palette, sub-palette or
 * none row updates the SKU controller. createFilter turns the selected palette and pattern into a
 * ContourEffectState, records it in CameraSession and applies it to the camera, waiting until that
 * finishes. setFilterEnabled builds the two seek bars and waits for the init completable;
 * refreshPanel then syncs selection, metadata and controls on the main thread. The seriesChanged
 * flag is set by the series listener, read by getInitialPosition and cleared at the end of
 * refreshPanel.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraFaceContourPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPanel;
import com.pf.common.AppContext;
import com.pf.common.rx.RxActions;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.ContourEffectState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class OneBrandContourPanel extends LiveMakeupPanel {

    /**
     * Built in initSeekBars. A user move sends its progress as the first applyProgress argument
     * and -1 as the second, so only the primary value changes.
     */
    private SeekBarUnit primarySeekBar;
    /**
     * Float-valued counterpart of primarySeekBar. A user move sends -1 as the first applyProgress
     * argument and its progress as the second, so only the secondary value changes.
     */
    private SeekBarUnit secondarySeekBar;

    @Override
    protected CLMakeupLiveFilter createFilter() {
        // With no live filter nothing is built or applied, and null is returned at once.
        final CLMakeupLiveFilter filter = liveCameraView.getCameraController().getLiveRenderer().getLiveFilter();
        if (filter == null) {
            return null;
        }

        // A selected position of -1 means no selection; the palette id and pattern id then stay
        // null and the base colors become an empty list.
        SwatchListAdapter.PaletteItem p =
                (adapterObserver.getSelectedPosition() == -1) ?
                        null : (SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem();
        BasePatternAdapter.PatternItem item =
                (collageItems.getSelectedPosition() == -1) ?
                        null : collageItems.getSelectedItem();
        String resId = (p == null) ? null : p.getPaletteId();
        String patternId = (item == null) ? null : item.getPatternId();

        List<List<YMKPrimitiveData.PrimitiveColor>> rgbs = new ArrayList<>();
        List<YMKPrimitiveData.PrimitiveColor> base = (p == null) ? Collections.<YMKPrimitiveData.PrimitiveColor>emptyList() : p.getColors();
        List<Integer> intensity = ((SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem()).getSkuItem().getIntensities();
        // When the SKU item carries intensities, color lists are built per index from panel data
        // looked up with the item's palette mode. Otherwise the plain pattern and palette lookup
        // is used.
        if (!CollectionUtils.isEmpty(intensity)) {
            rgbs = FaceContourPanel.buildColorListsByIndex(base, (List) PanelDataCenter.getPanelDataWith(patternId, resId, ((SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem()).getSkuItem().getPaletteMode()).getList(), intensity);
        } else {
            rgbs = FaceContourPanel.buildColorLists(base, (List) PanelDataCenter.getPanelData(patternId, resId).getList());
        }

        // The same intensity list goes into the state, so the per-index colors and their
        // intensities line up.
        ContourEffectState state = CameraFaceContourPanel.buildContourState(skuController, resId, patternId, rgbs, intensity);
        // The controls are updated through a main-thread post, while the camera update below
        // blocks this thread.
        applyEffectAsync(state);

        ApplyEffectCtrl.ApplyEffectResult result;
        // With neither contour nor highlight, the effect is switched off. The session still
        // records the empty state, but PanelDataCenter is only written in the other branch.
        if (state.getContour() == null && state.getHighlight() == null) {
            // none
            result = liveCameraView.getCameraController().getApplyEffectCtrl().createBuilder(getBeautyMode()).setEnabled(false).create();
            CameraSession.getInstance().setEffectState(getBeautyMode(), state);
        } else {
            ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getCameraController().getApplyEffectCtrl().createBuilder(getBeautyMode()).setContourState(state);
            PanelDataCenter.storePanelState(getBeautyMode(), state);
            CameraSession.getInstance().setEffectState(getBeautyMode(), state);
            result = builder.build();
        }

        // apply immediately and synchronized
        try {
            // get() blocks until the camera controller has applied the result. On interruption or
            // failure the error is logged and null is returned instead of the filter.
            liveCameraView.getCameraController().applyEffect(result).get();
            return filter;
        } catch (InterruptedException | ExecutionException e) {
            Log.e("OneBrandContourPanel", "", e);
        }
        return null;
    }

    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        return new LiveFaceContourPaletteAdapter(getActivity(), getSubType());
    }

    @Override
    protected OneBrandPatternAdapter createAdapter(RecyclerView recyclerView) {
        return new OneBrandPatternAdapter.LiveContourPatternAdapter(this, recyclerView);
    }

    @Override
    DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getEffectLevel(getSubType());
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.FACE_CONTOUR;
    }

    @Override
    public ItemSubType getSubType() {
        return ItemSubType.CONTOUR;
    }

    @Override
    protected void setFilterEnabled(final boolean rebuild) {
        final Session session = getSession();
        initSeekBars();
        createInitCompletable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(session::close)
                .subscribe(RxActions.toAction(() -> refreshPanel(rebuild)));
    }

    /**
     * Clears panel state and restores the selection. With a selected row, it applies the SKU's
     * metadata and reloads the filter only when rebuild is true. With no selection, it clears the
     * seek bars, the look and the selection. Finally it re-applies the contour state held in
     * CameraSession, so the controls match what the camera shows.
     */
    private void refreshPanel(boolean rebuild) throws Exception {
        clearPanelState();
        syncSelectionState();
        updateSeekBarMax();
        if (adapterObserver.getSelectedPosition() != -1) {
            applyInitialMetadata(getCurrentSku());
            applyMetadata(((SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem()).getSku());
            if (rebuild) {
                loadFilterAsync();
            }
        } else {
            skuController.clearSeekBars();
            skuController.clearLook();
            skuController.resetSelection();
        }
        seriesChanged = false;
        applyEffectAsync((ContourEffectState) CameraSession.getInstance().getEffectState(BeautyMode.FACE_CONTOUR));
        skuController.refreshUI();
    }

    /**
     * Marks two adapter rows as selected: the chosen row and the row that indexOfPalette returns
     * for its palette id. If that lookup returns the chosen row itself, the next row is used
     * instead. For example, index 3 with a lookup result of 3 selects rows 3 and 4. The list then
     * scrolls to the larger of the two rows.
     */
    private void updateSeekBarMax() {
        int index = adapterObserver.getSelectedPosition();
        // Positions 0 and -1 leave the adapter selection and scroll position unchanged.
        if (index > 0) {
            List<Integer> indexList = new ArrayList<>();
            indexList.add(index);
            SwatchListAdapter.PaletteItem item = (SwatchListAdapter.PaletteItem) adapterObserver.getItem(index);
            int subIndex = ((LiveFaceContourPaletteAdapter) adapterObserver).indexOfPalette(item.getPaletteId());
            indexList.add(subIndex == index ? index + 1 : subIndex);
            adapterObserver.setSelectedItems(indexList);
            int scrollTarget = Math.max(indexList.get(0), indexList.get(1));
            RecyclerScrollUnit.scrollToPosition(getListView(), scrollTarget);
        }
    }

    @Override
    protected int getInitialPosition() {
        if (getPrimaryAdapter() == null) {
            return -1;
        }
        // The default palette is preselected only when the fallback panel allows SKU selection, or
        // after a forced series change. Otherwise -1 means no initial selection.
        return ConsultationContourFallbackPanel.canSelectSku(getSubType(), skuController) || seriesChanged ?
                getPrimaryAdapter().getPositionOf(skuController.getDefaultPalette()) :
                -1;
    }

    @Override
    SkuUnit2.Builder createSkuPanelBuilder() {
        SkuUnit2.Builder builder =
                new SkuUnit2.Builder(this)
                        .setSeriesChangeListener(new SkuUnit2.SeriesChangeListener() {
                            @Override
                            public void onSeriesChange(SkuUnit2 unit, SkuMetadata meta, boolean force) {
                                // A forced change is recorded for getInitialPosition and also
                                // triggers a full rebuild through setFilterEnabled(true). A change
                                // that is not forced only re-applies metadata.
                                OneBrandContourPanel.this.seriesChanged = force;
                                OneBrandContourPanel.this.applyMetadata(unit.getSelectedSkuItem());
                                if (force) {
                                    OneBrandContourPanel.this.setFilterEnabled(true);
                                }
                            }
                        })
                        .withSeriesPanel();
        if (getSubType() != null) {
            // For face contour, the controller lists both contour and highlight-contour SKUs under
            // the combined supported mode. Any other beauty mode lists only this panel's sub type.
            if (getBeautyMode() == BeautyMode.FACE_CONTOUR) {
                builder
                        .setSubTypes(getSubType(), ItemSubType.HIGHLIGHT_CONTOUR)
                        .setSupportedMode(SupportedMode.CONTOUR_HIGHLIGHT);
            } else {
                builder.setSubTypes(getSubType());
            }
        }
        if (isSingleSeriesMode()) {
            builder.setSingleSeriesMode();
        }
        return builder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_one_brand_contour_panel;
    }

    private void initSeekBars() {
        primarySeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean fromTouchingOrUntouching) {
                Log.d("OneBrandContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + fromTouchingOrUntouching);
                if (fromUser) {
                    CameraFaceContourPanel.applyProgress(progress, -1, OneBrandContourPanel.this.liveCameraView);
                }
            }
        };
        primarySeekBar.setTitle(R.string.common_primary_title);
        secondarySeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean fromTouchingOrUntouching) {
                Log.d("OneBrandContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + fromTouchingOrUntouching);
                if (fromUser) {
                    CameraFaceContourPanel.applyProgress(-1, progress, OneBrandContourPanel.this.liveCameraView);
                }
            }
        };
        secondarySeekBar.setTitle(R.string.common_secondary_title);
        // In consultation mode the face_contour_panel_view is hidden and the bars are not handed
        // to the SKU controller. Otherwise the controller takes them over.
        if (ConsultationModeUnit.isConsultationAvailable()) {
            View texts = findView(R.id.face_contour_panel_view);
            if (texts != null) {
                texts.setVisibility(View.INVISIBLE);
            }
        } else {
            skuController.setSeekBars(primarySeekBar, secondarySeekBar);
        }
    }

    /**
     * Every caller goes through AppContext.runOnMainThread, so adapter and seek-bar updates always
     * run on the main thread, whichever thread createFilter or refreshPanel runs on.
     */
    private void applyEffectAsync(final ContourEffectState state) {
        AppContext.runOnMainThread(() -> applyPanelEffect(state));
    }

    /**
     * True after a forced series change, until refreshPanel clears it. It widens
     * getInitialPosition so the default palette gets selected.
     */
    private boolean seriesChanged;

    private void applyPanelEffect(final ContourEffectState state) {
        // A null state passes null for both contour and highlight. The two-row selection is
        // re-applied afterwards.
        CameraFaceContourPanel.applyBeautyState(adapterObserver, primarySeekBar, secondarySeekBar, FaceContourPanel.resolveSubType(skuController), state != null ? state.getContour() : null, state != null ? state.getHighlight() : null);
        updateSeekBarMax();
    }

    @Override
    void loadSkuState() {
        // Registers one click handler per adapter view type. Palette and sub-palette rows take the
        // same path through resetPanel and selectPalette.
        adapterObserver.setClickListener(LiveFaceContourPaletteAdapter.ViewType.PALETTE.ordinal(), c -> onPaletteSelected(c));
        adapterObserver.setClickListener(LiveFaceContourPaletteAdapter.ViewType.SUB_PALETTE.ordinal(), c -> onSubPaletteSelected(c));
        adapterObserver.setClickListener(LiveFaceContourPaletteAdapter.ViewType.NONE.ordinal(), c -> onNoneSelected(c));
    }

    private boolean onPaletteSelected(SelectableAdapter.ViewHolder holder) {
        resetPanel();
        selectPalette(holder.getItemPosition());
        return true;
    }

    private boolean onSubPaletteSelected(SelectableAdapter.ViewHolder holder) {
        resetPanel();
        selectPalette(holder.getItemPosition());
        return true;
    }

    /**
     * Resets the panel, selects the none row and applies the current look, which also hides the
     * seek bars. It then clears the contour state stored in CameraSession.
     */
    private boolean onNoneSelected(SelectableAdapter.ViewHolder holder) {
        resetPanel();
        adapterObserver.selectItem(holder.getItemPosition());
        applyCurrentLook();
        CameraSession.getInstance().setEffectState(BeautyMode.FACE_CONTOUR, (Object) null);
        return true;
    }

    @Override
    protected void applyCurrentLook() {
        super.applyCurrentLook();
        hideSeekBars();
    }

    private void hideSeekBars() {
        primarySeekBar.setVisibility(View.GONE);
        secondarySeekBar.setVisibility(View.GONE);
    }

    /**
     * Tryout listener that reports a feature-room page view for the face contour pattern.
     */
    SkuPanel.SkuPanelListener panelListener = new OneBrandBasePanel.TryoutListener() {
        @Override
        public void sendFeatureRoomEvent() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern).send();
        }
    };

    @Override
    public SkuPanel.SkuPanelListener getPanelListener() {
        return this.panelListener;
    }
}
