/*
 * Runs the eye shadow panel of the live camera on top of the pattern and palette panel. The
 * select-all button, the palette adapter's rows and a color picker unit all feed into one effect
 * request, which is sent through the live camera's ApplyEffectCtrl. Palette taps and the
 * select-all button change the selection. Colors are then reloaded off the main thread and the
 * effect is built on CameraThreadPool, and the result comes back on the main thread to update the
 * SKU row selection and the picker. Three fields hold state shared across these paths:
 * selectAllMode and selectAllActivated, pendingSku (used once by showBusyDialog) and
 * colorPickerUnit. colorPickerUnit is created in onActivityCreated, and every later call to
 * applyColors or to the effect callback depends on that having run.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMK1To1TryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeShadowData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeShadowData.EyeShadowColor;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Palette;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Pattern2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraPaletteAdapter.EyeShadowPerfectPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraPaletteAdapter.EyeShadowSkuPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter.PaletteItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.ViewHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter.PatternItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupKeys;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pf.common.AppContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.rx.RxUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult;
import com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.CameraThreadPool;
import com.pf.makeupcam.camera.FaceEyeShadowItem;
import com.pf.makeupcam.camera.FaceEyeShadowItem.EyeShadowItem;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo;
import com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;
import com.pf.ymk.template.TemplateConsts;

import io.reactivex.CompletableSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class CameraEyeShadowPanel extends CameraPatternPalettePanel {
    private View selectAllView;
    private View toolbarView;
    /**
     * Groups the toolbar, the select-all button and the palette recycler view so that initPicked
     * can show or hide them together.
     */
    private ViewUtils viewGroup;
    /**
     * Turns true on the first select-all click and is cleared only by initBarcodeStub. While it is
     * true, resolveColorPercent forces each color's percent to 100 or 0, and both onFirstLoad and
     * loadPatterns reload every palette before going on.
     */
    private boolean selectAllMode;
    /**
     * The state that select-all is moving to. On each click it is set to the opposite of the
     * button's activation at that moment, so clicks alternate between enabling and disabling all
     * colors.
     */
    private boolean selectAllActivated;
    /**
     * Created in refreshPanelState. applyColors, hideColorPicker, onSkuMetadataSet and the
     * completion callback of createApplyEffectTask all use it without a null check.
     */
    private ColorPickerUnit colorPickerUnit;

    SkuPanel.SkuPanelListener listener = new EyeShadowPanelListener(this);
    /**
     * A palette to select again once, in showBusyDialog. resetPanel sets it to the SKU's default
     * palette, palette taps clear it, and isAdaptersReady always clears it when it finishes.
     */
    private Palette pendingSku = Palette.NONE;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must follow the parent's setup; it creates colorPickerUnit, which later calls need.
        refreshPanelState();
    }

    public void initBarcodeStub() {
        selectAllMode = false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectAllView = findViewById(R.id.selectAll);
        selectAllView.setOnClickListener(this::onFakeButtonClick);
        toolbarView = findViewById(R.id.toolbar);
        // Must run after both views above are found, because initPicked uses this group to set
        // visibility.
        viewGroup = ViewUtils.findViews(toolbarView, selectAllView, R.id.paletteRecyclerView);
    }

    /**
     * Flips the select-all target and reloads the colors of every palette with the new enabled
     * flags and percents. Only after all those loads complete, on the main thread, does it submit
     * the effect task.
     */
    private void onFakeButtonClick(final View view) {
        selectAllMode = true;
        selectAllActivated = !selectAllView.isActivated();
        addDisposable(scrollToSelectedPattern().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(this::isShoppingCartEnabled)
                .subscribe());
    }

    /**
     * Wraps createApplyEffectTask in a ListenableFutureTask on CameraThreadPool.EXECUTOR, so the
     * effect is built off the main thread. The inner future is not kept here. The tryout event is
     * logged right after the task is submitted, not after the effect finishes.
     */
    private void isShoppingCartEnabled() throws Exception {
        final ListenableFutureTask<ListenableFuture<ApplyEffectResult>> applyEffectTask = ListenableFutureTask
                .create(this::createApplyEffectTask);
        CameraThreadPool.EXECUTOR.execute(applyEffectTask);
        logTryoutEvent(YMK1To1TryoutEvent.Operation.TRYOUT);
    }

    /**
     * The palette row and the five sub-palette color view types share onPaletteTapped. Only the
     * NONE view type goes through onPaletteSelected, which may reset the panel.
     */
    @Override
    void hasIntentSku() {
        final SelectableAdapter.Trigger trigger = (SelectableAdapter.Trigger) this::onPaletteTapped;
        paletteAdapter.setClickListener(EyeShadowSkuPaletteAdapter.ViewType.PALETTE.ordinal(), trigger);
        paletteAdapter.setClickListener(EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_1.ordinal(),
                trigger);
        paletteAdapter.setClickListener(EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_2.ordinal(),
                trigger);
        paletteAdapter.setClickListener(EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_3.ordinal(),
                trigger);
        paletteAdapter.setClickListener(EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_4.ordinal(),
                trigger);
        paletteAdapter.setClickListener(EyeShadowSkuPaletteAdapter.ViewType.SUB_PALETTE_COLOR_5.ordinal(),
                trigger);
        paletteAdapter.setClickListener(EyeShadowSkuPaletteAdapter.ViewType.NONE.ordinal(),
                (SelectableAdapter.Trigger) this::onPaletteSelected);
    }

    /**
     * Always returns true, so the tap counts as handled even when it is ignored. A tap is ignored
     * when it hits the row that is already selected or when a consultation is processing.
     * pendingSku is cleared first so that a later showBusyDialog does not override this choice.
     */
    private boolean onPaletteTapped(final ViewHolder paletteItem) {
        // Do nothing if the color has not changed
        if (paletteItem.getItemPosition() == paletteAdapter.getSelectedPosition()) {
            return true;
        }

        if (consultationState.isProcessing()) {
            return true;
        }

        pendingSku = Palette.NONE;

        selectPalette(paletteItem.getItemPosition());
        return true;
    }

    /**
     * Ignores the same cases as onPaletteTapped. Outside one-to-N mode and outside a consultation,
     * it first resets the panel. It then sets the palette index directly, applies the
     * configuration and sends an empty control message.
     */
    private boolean onPaletteSelected(final ViewHolder paletteItem) {
        // Do nothing if the color has not changed
        if (paletteItem.getItemPosition() == paletteAdapter.getSelectedPosition()) {
            return true;
        }

        if (consultationState.isProcessing()) {
            return true;
        }

        pendingSku = Palette.NONE;

        if (!liveCameraView.isOneToNMode() && !VideoConsultationUtility.isInConsultation()) {
            // resetPanel stores the default palette in pendingSku again, replacing the NONE that
            // was set just above.
            resetPanel();
        }

        setPaletteIndex(paletteItem.getItemPosition());
        applyCurrentConfig();
        sendControlMessage("", "", "");
        return true;
    }

    @Override
    public void selectPalette(final int position) {
        // Syncs the select-all button before the parent changes the selection, using the position
        // that is about to be selected.
        updateSelectAllState(position);
        super.selectPalette(position);

        // Runs after the parent's selection so that the SKU row is added on top of the new palette
        // selection.
        isHangUpPass();
    }

    /**
     * Selects both the palette row and the row of the SKU it belongs to, then scrolls to the lower
     * of the two rows. This is done only with the SKU adapter and a selection past position 0.
     * Example: selected row 3 with its SKU at row 1 gives selection [3, 1] and a scroll to 3. If
     * indexOfSku returns 3 itself, the next row is used instead, giving [3, 4] and a scroll to 4.
     */
    private void isHangUpPass() {
        if (paletteAdapter == null) {
            return;
        }
        int selectedPosition = paletteAdapter.getSelectedPosition();
        if (selectedPosition > 0
                && paletteAdapter instanceof EyeShadowSkuPaletteAdapter) {
            List<Integer> selectedItems = new ArrayList<>();
            selectedItems.add(selectedPosition);

            // Also select the SKU item of the selected palette
            PaletteItem activePaletteItem = paletteAdapter
                    .getItem(selectedPosition);
            int skuItemPos = ((EyeShadowSkuPaletteAdapter) paletteAdapter).indexOfSku(activePaletteItem.getGuid());
            skuItemPos = skuItemPos == selectedPosition ? selectedPosition + 1 : skuItemPos;
            selectedItems.add(skuItemPos);
            paletteAdapter.setSelectedItems(selectedItems);

            int focusPos = Math.max(selectedItems.get(0), selectedItems.get(1));
            RecyclerScrollUnit.scrollToPosition(getRecyclerView(), focusPos);
        }
    }

    /**
     * In select-all mode, the button just shows the target state. Otherwise it loads the colors of
     * the row at the given position on the database scheduler and activates the button only if
     * every one of those colors is enabled. A null adapter or a position out of range leaves the
     * button as it is.
     */
    private void updateSelectAllState(final int position) {
        if (selectAllMode) {
            selectAllView.setActivated(selectAllActivated);
        } else {
            final CameraPaletteAdapter paletteAdapter = getPaletteAdapter();
            if (paletteAdapter != null && position >= 0 && position < paletteAdapter.getItemCount()) {
                addDisposable(
                        paletteAdapter.getItem(position)
                                .loadColorsAsync().subscribeOn(YmkDatabase.queryScheduler)
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe((io.reactivex.functions.Consumer<List<PrimitiveColor>>) this::fetchNetworkSkus,
                                        RxErrorHandler.DEFAULT));
            }
        }
    }

    private void fetchNetworkSkus(final List<PrimitiveColor> list) throws Exception {
        selectAllView.setActivated(allEnabled(list));
    }

    /**
     * Sets the button first, because resolveColorPercent reads it when the colors arrive. It then
     * starts one color load per palette item, skipping NONE items. cache() lets the per-item
     * subscription here and the returned concat share a single load. The returned Completable
     * finishes after every load has emitted, and finishes at once when every item is NONE.
     */
    private io.reactivex.Completable scrollToSelectedPattern() {
        selectAllView.setActivated(selectAllActivated);
        final List<io.reactivex.Single<List<PrimitiveColor>>> colorObservables = new ArrayList<>();
        for (int posIndex = 0; posIndex < paletteAdapter.getItemCount(); ++posIndex) {
            final PaletteItem item = paletteAdapter.getItem(posIndex);
            if (item.getPalette() == Palette.NONE) {
                continue;
            }

            final io.reactivex.Single<List<PrimitiveColor>> observable = item.loadColorsAsync().cache();
            colorObservables.add(observable);
            final int position = posIndex;
            addDisposable(observable.subscribeOn(YmkDatabase.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<List<PrimitiveColor>>) list -> applyColorsToSku(position, list),
                            RxErrorHandler.DEFAULT));
        }

        return io.reactivex.Completable.concat(RxUtils.toCompletables(colorObservables));
    }

    /**
     * Overwrites every color's enabled flag with the select-all target and its percent with
     * resolveColorPercent. It then stores the list back on the item and redraws only that row.
     */
    private void applyColorsToSku(final int posIndex, final List<PrimitiveColor> list)
            throws Exception {
        final PaletteItem item = paletteAdapter.getItem(posIndex);
        for (final PrimitiveColor color : list) {
            color.setEnabled(selectAllActivated);
            color.setPercent(resolveColorPercent(color));
        }

        item.setColors(list);
        paletteAdapter.refreshItem(posIndex);
    }

    /**
     * Collects the distinct enabled flags. The result is true only when exactly one flag value
     * appears and that value is true. For example, [true, true] gives {true} and returns true,
     * [true, false] gives two values and returns false, and an empty list gives no values and
     * returns false.
     */
    private static boolean allEnabled(final Iterable<PrimitiveColor> list) {
        final Collection<Boolean> enables = new HashSet<>();
        for (final PrimitiveColor color : list) {
            enables.add(color.isEnabled());
        }

        if (enables.size() == 1) {
            return enables.iterator().next();
        } else {
            return false;
        }
    }

    /**
     * Outside select-all mode the stored percent is kept. Inside it, the percent depends only on
     * the button, so every color of every palette becomes 100 when the button is activated and 0
     * when it is not.
     */
    private int resolveColorPercent(final PrimitiveColor color) {
        if (!selectAllMode) {
            return color.getPercent();
        }

        return selectAllView.isActivated() ? 100 : 0;
    }

    @Override
    protected void onFirstLoad(final boolean scrollToPattern) {
        // In select-all mode, the parent's first load is delayed until every palette's colors have
        // been reloaded with the select-all flags.
        if (selectAllMode) {
            addDisposable(scrollToSelectedPattern()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnComplete(() -> applyEffectAfterDelay(scrollToPattern))
                    .subscribe());
        } else {
            super.onFirstLoad(scrollToPattern);
        }
    }

    /**
     * Calls the parent's first load directly, skipping the select-all branch of onFirstLoad.
     */
    private void applyEffectAfterDelay(final boolean scrollToPattern) throws Exception {
        super.onFirstLoad(scrollToPattern);
    }

    @Override
    protected void initPicked(final boolean afterInitRecyclerView) {
        final DebugTrace.TraceSection trace = DebugTrace
                .begin("CameraEyeShadowPanel", "afterInitRecyclerView");
        super.initPicked(afterInitRecyclerView);

        // Syncs the select-all button with whatever selection the parent's init left in place.
        updateSelectAllState(getPaletteAdapter().getSelectedPosition());
        // The toolbar, the select-all button and the palette list are shown only for a builtin
        // SKU.
        viewGroup.setVisibility(skuUnit.isBuiltin() ? View.VISIBLE : View.GONE);
        // Runs after the group visibility on purpose: the toolbar also belongs to viewGroup, and
        // this line overrides it to follow the pattern list's visibility.
        toolbarView.setVisibility(getPatternRecyclerView().getVisibility() == View.VISIBLE ?
                View.VISIBLE : View.GONE);
        trace.close();
    }

    @Override
    protected int getLayoutId() {
        // The one-to-one layout is used only outside one-to-N mode and outside a consultation.
        // Every other case uses the one-to-N layout.
        return !liveCameraView.isOneToNMode() && !VideoConsultationUtility.isInConsultation() ?
                R.layout.camera_eye_shadow_panel : R.layout.camera_eye_shadow_panel_1_to_n;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    /**
     * Runs on CameraThreadPool when called from isShoppingCartEnabled. It needs both a selected
     * palette and a selected pattern, and a missing one makes checkNotNull throw. From the
     * palette's colors it builds both the flat color list and the eye shadow item, applies them,
     * and on completion re-marks the SKU row and pushes the colors into the picker.
     */
    @Override
    protected ListenableFuture<ApplyEffectResult> createApplyEffectTask() {
        try {
            final PaletteItem paletteItem = paletteAdapter.getSelectedItem();
            final PatternItem pattern = patternAdapter.getSelectedItem();
            Preconditions2.checkNotNull(paletteItem);
            Preconditions2.checkNotNull(pattern);

            final String color = paletteItem.getGuid();
            final String patternOrFinish = pattern.getGuid();
            final List<PrimitiveColor> colorList = paletteItem.getColors();
            final List<PrimitiveColor> colors;
            // A palette with a color-set GUID uses only the colors named by its color indices,
            // with intensities taken from the color-set hints.
            if (!TextUtils.isEmpty(paletteItem.getPalette().getColorSetGuid())) {
                final List<Integer> colorHint = PanelDataCenter
                        .getColorSetHint(patternOrFinish, color, paletteItem.getPalette().getColorSetGuid())
                        .getList();
                // Example: colorIndices [2, 0], hints [70, 40] and three colors set color 2 to
                // intensity 70 and color 0 to intensity 40. The loop below then yields [color2,
                // color0]. An index of 5 would be skipped in both loops.
                for (int hintIndex = 0; hintIndex < paletteItem.getPalette().getColorIndices().size(); ++hintIndex) {
                    // Skip hints that point outside the hint list or the color list
                    if (hintIndex < colorHint.size()
                            && paletteItem.getPalette().getColorIndices().get(hintIndex) < colorList.size()) {
                        colorList.get(paletteItem.getPalette().getColorIndices().get(hintIndex))
                                .setIntensity(colorHint.get(hintIndex));
                    }
                }

                colors = new ArrayList<>();
                for (int hintIndex = 0; hintIndex < paletteItem.getPalette().getColorIndices().size(); ++hintIndex) {
                    if (paletteItem.getPalette().getColorIndices().get(hintIndex) < colorList.size()) {
                        colors.add(colorList.get(paletteItem.getPalette().getColorIndices().get(hintIndex)));
                    }
                }
            } else {
                // Without a color set, the whole list is used, with the pattern and palette
                // intensity hints applied from index 0.
                final List<Integer> hint = PanelDataCenter.getIntensityHints(patternOrFinish, color);
                // The select-all override is applied here too, but only when the SKU item supports
                // select-all.
                if (selectAllMode && paletteItem.getSkuItem().supportsSelectAll()) {
                    for (final PrimitiveColor primitiveColor : colorList) {
                        primitiveColor.setEnabled(selectAllActivated);
                        primitiveColor.setPercent(resolveColorPercent(primitiveColor));
                    }
                    paletteItem.setColors(colorList);
                }
                TemplateConsts.Helper.applyIntensities(colorList, hint, 0);
                colors = colorList;
            }

            // isHangUpPass changes adapter selection and scrolls, so it is posted to the UI thread
            // instead of running on this pool thread.
            AppContext.runOnUiThread(this::isHangUpPass);
            final EffectBuilder effectBuilder = liveCameraView.getApplyEffectCtrl().newEffectBuilder()
                    .setBeautyMode(getBeautyMode())
                    .setPatternGuid(patternOrFinish).setPaletteGuid(color)
                    .setColors(colors)
                    .setFaceData(consultationState.getFaceData());
            // The parameters are recorded as the current eye shadow effect before the apply call
            // starts.
            PanelDataCenter.setCurrentEffect(getBeautyMode(), effectBuilder.buildParams(0));
            final ListenableFuture<ApplyEffectResult> applyEffectTask =
                    liveCameraView.getApplyEffectCtrl().applyEffect(effectBuilder
                            .setEyeShadowItem((FaceEyeShadowItem) buildRequest(patternOrFinish, color, colorList,
                                    paletteItem.getPalette().getColorIndices()))
                            .build());
            FutureUtils.addCallback(applyEffectTask, new FutureCallback2<ApplyEffectResult>() {
                @Override
                public void onComplete() {
                    isHangUpPass();
                    // The picker is not overwritten while the user is pressing on it.
                    if (!colorPickerUnit.isTouchPressed()) {
                        applyColors(colors);
                    }
                }
            }, CallingThread.MAIN);
            return applyEffectTask;
        } catch (Throwable ignore) {
            return applyCurrentConfig();
        }
    }

    /**
     * The effect layers of the palette's colors: layer i draws colors[colorIndexes[i]], or every
     * color in order when there are no indexes. Indexes past the color list are skipped.
     */
    public static List<YMKPrimitiveData.EffectLayer> buildLayers(final String patternId, final String paletteId,
                                                                 final List<PrimitiveColor> colors, final List<Integer> colorIndexes) {
        final List<YMKPrimitiveData.EffectLayer> layers = new ArrayList<>();
        final boolean allColors = CollectionUtils.isEmpty(colorIndexes);
        final int count = allColors ? colors.size() : colorIndexes.size();
        // Example: three colors with indexes [2, 5] give one layer, from colors[2]. An empty index
        // list with three colors gives three layers in order.
        for (int i = 0; i < count; ++i) {
            final int colorIndex = allColors ? i : colorIndexes.get(i);
            if (colorIndex < colors.size()) {
                layers.add(new YMKPrimitiveData.EffectLayer(colors.get(colorIndex)));
            }
        }
        return layers;
    }

    /** The eye shadow effect setting of the pattern and palette in those colors (hints as in buildRequest). */
    @SuppressWarnings("unchecked")
    public static Object createEyeShadowSetting(final String patternId, final String paletteId,
                                                final List<PrimitiveColor> colors, final List<?> hintList) {
        // The unchecked cast means every element of hintList must be an Integer. buildRequest
        // unboxes each element to compare it with the color count, so any other element type fails
        // there with a ClassCastException.
        return buildRequest(patternId, paletteId, colors, (List<Integer>) hintList);
    }

    /**
     * Makes one EyeShadowItem per hint, or one per color when the hint list is empty. Each item's
     * color index is the hint when it falls inside the color list and the item's own position
     * otherwise. Example: hints [2, 7] with three colors give color index 2 at position 0 and
     * color index 1 at position 1. The request is converted by PanelDataCenter.getEffectSetting,
     * and callers cast the result to FaceEyeShadowItem.
     */
    public static Object buildRequest(final String patternId,
                                      final String paletteId,
                                      final List<PrimitiveColor> colors,
                                      final List<Integer> hintList) {
        final List<EyeShadowItem> eyeShadowItemList = new ArrayList<>();
        final int hintSize = !CollectionUtils.isEmpty(hintList) ? hintList.size() : colors.size();
        for (int colorIndex = 0; colorIndex < hintSize; ++colorIndex) {
            final EyeShadowItem eyeShadowItem = new EyeShadowItem(patternId, paletteId,
                    colorIndex < hintList.size() && hintList.get(colorIndex) < colors.size() ?
                            hintList.get(colorIndex) : colorIndex, colorIndex, colors);
            eyeShadowItemList.add(eyeShadowItem);
        }

        return PanelDataCenter.getEffectSetting(
                new ApplyEffectCtrl.ApplyEffectRequest.Builder().setEyeShadowItems(eyeShadowItemList)
                        .setPaletteGuid(paletteId)
                        .setBeautyMode(BeautyMode.EYE_SHADOW).build());
    }

    @Override
    void doEnter() {
        super.doEnter();
        // With no item animator, the frequent refreshItem and selection changes redraw rows in
        // place instead of animating them.
        recyclerView.setItemAnimator(null);
    }

    @Override
    io.reactivex.Completable applyCurrentConfigAsync() {
        // After every asynchronous apply, the SKU row selection is marked again so it stays
        // consistent with the applied palette.
        return super.applyCurrentConfigAsync().doOnComplete(this::isHangUpPass);
    }

    @Override
    protected List<Pattern2> getPatternsForPanel() {
        // For a builtin SKU whose default palette has no color set, one pattern is built per local
        // key of the default palette and pattern. If there are no keys, it falls back to the
        // adapter's lookup. Otherwise, custom mode uses the SKU's own patterns.
        if (skuUnit.isBuiltin() && TextUtils.isEmpty(skuUnit.getDefaultPalette().getColorSetGuid())) {
            final List<Pattern2> paletteList = new ArrayList<>();
            for (final String localKey : LiveMakeupKeys.getLocalKeys(skuUnit.getDefaultPalette().getGuid(),
                    skuUnit.getDefaultPattern().getGuid())) {
                paletteList.add(new Pattern2(skuUnit.getSku(), localKey));
            }

            return paletteList.isEmpty() ? paletteAdapter.findPatterns(skuUnit) : paletteList;
        }

        return paletteAdapter.isCustomMode() ? skuUnit.getPatterns() : paletteAdapter.findPatterns(skuUnit);
    }

    @Override
    protected CameraPaletteAdapter createPaletteAdapter(final boolean applyStartViewLoader) {
        // Only the PERFECT SKU gets the perfect adapter, whose load callback reapplies select-all.
        // All other SKUs get the SKU adapter, whose view types hasIntentSku registers and whose
        // SKU rows isHangUpPass marks.
        if (skuUnit.getSku() == SkuManager3.PERFECT) {
            final EyeShadowPerfectPaletteAdapter adapter = new EyeShadowPerfectPaletteAdapter(
                    getActivity(), applyStartViewLoader);
            adapter.setOnLoadedCallback(this::loadPatterns);
            return adapter;
        } else {
            return new EyeShadowSkuPaletteAdapter(getActivity(), applyStartViewLoader);
        }
    }

    /**
     * Called when the perfect adapter finishes loading. It reapplies the select-all colors only
     * while select-all mode is on, and errors go to the default handler.
     */
    private void loadPatterns() {
        if (selectAllMode) {
            addDisposable(scrollToSelectedPattern().subscribe(io.reactivex.internal.functions.Functions.EMPTY_ACTION, RxErrorHandler.DEFAULT));
        }
    }

    @Override
    EffectLevel getEffectLevel() {
        // The effect level comes from the live makeup panel's eye shadow data, not from this
        // panel's selection.
        return LiveMakeupPanel.getEyeShadowData();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return listener;
    }

    @Override
    protected void resetPanel() {
        // Stored before the parent's reset so that the following showBusyDialog can select the
        // default palette again.
        pendingSku = skuUnit.getDefaultPalette();
        super.resetPanel();
    }

    @Override
    void showBusyDialog() {
        isAdaptersReady();
    }

    /**
     * Uses pendingSku once. Nothing is selected when there is no pending palette, when the adapter
     * is in custom mode or when the pending GUID is empty. Otherwise the first enabled row whose
     * GUID passes the check and whose color-set GUID matches is selected and scrolled to. The
     * finally block runs on every one of these returns: it clears pendingSku and then runs the
     * parent's showBusyDialog, except in custom mode.
     */
    private void isAdaptersReady() {
        try {
            if (pendingSku == Palette.NONE) {
                return;
            }

            if (paletteAdapter.isCustomMode()) {
                return;
            }

            final String skuGuid = pendingSku.getGuid();
            if (TextUtils.isEmpty(skuGuid)) {
                return;
            }

            for (int posIndex = 0; posIndex < paletteAdapter.getItemCount(); ++posIndex) {
                final PaletteItem item = paletteAdapter.getItem(posIndex);
                final Palette palette = item.getPalette();
                if (!paletteAdapter.isDisabled(posIndex)
                        && Preconditions2.checkAll(skuGuid, palette.getGuid()) &&
                        pendingSku.getColorSetGuid().equals(palette.getColorSetGuid())) {
                    paletteAdapter.selectItem(posIndex);
                    RecyclerScrollUnit.scrollToPosition(getRecyclerView(), posIndex);
                    return;
                }
            }
        } finally {
            pendingSku = Palette.NONE;
            if (!paletteAdapter.isCustomMode()) {
                super.showBusyDialog();
            }
        }
    }

    /** A look changed the eye shadow: the palette list is redrawn. */
    public void refreshPalettes() {
        paletteAdapter.refresh();
    }

    private void refreshPanelState() {
        // The picker's callbacks below read the current palette and pattern selections from the
        // adapters each time they run, so they always act on the selection as it is at that
        // moment.
        colorPickerUnit = ColorPickerUnit.createForLiveMakeup(this, new ColorPickerContract.NoOpColorPicker() {
            // Holds the session's item from the start of a compare so the end of the compare can
            // apply it again. getAndSet(null) makes a second compare end do nothing.
            private AtomicReference<FaceEyeShadowItem> pendingItem = new AtomicReference<>();

            @Override
            public void onColorsChanged(final List<PrimitiveColor> colors) {
                // Reapplies the effect first. In custom mode, the SKU adapter's row is then given
                // the selected palette's data colors, which relies on the adapter being the SKU
                // adapter.
                CameraEyeShadowPanel.this.applyAsyncAndNotify();
                if (paletteAdapter.isCustomMode()) {
                    final ColorCountInfo info = (getPaletteAdapter()
                            .getSelectedItem()).getPalette().getData();
                    ((EyeShadowSkuPaletteAdapter) paletteAdapter).updateColors(info.getColors(), info.getGuid());
                }
            }

            @Override
            public io.reactivex.Completable prepareApply() {
                // Records the color of the picker's selected layer in ColorSelectionCache under
                // the palette's SKU, GUID and color index, then applies the picker colors. The
                // picker's selected index must be within the session item's layers.
                final Palette palette = getPaletteAdapter().getSelectedItem().getPalette();
                final FaceEyeShadowItem eyeItem = CameraSession.getInstance()
                        .getMakeupItem(BeautyMode.EYE_SHADOW);
                final EyeShadowItem item = eyeItem.getItems()
                        .get(colorPickerUnit.getSelectedIndex());
                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid(),
                        item.getColorIndex(), item.getColors().get(item.getColorIndex()));
                return applyAndBuildCompletable();
            }

            @Override
            public void onStart() {
                // Saves a snapshot of the current colors before editing starts, so later lookups
                // in PaletteRepository find a saved entry.
                saveSkuSet();
            }

            @Override
            public void refresh() {
                paletteAdapter.refresh();
            }

            // Turns the current eye shadow item into EyeShadowData colors and caches each color by
            // index. It then opens a session and, in order, applies the colors, copies any saved
            // palette into panel data and finally removes the saved palette. The removal runs only
            // on success, and the session is closed either way.
            @Override
            public void commit() {
                final Palette palette = getPaletteAdapter().getSelectedItem().getPalette();
                final Pattern2 pattern = getPatternAdapter().getSelectedItem().getPattern();
                final List<EyeShadowColor> uiColors = Lists.transform(getEyeShadowItem().getItems(),
                        item -> toEyeShadowColor(item));
                final EyeShadowData eyeShadowData = new EyeShadowData(
                        LiveMakeupPanel.getMakeupData(BeautyMode.EYE_SHADOW, ItemSubType.NONE), uiColors);
                final List<PrimitiveColor> colors = eyeShadowData.toPrimitiveColors();
                final Session session = openSession();
                for (int colorIndex = 0; colorIndex < colors.size(); ++colorIndex) {
                    // Palettes with a color set cache position i under colorIndices[i]. Example:
                    // indices [3, 1] put colors 0 and 1 under indices 3 and 1. Palettes without a
                    // color set use i itself.
                    final int colorId = TextUtils.isEmpty(
                            palette.getColorSetGuid()) ? colorIndex : palette.getColorIndices().get(colorIndex);
                    ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid(),
                            colorId, colors.get(colorIndex));
                }

                // Each step is deferred so it is built only when the previous step completes,
                // keeping the apply, load and remove order.
                addDisposable(io.reactivex.Completable.defer((Callable<CompletableSource>) () -> applySelectedColors(colors, palette, pattern))
                        .andThen(io.reactivex.Completable.defer((Callable<CompletableSource>) () -> loadPaletteCompletable(palette)))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(() -> removeSavedPalette(palette), RxErrorHandler.DEFAULT));
            }

            private static EyeShadowColor toEyeShadowColor(final EyeShadowItem item) {
                return new EyeShadowColor(Objects.requireNonNull(item).getPatternGuid(),
                        item.getPaletteGuid(), item.getColorIndex(), item.getPosition(), item.getColors());
            }

            // Empty colors complete at once without changes. Otherwise the picker is updated and
            // the selection applied, and then, on the main thread, the effect is refreshed and
            // this palette and pattern's repository entry is removed.
            private CompletableSource applySelectedColors(final List<PrimitiveColor> colors,
                                            final Palette palette,
                                            final Pattern2 pattern)
                    throws Exception {
                if (!CollectionUtils.isEmpty(colors)) {
                    applyColors(colors);
                    return applyAndBuildCompletable()
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .andThen(io.reactivex.Completable.fromRunnable((Runnable) () ->
                                    saveColorsToRepo(colors, palette, pattern)));
                } else {
                    return io.reactivex.Completable.complete();
                }
            }

            private void saveColorsToRepo(final List<PrimitiveColor> colorList,
                                          final Palette palette,
                                          final Pattern2 pattern) {
                onColorsChanged(colorList);
                PaletteRepository.getInstance().removeEntry(palette.getGuid(), pattern.getGuid(),
                        palette.getColorSetGuid());
            }

            // When findPalette returns null, the Maybe completes empty and flatMapCompletable
            // completes without saving anything.
            private static CompletableSource loadPaletteCompletable(final Palette palette)
                    throws Exception {
                return io.reactivex.Maybe.fromCallable(() -> PaletteRepository.getInstance()
                        .findPalette(palette.getGuid(), palette.getColorSetGuid()))
                        .flatMapCompletable(savedPalette -> toPanelDataCompletable(savedPalette));
            }

            private static CompletableSource toPanelDataCompletable(final PaletteRepository.Palette savedPalette)
                    throws Exception {
                // The saved palette's colors are stored in panel data under its major and minor
                // IDs.
                return PanelDataCenter.saveColors(savedPalette.getMajorId(),
                        savedPalette.getMinorId(), PanelDataCenter.toPrimitiveList(savedPalette.getColors()));
            }

            private static void removeSavedPalette(final Palette palette) throws Exception {
                PaletteRepository.getInstance().remove(palette.getGuid(), palette.getColorSetGuid());
            }

            @Override
            public void onCompareStart() {
                // Applies the saved edited item, or the session's item when nothing is saved,
                // after stashing the session's current item for onCompareEnd.
                final FaceEyeShadowItem item = getEyeShadowItem();
                if (item != null) {
                    pendingItem.set(CameraSession.getInstance()
                            .getMakeupItem(BeautyMode.EYE_SHADOW));
                    trackApplyTask(applyEyeShadowItem(item));
                }
            }

            @Override
            public void onCompareEnd() {
                final FaceEyeShadowItem item = pendingItem.getAndSet(null);
                if (item != null) {
                    trackApplyTask(applyEyeShadowItem(item));
                }
            }

            @Override
            public void onEdit() {
                openEditView();
            }

            // Merges the picker colors into the selected palette's data and applies it. When the
            // default palette has a color set, picker color i goes into slot colorIndices[i].
            // Example: indices [2, 0], picker colors [A, B] and item colors [x, y, z] give [B, y,
            // A]. Without a color set, the picker list replaces the item colors outright. The
            // check looks at the SKU's default palette, not the selected palette.
            io.reactivex.Completable applyAndBuildCompletable() {
                final List<PrimitiveColor> colors = colorPickerUnit.getColors();
                final List<Integer> primitiveList = getPaletteAdapter()
                        .getSelectedItem().getPalette().getColorIndices();
                final ColorCountInfo info = (getPaletteAdapter()
                        .getSelectedItem()).getPalette().getData();
                final ColorSourceInfo source = (getPatternAdapter()
                        .getSelectedItem()).getPattern().getData();
                List<PrimitiveColor> itemCountColor = PanelDataCenter.getItemColors(info);
                if (!TextUtils.isEmpty(skuUnit.getDefaultPalette().getColorSetGuid())) {
                    for (int primitiveIndex = 0; primitiveIndex < colors.size(); ++primitiveIndex) {
                        // Picker colors beyond the index list are dropped. An index past the
                        // item's color count would fail in set.
                        if (primitiveIndex < primitiveList.size()) {
                            itemCountColor.set(primitiveList.get(primitiveIndex), colors.get(primitiveIndex));
                        }
                    }
                    info.setColorIndices(primitiveList);
                } else {
                    itemCountColor = colors;
                }

                if (paletteAdapter.isCustomMode() && paletteAdapter instanceof EyeShadowSkuPaletteAdapter) {
                    ((EyeShadowSkuPaletteAdapter) paletteAdapter).updateColors(itemCountColor, info.getGuid());
                }

                // Intensities are taken from the picker colors in picker order, not in slot order.
                final List<Integer> primitiveIdList = new ArrayList<>();
                for (final PrimitiveColor color : colors) {
                    primitiveIdList.add(color.getIntensity());
                }
                info.setIntensities(primitiveIdList);

                return PanelDataCenter.applySelection(info, source, CameraSession.getInstance().getFaceInfo(),
                        getBeautyMode());
            }

            // Makes sure the edit center holds eye shadow data, then looks up saved colors for the
            // selected palette, pattern and color set. With no saved colors, it returns the camera
            // session's item. Otherwise every color item in the edit center is given the saved
            // colors, and the item is rebuilt with the palette's color indices as hints. The edit
            // center is modified as a side effect.
            FaceEyeShadowItem getEyeShadowItem() {
                final ColorCountInfo info = (paletteAdapter
                        .getSelectedItem()).getPalette().getData();
                final ColorSourceInfo source = (patternAdapter
                        .getSelectedItem()).getPattern().getData();

                final DataEditCenter editCenter = LiveMakeupPanel.getDataEditCenter();
                editCenter.setEyeShadowData(editCenter.getEyeShadowData() != null ?
                        editCenter.getEyeShadowData() : LiveMakeupPanel.getEyeShadowData());

                final List<PrimitiveColor> colors = PaletteRepository.getInstance().getColors(
                        info.getGuid(), source.getGuid(), paletteAdapter
                                .getSelectedItem().getPalette().getColorSetGuid());

                // No saved colors: use the item of the camera session.
                if (CollectionUtils.isEmpty(colors)) {
                    return CameraSession.getInstance().getMakeupItem(BeautyMode.EYE_SHADOW);
                }

                final EyeShadowData eyeShadowData = editCenter.getEyeShadowData();
                final List<EyeShadowColor> colorSetList = new ArrayList<>();
                for (final EyeShadowData.EyeShadowColor eyeColor : eyeShadowData.getColorItems()) {
                    final EyeShadowData.EyeShadowColor colorSet = new EyeShadowData.EyeShadowColor(eyeColor.getPatternGuid(),
                            eyeColor.getPaletteGuid(), eyeColor.getColorIndex(), eyeColor.getPosition(), colors);
                    colorSetList.add(colorSet);
                }

                eyeShadowData.setColorItems(colorSetList);
                editCenter.setEyeShadowData(eyeShadowData);
                return (FaceEyeShadowItem) buildRequest(editCenter.getEyeShadowData().getPatternGuid(),
                        editCenter.getEyeShadowData().getPaletteGuid(), colors,
                        paletteAdapter.getSelectedItem().getPalette().getColorIndices());
            }

            // Saves a snapshot only when no entry exists yet for this palette, pattern and default
            // color set. A palette-level entry supplies the base colors, with intensities from the
            // first color item. Otherwise the first item's colors are the base, and the slot at
            // each item's color index is overwritten with the cached color, taking the item's
            // intensity, or with the item's own color.
            void saveSkuSet() {
                final EyeShadowData eyeShadowData = LiveMakeupPanel.getEyeShadowData();
                if (eyeShadowData == null) {
                    return;
                }

                if (!PaletteRepository.getInstance()
                        .contains(eyeShadowData.getPaletteGuid(), eyeShadowData.getPatternGuid(),
                                skuUnit.getDefaultPalette().getColorSetGuid())) {
                    final PaletteRepository.Palette oldPalette = PaletteRepository.getInstance().findPalette(
                            eyeShadowData.getPaletteGuid(), skuUnit.getDefaultPalette().getColorSetGuid());
                    final ImmutableList.Builder<PrimitiveColor> builder = ImmutableList.builder();
                    if (oldPalette != null) {
                        for (int colorIndex = 0; colorIndex < oldPalette.getColors().size(); ++colorIndex) {
                            final PrimitiveColor color = new PrimitiveColor(oldPalette.getColors().get(colorIndex));
                            // Intensities are matched by index, so the first color item must have
                            // at least as many colors as the old palette.
                            color.setIntensity(eyeShadowData.getColorItems().get(0)
                                    .getColors().get(colorIndex).getIntensity());
                            builder.add(color);
                        }
                    } else {
                        final List<PrimitiveColor> colorList = new ArrayList<>(
                                eyeShadowData.getColorItems().get(0).getColors());
                        for (final EyeShadowColor eyeColor : eyeShadowData.getColorItems()) {
                            if (ColorSelectionCache.getInstance().hasColor(skuUnit.getDefaultPalette().getSkuGuid(),
                                    skuUnit.getDefaultPalette().getGuid(),
                                    eyeColor.getColorIndex())) {
                                final PrimitiveColor cached = ColorSelectionCache.getInstance()
                                        .getColor(skuUnit.getDefaultPalette().getSkuGuid(),
                                                skuUnit.getDefaultPalette().getGuid(),
                                                eyeColor.getColorIndex());
                                if (cached != null) {
                                    final PrimitiveColor color = new PrimitiveColor(cached);
                                    color.setIntensity(eyeColor.getColors()
                                            .get(eyeColor.getColorIndex()).getIntensity());
                                    colorList.set(eyeColor.getColorIndex(), color);
                                } else {
                                    colorList.set(eyeColor.getColorIndex(), eyeColor.getColors()
                                            .get(eyeColor.getColorIndex()));
                                }
                            } else {
                                colorList.set(eyeColor.getColorIndex(), eyeColor.getColors()
                                        .get(eyeColor.getColorIndex()));
                            }
                        }

                        builder.addAll(colorList);
                    }
                    final PaletteRepository.Palette palette = new PaletteRepository.Palette.PaletteBuilder()
                            .setMode(getBeautyMode()).setMajorId(eyeShadowData.getPaletteGuid())
                            .setMinorId(eyeShadowData.getPatternGuid())
                            .setTag(skuUnit.getDefaultPalette().getColorSetGuid())
                            .setColors(builder.build()).build();
                    PaletteRepository.getInstance().save(palette);
                }
            }

            private ListenableFuture<ApplyEffectResult> applyEyeShadowItem(
                    final FaceEyeShadowItem item) {
                // An empty item reapplies the current configuration and returns a future that has
                // already failed.
                if (CollectionUtils.isEmpty(item.getItems())) {
                    applyCurrentConfig();
                    return Futures
                            .immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                // Lists.transform is a lazy view, so each item's color is read only when the list
                // is accessed.
                final List<PrimitiveColor> makeupColor = Lists
                        .transform(item.getItems(), new Function<EyeShadowItem, PrimitiveColor>() {
                            @Override
                            public PrimitiveColor apply(final EyeShadowItem eyeItem) {
                                return Objects.requireNonNull(eyeItem).getColors()
                                        .get(eyeItem.getColorIndex());
                            }
                        });
                applyColors(makeupColor);
                final EffectBuilder builder = liveCameraView.getApplyEffectCtrl().newEffectBuilder()
                        .setBeautyMode(getBeautyMode())
                        .setPatternGuid(item.getItems().get(0).getPatternGuid())
                        .setPaletteGuid(item.getItems().get(0).getPaletteGuid())
                        .setColors(makeupColor)
                        .setFaceData(consultationState.getFaceData());

                PanelDataCenter.setCurrentEffect(getBeautyMode(), builder.buildParams(0));
                final ApplyEffectResult request = builder.setEyeShadowItem(item).build();
                return liveCameraView.getApplyEffectCtrl().applyEffect(request);
            }
        });
        colorPickerUnit.initialize();
    }

    @Override
    void onSkuMetadataSet(final SkuMetadata data) {
        // The metadata decides whether the picker buttons are enabled.
        colorPickerUnit.setButtonsEnabled(data.isColorPickerEnabled());
    }

    @Override
    protected void hideColorPicker() {
        colorPickerUnit.setButtonsEnabled(false);
    }

    @Override
    protected void applyCurrentConfigOrHold() {
        // With SKU colors turned off, the picker is given the palette's base colors. With them on,
        // it is given the SKU colors. Both paths then apply the current configuration and track
        // the task.
        trackApplyTask(!FeatureFlags.SKU.isSkuColorEnabled() ?
                applyHeldConfig(skuUnit, getBeautyMode(), paletteAdapter) :
                applyConfig(skuUnit, getBeautyMode(), paletteAdapter));
    }

    /** The held (downloads on hold) configuration: the palette's base colors. */
    private ListenableFuture<ApplyEffectResult> applyHeldConfig(SkuUnit2 unit, BeautyMode mode, CameraPaletteAdapter adapter) {
        applyColors(getBaseColors(unit, mode, adapter));
        return applyCurrentConfig();
    }

    /** The live configuration: the palette's SKU colors. */
    private ListenableFuture<ApplyEffectResult> applyConfig(SkuUnit2 unit, BeautyMode mode, CameraPaletteAdapter adapter) {
        applyColors(getPaletteColors(unit, mode, adapter));
        return applyCurrentConfig();
    }

    private void applyColors(final List<PrimitiveColor> colors) {
        // Empty colors leave the picker's colors unchanged but disable its buttons.
        if (!CollectionUtils.isEmpty(colors)) {
            colorPickerUnit.setColors(colors);
            colorPickerUnit.setButtonsEnabled(true);
        } else {
            colorPickerUnit.setButtonsEnabled(false);
        }
    }

    @Override
    boolean hasExtraCampaign() {
        return true;
    }
}
