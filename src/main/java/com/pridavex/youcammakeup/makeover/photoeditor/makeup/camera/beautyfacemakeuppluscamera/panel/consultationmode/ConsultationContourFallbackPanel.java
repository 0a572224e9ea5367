/*
 * Drives the live-camera face contour panel, which has a palette list (palette rows, sub-palette
 * rows and a none row) and a pattern list. createFilter turns the selected palette and pattern
 * into a ContourEffectState, shows that state on the panel through the UI thread, then applies it
 * to the live camera filter and waits for the apply to finish. Two seek bars send intensity and
 * transparency values straight to CameraFaceContourPanel.applySeekValue. A series change reported
 * by the SKU unit sets seriesChanged and, when local, reruns refreshFilter, whose asynchronous
 * tail refreshAfterSku reselects items and clears the flag. canSelectSku compares the SKU's
 * default palette with the contour state stored in CameraSession to decide whether
 * getSelectedIndex may point at that palette.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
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
import com.pf.ymk.template.TemplateConsts;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class ConsultationContourFallbackPanel extends ConsultationPanel {
    private SeekBarUnit integerSeekBar;
    private SeekBarUnit floatSeekBar;
    /**
     * Copied from the local flag of the last series change; it lets getSelectedIndex pick the
     * default palette even when canSelectSku refuses, and is cleared at the end of
     * refreshAfterSku.
     */
    private boolean seriesChanged;

    // for analytics
    SkuPanel.SkuPanelListener skuPanelListener = new MultiBrandBasePanel.PanelListener() {
        @Override
        public void onDismiss() {
            // Sends a face contour pattern page view event when the SKU panel is dismissed.
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern).send();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_live_multibrand, container, false);
        return rootView;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        CLMakeupLiveFilter filter = liveCameraView.getMakeupCtrl().getFilterHolder().getLiveFilter();
        if (filter == null) {
            return null;
        }

        // A selected position of -1 means nothing is selected, so the item is null and its guid
        // below becomes null.
        final SwatchListAdapter.PaletteItem selectedPalette = paletteAdapter.getSelectedPosition() == -1 ? null : (SwatchListAdapter.PaletteItem)paletteAdapter.getSelectedItem();
        final BasePatternAdapter.PatternItem selectedPattern = patternAdapter.getSelectedPosition() == -1 ? null : patternAdapter.getSelectedItem();

        final String subGuid = selectedPalette == null ? null : selectedPalette.getGuid();
        final String patternGuid = selectedPattern == null ? null : selectedPattern.getGuid();

        List<List<YMKPrimitiveData.PrimitiveColor>> colors = new ArrayList<>();

        List<YMKPrimitiveData.PrimitiveColor> sku_colors = selectedPalette == null ? Collections.emptyList() : selectedPalette.getColors();
        List<Integer> colorIds = ((SwatchListAdapter.PaletteItem)paletteAdapter.getSelectedItem()).getSku().getColorIds();
        // The selected SKU's colour ids choose the mapping. With no ids, the colours are paired
        // with pattern data loaded by pattern and palette guid. Otherwise the palette data for the
        // SKU's pattern ids is matched to the colours by colour id.
        if (CollectionUtils.isEmpty(colorIds)) {
            List mappingEntry = (List) PanelDataCenter.loadPatternData(patternGuid, subGuid).getList();
            colors = FaceContourPanel.buildColorLists(sku_colors, mappingEntry);
        } else {
            List mappingEntry = (List) PanelDataCenter.loadPaletteData(patternGuid, subGuid, ((SwatchListAdapter.PaletteItem)paletteAdapter.getSelectedItem()).getSku().getPatternIds());
            colors = FaceContourPanel.buildColorListsByIndex(sku_colors, mappingEntry, colorIds);
        }

        // The state is built from the SKU unit, both guids, the colour lists and the colour ids,
        // and the panel is updated from it before the camera effect is applied.
        ContourEffectState state = CameraFaceContourPanel.buildContourState(skuController, subGuid, patternGuid, colors, colorIds);
        applyContourOnUi(state);

        ApplyEffectCtrl.ApplyEffectResult result = null;
        // When the state has neither a highlight nor a contour layer, an empty effect is built for
        // the mode and the state is still stored in CameraSession, where canSelectSku reads it.
        // Otherwise the state is saved through PanelDataCenter and a normal effect is built from
        // it.
        if (state.getHighlight() == null && state.getContour() == null) {
            result = liveCameraView.getController().getBuilder()
                    .forMode(getBeautyMode())
                    .setFlag(false)
                    .buildEmpty();
            CameraSession.getInstance().setEffectState(getBeautyMode(), state);
        } else {
            ApplyEffectCtrl.EffectBuilder bu = liveCameraView.getController().getBuilder()
                    .forMode(getBeautyMode())
                    .setState(state);
            PanelDataCenter.saveEffect(getBeautyMode(), state);

            result = bu.build();
        }
        // Blocks until the effect is applied. An interrupt or failure is logged and returns null
        // instead of the filter, the same result as a missing live filter above.
        try {
            liveCameraView.getMakeupCtrl().applyEffect(result).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("MultiBrandContourPanel", "", e);
            return null;
        }
        return filter;
    }

    @Override
    protected SwatchListAdapter<?, ?> createSecondaryAdapter() {
        return new LiveFaceContourPaletteAdapter(getActivity(), getSubType());
    }

    @Override
    protected MultiBrandPatternAdapter createAdapter(RecyclerView recyclerView) {
        return new MultiBrandPatternAdapter.LiveContourPatternAdapter(this, recyclerView);
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupState.forSubType(getSubType());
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSeekBars();
    }

    private void initSeekBars() {
        // Creates new seek bars on every call; refreshFilter calls this again, so the earlier bars
        // are replaced.
        integerSeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                Log.d("MultiBrandContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isTracking);

                // Only user drags apply a value. This bar passes its progress as the first
                // argument and -1 as the second; the float bar below does the reverse.
                if (fromUser) {
                    CameraFaceContourPanel.applySeekValue(progress, -1, liveCameraView);
                }
            }
        };
        integerSeekBar.setTextResId(R.string.beauty_intensity);
        floatSeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                Log.d("MultiBrandContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isTracking);

                if (fromUser) {
                    CameraFaceContourPanel.applySeekValue(-1, progress, liveCameraView);
                }
            }
        };
        floatSeekBar.setTextResId(R.string.adjust_transparent);

        // In consultation mode the seek bar area is made INVISIBLE, so it keeps its space in the
        // layout, and the bars are not given to the SKU unit. Otherwise the SKU unit receives both
        // bars.
        if (ConsultationModeUnit.isConsultationMode()) {
            View view = findView(R.id.fragment_live_multi_brand_seek_bar_layout);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            skuController.setSeekBars(integerSeekBar, floatSeekBar);
        }
    }

    @Override
    protected void refreshFilter() {
        // The session is taken before logging, so disposing the subscription closes it.
        // refreshAfterSku then runs on the main thread once the tryout log stream completes.
        Session session = getSession();
        initSeekBars();
        logTryoutEvent()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(session::close)
                .subscribe(RxActions.toAction(this::refreshAfterSku));
    }

    private void refreshAfterSku() throws Exception {
        createTryoutEvent();
        refreshSelections();
        scrollToSelected();

        // With a palette selected, its palette is applied and the filter is resubscribed.
        // Otherwise the SKU panel and its selection are cleared.
        if (paletteAdapter.getSelectedPosition() != -1) {
            applySkuSelection(((SwatchListAdapter.PaletteItem)paletteAdapter.getSelectedItem()).getPalette());
            subscribeFilter();
        } else {
            skuController.clearPanel();
            skuController.resetSelection();
        }

        // Cleared only after the reselection above, so a local series change affects this one
        // refresh only.
        seriesChanged = false;
    }

    /** Whether the SKU unit loads its items as soon as it is built. */
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected int getSelectedIndex() {
        // Returns -1 (no selection) while there is no primary adapter.
        if (getPrimaryAdapter() == null) {
            return -1;
        }

        boolean cond = canSelectSku(getSubType(), skuController);
        // The default palette's position is used when canSelectSku allows it or a local series
        // change is pending; otherwise -1.
        return cond || seriesChanged ? getPrimaryAdapter().getPositionOf(skuController.getDefaultPalette()) : -1;
    }

    @Override
    SkuUnit2.Builder createSkuController() {
        SkuUnit2.Builder builder = new SkuUnit2.Builder(this);
        builder.setSeriesChangeListener(new SkuUnit2.SeriesChangeListener() {
            @Override
            public void onSeriesChange(SkuUnit2 skuController, SkuMetadata sku, boolean local) {
                // local sets both the flag and whether the filter is rebuilt, but the default
                // palette is applied in either case.
                seriesChanged = local;

                applySkuSelection(skuController.getDefaultPalette());

                if (local) {
                    refreshFilter();
                }
            }
        });


        ItemSubType subType = getSubType();
        if (subType != null) {
            // The face contour mode asks the SKU unit for both the contour and the
            // highlight-contour subtypes, in DEFAULT mode.
            if (getBeautyMode() == BeautyMode.FACE_CONTOUR) {
                builder.setSubTypes(getSubType(), ItemSubType.HIGHLIGHT_CONTOUR).setMode(SupportedMode.DEFAULT);
            } else {
                builder.setSubTypes(getSubType());
            }
        }

        // shouldAutoLoad returns true here, so loading starts while the builder is created.
        if (shouldAutoLoad()) {
            builder.load();
        }

        return builder;
    }

    private void applyContourOnUi(final ContourEffectState state) {
        // Posted to the UI thread because updateContourPanel changes the adapter, the seek bars
        // and the list scroll.
        AppContext.runOnUiThread(() -> updateContourPanel(state));
    }

    private void updateContourPanel(final ContourEffectState state) {
        // A null state passes null for both the highlight and the contour layer.
        CameraFaceContourPanel.updateContourPanel(paletteAdapter, integerSeekBar, floatSeekBar, FaceContourPanel.resolveSubType(skuController), state != null ? state.getHighlight() : null, state != null ? state.getContour() : null);

        scrollToSelected();
    }

    private void scrollToSelected() {
        int position = paletteAdapter.getSelectedPosition();
        // Only positions above 0 are handled. The selected row and its matching palette row are
        // both marked, and the list scrolls to the later one. For example, at position 3: if
        // indexOfPalette returns 3, positions are [4, 3] and the list scrolls to 4; if it returns
        // 2, positions are [3, 2] and the list scrolls to 3.
        if (position > 0) {
            List<Integer> positions = new ArrayList<>();
            SwatchListAdapter.PaletteItem item = (SwatchListAdapter.PaletteItem)paletteAdapter.getItem(position);
            int sub_position = ((LiveFaceContourPaletteAdapter)paletteAdapter).indexOfPalette(item.getGuid());
            if (sub_position == position) {
                positions.add(position + 1);
            } else {
                positions.add(position);
            }
            positions.add(sub_position);

            paletteAdapter.setSelectedItems(positions);

            int index = Math.max(positions.get(0), positions.get(1));
            RecyclerScrollUnit.scrollToPosition(getRecyclerView(), index);
        }
    }

    @Override
    void initPanel() {
        // Each view type gets its own click handler. Palette and sub-palette rows behave the same
        // way: they reselect and then choose the clicked position.
        paletteAdapter.setClickListener(LiveFaceContourPaletteAdapter.ViewType.PALETTE.ordinal(), holder -> {
            return onPaletteClick(holder);
        });
        paletteAdapter.setClickListener(LiveFaceContourPaletteAdapter.ViewType.SUB_PALETTE.ordinal(), holder -> {
            return onSubPaletteClick(holder);
        });
        paletteAdapter.setClickListener(LiveFaceContourPaletteAdapter.ViewType.NONE.ordinal(), holder -> {
            return onNoneClick(holder);
        });
    }

    private boolean onPaletteClick(SelectableAdapter.ViewHolder holder) {
        refreshSelections();
        onItemChosen(holder.getPosition());
        return true;
    }

    private boolean onSubPaletteClick(SelectableAdapter.ViewHolder holder) {
        refreshSelections();
        onItemChosen(holder.getPosition());
        return true;
    }

    /**
     * The none row resets the panel, which also hides the seek bars. It then hides the toggle,
     * clears the pattern selection and removes the stored face contour state, so that canSelectSku
     * next returns true.
     */
    private boolean onNoneClick(SelectableAdapter.ViewHolder holder) {
        refreshSelections();
        paletteAdapter.setSelectedPosition(holder.getPosition());
        paletteAdapter.setAccessibilityFocusPosition(paletteAdapter.getSelectedPosition());
        resetPanel();

        toggleView.setVisibility(View.GONE);
        createTryoutEvent();
        patternAdapter.clearSelection();
        CameraSession.getInstance().setEffectState(BeautyMode.FACE_CONTOUR, null);

        return true;
    }

    @Override
    protected void resetPanel() {
        super.resetPanel();

        hideSeekBars();
    }

    private void hideSeekBars() {
        integerSeekBar.setVisibility(View.GONE);
        floatSeekBar.setVisibility(View.GONE);
    }

    // whether the default palette of the SKU may be selected for the contour effect currently applied
    static boolean canSelectSku(ItemSubType subType, SkuUnit2 skuController) {
        // With no stored contour state, selection is always allowed.
        ContourEffectState state = (ContourEffectState)CameraSession.getInstance().getEffectState(BeautyMode.FACE_CONTOUR);
        if (state == null) {
            return true;
        }

        // Allowed when the stored highlight and contour are the same per isSameContour and the
        // default palette is not NONE, or when the palette reports a colour count of 1.
        if (CameraFaceContourPanel.isSameContour(state.getHighlight(), state.getContour())
            && skuController.getDefaultPalette() != SkuUnit2.Palette.NONE) {
            return true;
        }

        if (skuController.getDefaultPalette().getColorCountInfo().getCount() == 1) {
            return true;
        }

        // With exactly one colour id, the first id loaded for the palette at the HIGHLIGHT or
        // CONTOUR position (chosen by subType) must equal the id of the matching stored layer. An
        // empty fetch or a missing layer refuses, and every case not matched above also refuses.
        if (skuController.getDefaultPalette().getColorIds().size() == 1) {
            TemplateConsts.PatternPosition position = subType == ItemSubType.HIGHLIGHT ? TemplateConsts.PatternPosition.HIGHLIGHT : TemplateConsts.PatternPosition.CONTOUR;
            List<String> fetch = (List) PanelDataCenter.loadPatternData(skuController.getDefaultPalette().getGuid(), skuController.getDefaultPalette().getPatternIds(), java.util.Collections.singletonList(position.getValue()), null);

            ContourEffectState.ContourLayerConfig config = subType == ItemSubType.HIGHLIGHT ? state.getHighlight() : state.getContour();
            if (CollectionUtils.isEmpty(fetch) || config == null || !fetch.get(0).equals(config.getId())) {
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuPanelListener;
    }
}
