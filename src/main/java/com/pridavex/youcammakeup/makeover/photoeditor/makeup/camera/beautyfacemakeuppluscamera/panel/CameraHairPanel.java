/*
 * Drives the live-camera hair dye panel, which offers either single and two-colour palettes in one
 * list or SKU-set items in a second list, and turns the current choice into a hair dye effect for
 * the camera. createApplyEffectTask reads the selected palette or SKU-set wrapper plus the two
 * seek bars, builds a HairDyeItem, caches the effect in PanelDataCenter and hands it to
 * ApplyEffectCtrl. Loading runs refreshPanelData, then initSkuAndRun, then
 * initHairDyeColorThumbnails, then subscribeAndRun, then showPaletteState or showPaletteStateSku.
 * For built-in SKUs, currentCategory and the categoryCycle iterator choose between one-colour and
 * ombre sets and must stay in step. The second list's adapter exists only after initPaletteViews2
 * runs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyberlink.beautycircle.utility.ActivityUtils;
import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.color.ColorDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FutureHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ScrollUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuSetProductItemInfoUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.TwoProductsShoppingCartBottomBar;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.HairDyePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.HairDyePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye2.HairDyeSkuSetAdapter;
import com.pf.common.rx.ErrorConsumers;
import com.pf.common.rx.Functions;
import com.pf.common.utility.Guards;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class CameraHairPanel extends CameraPatternPalettePanel {

    /**
     * Tag for every log line written by this panel.
     */
    private static final String TAG = "CameraHairPanel";

    /**
     * Endless iterator alternating ONE_COLOR and TWO_COLORS. The category button takes its next
     * value, and cycleToCurrentCategory realigns it whenever currentCategory is set directly.
     */
    final Iterator<Category> categoryCycle = Iterables.cycle(Category.ONE_COLOR, Category.TWO_COLORS).iterator();
    /**
     * Starts at ONE_COLOR, the cycle's first value, so the first click of the category button
     * yields TWO_COLORS.
     */
    Category currentCategory = categoryCycle.next();

    /**
     * Set to true each time applySkuSetWrapper applies a wrapper.
     */
    protected boolean needsRefresh;
    /**
     * View with id fakeButton, assigned in initSwitchColorButton. It stays null before that, which
     * is why setSwitchColorVisibility checks it.
     */
    private View switchColorButton;
    /**
     * stringId is the label shown in category_text. colorCount is passed to skuUnit.getSkuSets to
     * pick one-colour or two-colour sets.
     */
    private enum Category {
        ONE_COLOR(R.string.panel_hair_label_style_recommend, 1),
        TWO_COLORS(R.string.panel_hair_label_style_ombre, 2);


        private final int stringId;
        private final int colorCount;

        private Category(int stringId, int colorCount) {
            this.stringId = stringId;
            this.colorCount = colorCount;
        }
    }

    /**
     * Listener handed to the SKU panel through getSkuPanelListener. Its panel action does nothing.
     */
    SkuPanel.SkuPanelListener skuPanelListener = new TryoutPanelListener() {
        @Override
        public void onPanelAction() {

        }
    };

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    /**
     * Builds and applies the effect in one of three ways: from a SKU-set wrapper, from a
     * two-colour palette as a pattern item, or from a single colour with seek-bar intensity and
     * shine. A missing selection or a missing primary colour hides the busy indicator and returns
     * an already failed future rather than throwing.
     */
    @Override
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask() {
        List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        String itemGuid = "";
        String patternGuid = "";
        String skuSetItemGUID = "";
        HairDyeItem.Builder hairDyeItemBuilder = new HairDyeItem.Builder();

        // The SKU id SKU_SET_SKU_ID marks a SKU-set choice, whose colours come from the wrapper's
        // pattern instead of the palette list.
        if ("SKU_SET_SKU_ID".equals(skuUnit.getSku().getSkuId())) {
            SkuSetUnit.SkuSetWrapper wrapper = skuUnit.getPaletteUnit().getSkuSetWrapper();
            skuSetItemGUID = wrapper.getSkuSet().getSkuSetGuid();
            List<String> paletteGuids = new ArrayList<>();
            float fRange = 0f;
            float fOffset = 0f;

            // With the NONE wrapper, colours stay empty and palette ids empty, and range and
            // offset stay 0f.
            if (wrapper != SkuSetUnit.SkuSetWrapper.NONE) {
                SkuSetSupportedPattern pattern = wrapper.getPattern();
                colors.addAll(SkuSetUnit.loadPaletteColors(pattern));

                paletteGuids = SkuSetUnit.SkuSetWrapper.getPaletteGuids(pattern);
                if (pattern != null) {
                    patternGuid = pattern.getPatternId();

                    // Ombre range and line offset are strings in the pattern metadata, and a
                    // missing key counts as "0". For example, a stored "0.35" becomes 0.35f. A
                    // non-numeric value makes Float.valueOf throw NumberFormatException.
                    String strRange = (String) pattern.getMetadata().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_RANGE);
                    if (strRange == null) {
                        strRange = "0";
                    }

                    fRange = Float.valueOf(strRange);

                    String strOffset = (String) pattern.getMetadata().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_LINE_OFFSET);
                    if (strOffset == null) {
                        strOffset = "0";
                    }

                    fOffset = Float.valueOf(strOffset);

                }
            }
            hairDyeItemBuilder.setItem(HairDyeItem.createItem(paletteGuids, colors)).setOffset(fOffset).setRange(fRange);
        } else {
            // A null adapter or selected position -1 means nothing to apply. The error is logged
            // and the busy indicator is hidden, so the caller only sees the failed future.
            if (paletteAdapter == null || paletteAdapter.getSelectedPosition() == -1) {
                Log.e(TAG, new StringBuilder()
                        .append("[applyEffect] - ")
                        .append(paletteAdapter == null ? "palette adapter is null" : "palette adapter position is invalid (-1)")
                        .toString());
                hideBusyIndicator();
                return Futures.immediateFailedFuture(new IllegalArgumentException("invalid activated position"));
            }
            // The selected row's SKU-set item id becomes the palette id of the effect and the key
            // for source info and visibility.
            itemGuid = ((BasePaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getSkuSetItemId();

            SkuUnit2.Palette ctrlPalette = ((BasePaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette();
            // Two-colour palettes are applied as a pattern item. Pattern guid, range and offset
            // come from the source info of the item id, and the filter colour ids come from the
            // colour data.
            if (ctrlPalette.getColorCountInfo().getCount() == 2) {
                colors.addAll(ctrlPalette.getPrimitiveColors());
                YMKPrimitiveData.ColorSourceInfo sourceInfo = PanelDataCenter.getSourceInfo(itemGuid);
                List<Integer> patterns = PanelDataCenter.getPatternList(sourceInfo.getPatternGuid(), ctrlPalette.getPaletteGuid(), ctrlPalette.getSkuSetId());
                PatternInfoDao.YmkLipstick.MakeupColorData makeupColorData = PanelDataCenter.getColorData(sourceInfo.getPatternGuid(), ctrlPalette.getPaletteGuid());
                List<Integer> filterIds = new ArrayList<>();
                // Colour ids are stored as one comma-separated string and each part is trimmed
                // before parsing, so "3, 7" gives [3, 7]. Any part that is not an integer throws
                // NumberFormatException.
                String splitedColorIdStr[] =  makeupColorData.getColorIds().split(",");
                for (String colorStr : splitedColorIdStr) {
                    filterIds.add(Integer.parseInt(colorStr.trim()));
                }

                float range = sourceInfo.getRange();
                float offset = sourceInfo.getOffset();
                // A value of -1.0f leaves the builder's own range or offset untouched instead of
                // passing the value on.
                if (-1.0f != range) {
                    hairDyeItemBuilder.setRange(range);
                }
                if (-1.0f != offset) {
                    hairDyeItemBuilder.setOffset(offset);
                }
                hairDyeItemBuilder.setItem(HairDyeItem.createPatternItem(Collections.singletonList(itemGuid),
                        patterns,
                        filterIds));
                // The visibility flag is the one the switch colour button flips in CameraSession
                // for this item id.
                hairDyeItemBuilder.setVisible(CameraSession.getInstance().isVisible(itemGuid));
                patternGuid = sourceInfo.getPatternGuid();
            } else {
                // Single colours take their intensity and shine from the two seek bars at the
                // moment of the call.
                YMKPrimitiveData.PrimitiveColor makeupColor = getPrimaryColor(skuUnit, getBeautyMode(), paletteAdapter);
                if (makeupColor == null) {
                    hideBusyIndicator();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }
                makeupColor.setIntensity(colorIntensitySeekBar.getProgress());
                makeupColor.setShine(shineIntensitySeekBar.getProgress());
                colors.add(makeupColor);
                hairDyeItemBuilder.setItem(HairDyeItem.createItem(Collections.singletonList(itemGuid),
                        colors));
            }
        }

        // All three branches end here with the same builder. The busy flag mirrors the
        // consultation state.
        ApplyEffectCtrl.EffectBuilder effectBuilder = liveCameraView.getApplyEffectCtrl()
                .newEffectBuilder()
                .setMode(getBeautyMode())
                .setPaletteId(itemGuid)
                .setPatternId(patternGuid)
                .setSkuSetId(skuSetItemGUID)
                .setColors(colors)
                .setParams(hairDyeItemBuilder.build())
                .setBusy(consultationState.isBusy());

        // cache the effect for this mode
        PanelDataCenter.setEffect(getBeautyMode(), effectBuilder.getEffect(0));
        // The effect is cached before it is applied, so the cache holds this effect even when the
        // apply later fails.
        ApplyEffectCtrl.ApplyEffectResult applyEffectResult = effectBuilder.getResult();

        return liveCameraView.getApplyEffectCtrl().applyEffect(applyEffectResult);
    }



    /**
     * Both bars are created in initSeekBars with progress 50 and are read by createApplyEffectTask
     * for single-colour palettes.
     */
    protected SeekBarUnit colorIntensitySeekBar;
    protected SeekBarUnit shineIntensitySeekBar;

    @Override
    boolean initRecyclerView() {
        // Returns whether the palette list has no items.
        return paletteAdapter.isEmptyList();
    }

    @Override
    protected CameraPaletteAdapter createPaletteAdapter(boolean isPortrait) {
        return new CameraPaletteAdapter.LiveHairPaletteAdapter(getActivity(), isPortrait);
    }

    @Override
    DataEditCenter.EffectLevel getSkuTemplateData() {
        return LiveMakeupState.getHairDyeLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuPanelListener;
    }

    @Override
    protected void resetPanel() {
        super.resetPanel();
        // Besides the base reset, hides the switch colour button, which only two-colour palettes
        // show.
        setSwitchColorVisibility(View.GONE);
    }

    @Override
    void doEnter() {
        // Entering the panel rebuilds the palette rows of the current category with no follow-up
        // step.
        initHairDyeColorThumbnails(Runnables.doNothing());
    }


    /**
     * Rebuilds the first palette list. It empties the rows and selection, loads the SKU sets for
     * the category's colour count and prepares their colour transfer. It then fills the adapter,
     * selects the default for built-in SKUs, applies the SKU with both seek bars and finally runs
     * afterTask. Sets with two colours are used only for a built-in SKU in the TWO_COLORS
     * category; every other case uses one colour.
     */
    private void initHairDyeColorThumbnails(Runnable afterTask) {
        clearPaletteState();

        paletteAdapter.clearSelection();

        final List skuSets = skuUnit.getSkuSets(isTwoColorsCategory() ? Category.TWO_COLORS.colorCount : Category.ONE_COLOR.colorCount);

        HairDyePaletteAdapter.prepareColorTransfer(skuSets)
        .onErrorResumeNext((io.reactivex.functions.Function<Throwable, CompletableSource>) throwable -> {
            Log.e(TAG, "Something wrong when initHairDyeColorThumbnails", throwable);
            return CompletableObserver::onComplete;
        })
        .andThen(io.reactivex.Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "CameraHairPanel - initHairDyeColorThumbnails complete.");
                paletteAdapter.setPaletteItems(skuSets);

                // The category button is shown only for built-in SKUs, the only ones whose
                // category can change.
                setCategoryButtonVisible(skuUnit.isBuiltin());
                getPaletteRecyclerView().setAdapter(paletteAdapter);

                // Only built-in SKUs get a default palette selected here. Other SKUs keep the
                // selection they carry.
                if (skuUnit.isBuiltin()) {
                    selectDefaultPaletteItem();
                }


                initPaletteViews();

                refreshPaletteViews();

            }
        }))
        .observeOn(io.reactivex.schedulers.Schedulers.io())
        .andThen(HairDyePanel.applySkuWithSeekBars(skuUnit, colorIntensitySeekBar, shineIntensitySeekBar))
        .andThen(io.reactivex.Completable.fromRunnable(afterTask))
        .subscribe(Functions.observerOnComplete(() -> Log.d(TAG, "CameraHairPanel - initPaletteRecyclerView complete.")));
    }

    @Override
    void initPaletteViews() {
        // One-colour and two-colour rows share one listener. The NONE row has its own trigger that
        // removes the effect.
        paletteAdapter.setClickListener(CameraPaletteAdapter.LiveHairPaletteAdapter.ViewType.COLOR.ordinal(), oneOrTwoColorsEventListener);
        paletteAdapter.setClickListener(CameraPaletteAdapter.LiveHairPaletteAdapter.ViewType.TWO_COLORS.ordinal(), oneOrTwoColorsEventListener);
        paletteAdapter.setClickListener(CameraPaletteAdapter.LiveHairPaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {

                // Tapping the row that is already selected, or any tap while a consultation is
                // processing, is consumed and does nothing. The trigger returns true in every
                // case.
                int position = holder.getPosition();
                if (position == paletteAdapter.getSelectedPosition()) {
                    return true;
                }

                if (consultationState.isProcessing()) {
                    return true;
                }

                // Clears the selection, marks the NONE row and hides the switch button before
                // applying with empty ids.
                clearSelectionUI();
                updateSelectedPosition(position);
                setSwitchColorVisibility(View.GONE);
                hideBusyIndicator();
                applySku("", "", "");

                return true;
            }
        });
    }

    /**
     * Handles taps on colour rows. A position at or past the item count, or a null adapter, is
     * only logged. Repeat taps and taps during consultation processing are ignored. A valid
     * position goes through setPaletteSelection.
     */
    private final SelectableAdapter.Trigger oneOrTwoColorsEventListener = new SelectableAdapter.Trigger() {
        @Override
        public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
            final int position = holder.getPosition();
            if ((paletteAdapter != null && position < paletteAdapter.getItemCount())) {
                if (position == paletteAdapter.getSelectedPosition()) {
                    return true;
                }

                if (consultationState.isProcessing()) {
                    return true;
                }

                if (paletteAdapter.isValidPosition(position)) {
                    clearSelectionUI();
                    setPaletteSelection(position);
                }

                return true;
            }

            Log.e(TAG, new StringBuilder()
                    .append("[oneOrTwoColorsEventListener onTrigger] - ")
                    .append(paletteAdapter == null ?
                                    "palette adapter is null" :
                                    "palette adapter position is: " + position + ", bigger or equal than palette adapter size: " + paletteAdapter.getItemCount())
                    .toString());
            return true;
        }
    };

    boolean isTwoColorsCategory() {
        // True only for a built-in SKU in TWO_COLORS. A null or non-built-in skuUnit always counts
        // as one colour, whatever currentCategory holds.
        return skuUnit != null && skuUnit.isBuiltin() && currentCategory == Category.TWO_COLORS;
    }

    /**
     * Keeps the SKU's default palette when the adapter contains it. Otherwise it selects position
     * 0 when no SKU guid is stored for this mode and the feature flag is on, else the adapter's
     * default position, and writes that row's palette back into skuUnit.
     */
    void selectDefaultPaletteItem() {
        final int matchedPosition = paletteAdapter.getPositionOf(skuUnit.getDefaultPalette());
        if (!paletteAdapter.isValidPosition(matchedPosition)) {
            final int defaultPosition =
                    TextUtils.isEmpty(CameraSession.getInstance().getSelectedSkuGuid(getBeautyMode())) && FeatureFlags.isEnabled() ? 0 : paletteAdapter.getDefaultPosition();
            paletteAdapter.setSelectedPosition(defaultPosition);
            skuUnit.setPalette(((BasePaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette());
        }
    }


    /**
     * Despite its name, this only sets the switch colour button: visible for a built-in SKU whose
     * default palette has exactly two colours, gone otherwise. It does not scroll.
     */
    private void scrollToSelectedPattern() {
        SkuUnit2.Palette selectedPalette = skuUnit.getDefaultPalette();
        setSwitchColorVisibility(skuUnit.isBuiltin() && selectedPalette.getColorCountInfo().getCount() == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Selects the row, refreshes the preview and the switch button first. Then it applies the SKU
     * with the seek-bar values asynchronously and afterwards applies the effect. The purchase bar
     * is updated only when intentNeedsApply or pendingEnter is set. Failures go to the logging
     * consumer.
     */
    public void setPaletteSelection(int position) {
        selectPalette(position);
        refreshPanelState();
        scrollToSelectedPattern();
        HairDyePanel.applySkuWithSeekBars(skuUnit, colorIntensitySeekBar, shineIntensitySeekBar).subscribe(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                applyAsyncAndNotify();
                applySelectionToPreview();

                if (intentNeedsApply || pendingEnter) {
                    updatePurchaseBottomBar();
                }
            }
        }, ErrorConsumers.LOG);

    }

    @Override
    public void selectPalette(int position) {
        // skuUnit's selection is cleared before the base class selects the new row.
        skuUnit.clearSelection();
        super.selectPalette(position);
    }

    @Override
    public void resetSelection() {
        // Both checks allow calls before onActivityCreated and initPaletteViews2 have set the
        // fields. The SKU-set list falls back to its first row.
        super.resetSelection();
        if (skuUnit != null) {
            skuUnit.clearSelection();
        }

        if (hairDyePaletteAdapter != null) {
            hairDyePaletteAdapter.setSelectedPosition(0);
        }
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        // Only horizontal flings move the selection, and they move it by one row in the list that
        // is in use: the SKU-set list for a SKU set, otherwise the palette list.
        if (direction == FlingGestureListener.Direction.LEFT || direction == FlingGestureListener.Direction.RIGHT) {
            boolean isSkuSet = skuUnit != null && skuUnit.getSku() != null && "SKU_SET_SKU_ID".equals(skuUnit.getSku().getSkuId());
            SelectableAdapter adapter;
            RecyclerView recyclerView;
            if (isSkuSet) {
                recyclerView = paletteRecyclerView2;
                adapter = hairDyePaletteAdapter;
            } else {
                recyclerView = getPaletteRecyclerView();
                adapter = getPaletteAdapter();
            }

            // No move when there is no adapter, the list is empty or live makeup is active.
            if (adapter == null || adapter.getItemCount() == 0 || LiveMakeupCtrl.isLiveMakeupActive()) {
                return;
            }


            // Steps from the current selection, or from row 0 when nothing is selected. A result
            // of -1 means there is no row to move to.
            int next = computeNextIndex(direction, 1, adapter.getItemCount(),
                    adapter.hasValidSelection() ? adapter.getSelectedItems() : Collections.singleton(0));


            if (next != -1) {
                ScrollUtils.scrollToPosition(recyclerView, next);
                if(isSkuSet) {
                    selectHairDyeItem(next);
                } else {
                    setPaletteSelection(next);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both flags are set before the base onActivityCreated runs, so they are already in place
        // during it.
        setUseSkuPanel(true);
        setUsePalette(true);

        super.onActivityCreated(savedInstanceState);

        // Hair mode on the renderer is switched on here and off in onDestroy, and only while the
        // feature flag is off.
        if (!FeatureFlags.isEnabled()) {
            liveCameraView.getApplyEffectCtrl().getRenderer().setHairMode(true);
        }


        // Runs after the base setup, then wires the category button, creates the seek bars and
        // wires the switch colour button.
        initSkuSetUnit();
        initSeekBars();
        initSwitchColorButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!FeatureFlags.isEnabled()) {
            liveCameraView.getApplyEffectCtrl().getRenderer().setHairMode(false);
        }
    }

    /**
     * After the SKU is ready, skuUnit gets the seek bars, the category follows the default
     * palette's colour count and the switch button is updated.
     */
    @Override
    protected void initUiAfterSkuReady() {
        super.initUiAfterSkuReady();
        skuUnit.setSeekBars(colorIntensitySeekBar, shineIntensitySeekBar);

        applyCategoryFromSelection();

        scrollToSelectedPattern();
    }

    @Override
    public void refreshPanel() {
        // Refreshing rebuilds the current category's palette rows.
        reloadPanel();
    }

    private void initSkuSetUnit() {
        // The click sends a FEATURE_CLICK event and runs only while the activity passes the guard.
        // It advances the category, relabels the button, rebuilds the rows and then reapplies
        // whichever row the rebuild left selected.
        findViewById(R.id.category_button_container).setOnClickListener(Guards.guard(Guards.forActivity(getActivity()), eventFeatureClick.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCategory(categoryCycle.next());
                setCategoryLabel(currentCategory.stringId);
                initHairDyeColorThumbnails(new Runnable() {
                    @Override
                    public void run() {
                        setPaletteSelection(paletteAdapter.getSelectedPosition());
                    }
                });

            }
        })));
    }

    /**
     * Both bars start at 50. Any change made by the user reapplies the effect at once, and the
     * returned future is discarded. The analytics event is sent only when isInitDone is false.
     * Colour intensity uses a float bar and shine an integer bar.
     */
    private void initSeekBars() {
        colorIntensitySeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override
            protected void onProgressApplied(int id, boolean isByUser, boolean isInitDone) {
                if (isByUser) {
                    CameraHairPanel.this.createApplyEffectTask();
                    if (!isInitDone) {
                        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.COLOR_INTENSITY, liveCameraView.getEventSource(), liveCameraView.getEventSourceDetail()).send();
                    }
                }
            }
        };
        colorIntensitySeekBar.setProgress(50);
        colorIntensitySeekBar.setTitleResId(R.string.bc_adv_feature_intensity);


        shineIntensitySeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressApplied(int id, boolean isByUser, boolean isInitDone) {
                if (isByUser) {
                    CameraHairPanel.this.createApplyEffectTask();

                    if (!isInitDone) {
                        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.SHINE_INTENSITY, liveCameraView.getEventSource(), liveCameraView.getEventSourceDetail()).send();
                    }
                }
            }
        };
        shineIntensitySeekBar.setProgress(50);
        shineIntensitySeekBar.setTitleResId(R.string.panel_hair_label_shine);
    }

    /**
     * Init switch color button
     */
    private void initSwitchColorButton() {
        switchColorButton = findViewById(R.id.fakeButton);
        // The guard needs both the activity and this fragment to be valid before the click runs.
        switchColorButton.setOnClickListener(Guards.guard(Guards.both(Guards.forActivity(getActivity()), Guards.forFragment(this)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a selected row there is no item id to toggle, so the click is only
                // logged.
                if ((paletteAdapter == null || paletteAdapter.getSelectedPosition() == -1)) {
                    Log.e(TAG, new StringBuilder()
                            .append("[switchColorButton onClick] - ")
                            .append(paletteAdapter == null ? "palette adapter is null" : "palette adapter position is invalid (-1)")
                            .toString());

                    return;
                }

                String itemGuid = ((BasePaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getSkuSetItemId();
                // Flips the stored visibility of the selected item and reapplies the same row, so
                // createApplyEffectTask picks up the new flag. An empty item id does nothing.
                if (!TextUtils.isEmpty(itemGuid)) {
                    boolean isVisible = !CameraSession.getInstance().isVisible(itemGuid);
                    CameraSession.getInstance().setVisible(itemGuid, isVisible);
                    setPaletteSelection(paletteAdapter.getSelectedPosition());
                }

            }
        }));
    }

    /**
     * Set switch color visibility
     */
    private void setSwitchColorVisibility(int visibility) {
        // The button may not exist yet, so a call made before initSwitchColorButton is ignored.
        if (switchColorButton != null) {
            switchColorButton.setVisibility(visibility);
        }
    }


    /**
     * Create SkuUnit2.Builder
     */
    @Override
    SkuUnit2.Builder createSkuPanel(MakeupTemplate template) {
        // On a series change, the panel refreshes for the new SKU. Built-in SKUs get both bars
        // reset to 50. The refresh is forced, counts as a first load unless the consultation is
        // busy, and ends in initUiAfterSkuReady.
        SkuUnit2.Builder builder = new SkuUnit2.Builder(this)
                .setManager(liveCameraView.getSkuManager())
                .setSeriesChangeListener(new SkuUnit2.SeriesChangeListener() {
                    @Override
                    public void onSeriesChange(SkuUnit2 skuUnit, SkuMetadata sku, boolean defaultChanged) {
                        CameraHairPanel.this.onSkuChanged(skuUnit);
                        resetSeekBars(skuUnit);

                        refreshPanelData(!consultationState.isBusy(), true, CameraHairPanel.this::initUiAfterSkuReady);
                    }
                    private void resetSeekBars(SkuUnit2 skuUnit) {
                        if (skuUnit.isBuiltin()) {
                            colorIntensitySeekBar.setProgress(50);
                            shineIntensitySeekBar.setProgress(50);
                        }
                    }
                })
                .setSkuSetUnit(createSkuSetUnit())
                .setCanShowPolicy(this::canShowSkuPanel);

        // Subtypes are restricted only when the panel defines one.
        if (getSkuItemSubType() != null) {
            builder.setSubTypes(new ItemSubType[]{getSkuItemSubType()});
        }

        final boolean isSkuSupported = SkuManager3.isSupported(template.getSkuId());

        // During a meeting, recording is enabled for every SKU and the banner only for a supported
        // SKU.
        if (VideoConsultationUtility.isInMeeting()) {
            if (isSkuSupported) {
                builder.enableBanner();
            }
            builder.enableRecording();
        }

        // The selection check runs without being awaited, and onErrorComplete drops any error it
        // raises.
        SkuTemplateUtils.buildSelectionCheck(getActivity(), template).onErrorComplete().subscribe();
        // Exclusive mode chooses SupportedMode.EXCLUSIVE, otherwise NORMAL.
        return builder.setSupportedMode(ExclusiveModeUnit.isEnabled() ? SupportedMode.EXCLUSIVE : SupportedMode.NORMAL);
    }

    /** The palette list is rebuilt from scratch: the old rows go first. */
    private void clearPaletteState() {
        paletteAdapter.clearItems();
    }

    /** Shows the palette rows with the selected (default) palette's row activated, as the base panel restores it. */
    private void refreshPaletteViews() {
        initPaletteActivatedPosition();
    }

    private void clearSelectionUI() {
        paletteAdapter.clearSelection();
    }

    private void updateSelectedPosition(int position) {
        paletteAdapter.setSelectedPosition(position);
    }

    private void refreshPanelState() {
        // The preview is updated before the selection is applied to it.
        updatePreview();
        applySelectionToPreview();
    }

    /** The panel lists SKU palettes: the SKU panel shows, the pattern list does not. */
    private void setUseSkuPanel(boolean useSkuPanel) {
        hidesSkuPanel = !useSkuPanel;
    }

    private void setUsePalette(boolean usePalette) {
        // Recorded here; this class does not read it again.
        usesPalette = usePalette;
    }

    private boolean usesPalette;

    /** Rebuilds the palette list of the current category. */
    private void reloadPanel() {
        initHairDyeColorThumbnails(Runnables.doNothing());
    }

    /** Sends the category-button click event before the click runs. */
    private final ClickEvent eventFeatureClick = new ClickEvent();

    /**
     * Wraps a click listener so the FEATURE_CLICK event is sent first and the wrapped listener
     * always runs after it.
     */
    private final class ClickEvent {
        View.OnClickListener wrap(final View.OnClickListener listener) {
            return v -> {
                new YMKLiveCamEvent(YMKLiveCamEvent.Operation.FEATURE_CLICK, liveCameraView.getEventSource(), liveCameraView.getEventSourceDetail()).send();
                listener.onClick(v);
            };
        }
    }

    /** Busy while the sku sets load; closed when the load ends either way. */
    private FutureHolder getSkuSetHolder() {
        // Each call opens a new session. Callers close the returned holder in doFinally so the
        // session ends on completion, error or disposal.
        final Session session = openSession();
        return session::close;
    }

    private boolean canShowSkuPanel() {
        // The SKU panel is hidden while the built-in two-colour category is active.
        return !isTwoColorsCategory();
    }

    @Override
    YMKTryoutEvent.Page getTryoutPage() {
        return YMKTryoutEvent.Page.HAIR_CAM;
    }


    @Override
    protected void onFirstLoad(boolean isFirstLoad) {
        // Plain load: not forced. Once the data is shown, the switch colour button is updated.
        refreshPanelData(isFirstLoad, false, new Runnable() {
            @Override
            public void run() {
                scrollToSelectedPattern();
            }
        });
    }

    /**
     * For built-in SKUs the category is chosen first: TWO_COLORS when forced, when the mode is
     * hidden or when no SKU guid is stored for it; otherwise the default palette decides. The
     * SKU-set case and the palette case then load their own list.
     */
    private void refreshPanelData(boolean isFirstLoad, boolean force, Runnable afterTask) {
        if (skuUnit.isBuiltin()) {
            if (force || !CameraSession.getInstance().isModeVisible(getBeautyMode())
                    || TextUtils.isEmpty(CameraSession.getInstance().getSelectedSkuGuid(getBeautyMode()))) {
                switchCategory(Category.TWO_COLORS);
            } else {
                applyCategoryFromSelection();
            }
        }

        if (skuUnit.getSku() != null && "SKU_SET_SKU_ID".equals(skuUnit.getSku().getSkuId())) {
            initSkuAndRun(new Runnable() {
                @Override
                public void run() {
                    showPaletteStateSku(isFirstLoad, afterTask);
                }
            });
            loadSkuMetadata(skuUnit.getPaletteUnit().getSkuSetWrapper().getSkuSet().getSkuSetGuid());
        } else {
            initSkuAndRun(new Runnable() {
                @Override
                public void run() {
                    showPaletteState(isFirstLoad, afterTask);
                }
            });
            loadSkuMetadata(skuUnit.getSku().getSkuId());
        }
    }

    /**
     * Hides both lists and the switch button while resetPaletteState loads asynchronously.
     * afterTask runs at once, before that load ends.
     */
    private void showPaletteStateSku(boolean isFirstLoad, Runnable afterTask) {
        skuUnit.applySkuSetSelection();
        paletteRecyclerView2.setVisibility(View.GONE);
        paletteRecyclerView.setVisibility(View.GONE);
        setSwitchColorVisibility(View.GONE);
        resetPaletteState(isFirstLoad);
        afterTask.run();
    }

    /** Lists the palettes of the current category; a first load rebuilds the list. */
    private void loadPalette(boolean isFirstLoad) {
        // A first load rebuilds the rows. Later loads only restore the activated row.
        if (isFirstLoad) {
            reloadPanel();
        } else {
            refreshPaletteViews();
        }
    }

    /**
     * Shows the palette list and hides the SKU-set list, then runs afterTask straight away.
     */
    private void showPaletteState(boolean isFirstLoad, Runnable afterTask) {
        loadPalette(isFirstLoad);
        skuUnit.applyCurrentSkuSet();
        paletteRecyclerView2.setVisibility(View.GONE);
        paletteRecyclerView.setVisibility(View.VISIBLE);
        afterTask.run();
    }

    protected void loadSkuMetadata(String id) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.panel_hair_layout;
    }

    /**
     * Loads the SKU-set ids for the current SKU, prepares the second adapter and picks the wrapper
     * with initPanelState. It then waits on an io thread for that wrapper to load and finishes on
     * the main thread: the list fades in, and the pattern, info unit and shopping bar are set up.
     * The session holder closes however the chain ends.
     */
    private void resetPaletteState(boolean forceReset) {
        final FutureHolder holder = getSkuSetHolder();

        io.reactivex.Single.fromCallable(new Callable<List>() {
            @Override
            public List call() throws Exception {
                return skuUnit.getPaletteUnit().getSkuSetIds(skuUnit.getSku().getSkuGuid());
            }
        })
        .flatMapCompletable(entryGuids -> hairDyePaletteAdapter.prepareData(entryGuids))
        .andThen(io.reactivex.Completable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                initPanelState();
                return true;
            }
        }))
        .observeOn(io.reactivex.schedulers.Schedulers.io())
        .andThen(io.reactivex.Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                return skuUnit.getPaletteUnit().getSkuSetWrapper().getLoadCompletable();
            }
        }))
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .doFinally(holder::close)
        .subscribe(Functions.observerOnComplete(() -> {
            paletteRecyclerView2.setAlpha( 0f );
            paletteRecyclerView2.setVisibility( View.VISIBLE );

            // Start the animation
            paletteRecyclerView2.animate().alpha( 1f );
            applyPatternItem();
            onSkuSetSelected(skuUnit.getPaletteUnit());
            createLiveMakeupUnit();

            // A forced reset applies the effect and notifies. Otherwise the leave hook runs
            // instead.
            if (forceReset) {
                applyAsyncAndNotify();
            } else {
                onLeaveHook();
            }

            updateSelectedPalette(true);
        }));
    }

    /**
     * For example, a wrapper found at row 3 gives 3, while one not found gives 1.
     */
    private int indexOfSkuSet() {
        SkuSetUnit.SkuSetWrapper wrapper = skuUnit.getPaletteUnit().getSkuSetWrapper();
        int position = hairDyePaletteAdapter.findPosition(wrapper);
        // positions -1 and 0 both fall back to 1
        if (position == -1 || position == 0) {
            position = 1;
        }
        return position;
    }

    private void initPanelState() {
        // With a single row, position 1 is past the end, so the NONE wrapper is applied.
        int position = indexOfSkuSet();
        // An adapter without an item at the chosen position (empty or placeholder only) selects
        // NONE.
        applySkuSetWrapper(
                hairDyePaletteAdapter.getItemCount() > position ?
                        hairDyePaletteAdapter.getItem(position).getWrapper() :
                        SkuSetUnit.SkuSetWrapper.NONE);

    }

    /**
     * Selects the wrapper's row, or row 0 when the wrapper is not in a non-empty list. An empty
     * list leaves the selection as it is. For example, a wrapper found at row 4 selects 4.
     */
    private void updateSelectedPalette(boolean smooth) {
        SkuSetUnit.SkuSetWrapper wrapper = skuUnit.getPaletteUnit().getSkuSetWrapper();
        int position = hairDyePaletteAdapter.findPosition(wrapper);
        int selectedPosition;
        if (position != -1) {
            selectedPosition = position;
        } else if (hairDyePaletteAdapter.getItemCount() != 0) {
            selectedPosition = 0;
        } else {
            return;
        }

        // The selection is set only once the second list exists, and it scrolls only when smooth
        // is true.
        if (paletteRecyclerView2 != null) {
            hairDyePaletteAdapter.setSelectedPosition(selectedPosition);
            if (smooth)
                scrollHairDyeTo(selectedPosition);
        }
    }

    private void scrollHairDyeTo(int selectedPosition) {
        LinearLayoutManager lm = (LinearLayoutManager) paletteRecyclerView2.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        if (selectedPosition < first ||
                selectedPosition > last) { // scroll only when the item is outside the visible range
            // Posted so the scroll runs from the list's message queue after the current work.
            paletteRecyclerView2.post(new Runnable() {
                @Override
                public void run() {
                    paletteRecyclerView2.smoothScrollToPosition( selectedPosition );
                }
            });
        }
    }

    @Override
    io.reactivex.Completable initPanelsAsync() {
        // Runs initSkuAndRun on the subscribing thread when subscribed, with no follow-up step.
        return io.reactivex.Completable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                initSkuAndRun(Runnables.doNothing());
                return true;
            }
        });
    }

    /**
     * The recycler views are set up before the rows are rebuilt. The SKU-set list and afterTask
     * follow only once the rebuild chain finishes.
     */
    private void initSkuAndRun(Runnable afterTask) {
        setupRecyclerViews();
        initHairDyeColorThumbnails(new Runnable() {
            @Override
            public void run() {
                subscribeAndRun(afterTask);
            }
        });
    }

    private void subscribeAndRun(Runnable afterTask) {
        // Subscribes to the SKU-set stream. A new second adapter is then built, before afterTask
        // runs.
        skuUnit.getPaletteUnit().getSkuSetObservable().subscribe(Functions.observer());
        initPaletteViews2();
        afterTask.run();
    }

    private SkuSetUnit createSkuSetUnit() {
        Log.d(TAG, "initSkuSetUnit");

        // The session opened here stays open until the SKU-set stream terminates or is disposed.
        final FutureHolder holder = getSkuSetHolder();

        SkuSetUnit skuSetUnit = new SkuSetUnit.Builder(getActivity(), BeautyMode.HAIR_DYE)
                .setListener((unit, metadata, defaultChanged) -> onFirstLoad(true))
                .build();

        skuSetUnit.getSkuSetObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(holder::close)
                .subscribe(Functions.observer());

        return skuSetUnit;
    }

    // second palette adapter
    private RecyclerView paletteRecyclerView2;
    /**
     * Null until initPaletteViews2 runs. Each run replaces it with a new adapter.
     */
    protected HairDyeSkuSetAdapter hairDyePaletteAdapter;
    SkuSetProductItemInfoUnit productItemInfoUnit;
    /**
     * Created only in exclusive mode, by createLiveMakeupUnit, and then reused.
     */
    private TwoProductsShoppingCartBottomBar liveMakeupUnit;

    private void initPaletteViews2() {
        paletteRecyclerView2 = (RecyclerView) findViewById(R.id.paletteRecyclerView2);
        // The placeholder row uses the exclusive layout when exclusive mode is on. Loading rows
        // use their own layout.
        hairDyePaletteAdapter = new HairDyeSkuSetAdapter(getActivity(),
                new HairDyeSkuSetAdapter.HairDyeViewHolderFactory.PlaceholderViewHolderFactory(ExclusiveModeUnit.isEnabled()
                        ? R.layout.item_hair_dye_none_exclusive : R.layout.item_hair_dye_none),
                new HairDyeSkuSetAdapter.HairDyeViewHolderFactory.DrawableViewHolderFactory(R.layout.item_hair_dye_loading));

        paletteRecyclerView2.setAdapter(hairDyePaletteAdapter);

        bindPaletteItemClicks();
    }

    private void bindPaletteItemClicks() {
        // Every row of the SKU-set list shares one tap handler, which selects that row.
        hairDyePaletteAdapter.setClickListenerForAll(holder -> {
            selectHairDyeItem(holder.getPosition());
            return true;
        });
    }

    /**
     * Selects the row, applies its wrapper, refreshes the product info, shows the shopping bar in
     * exclusive mode, then applies the effect.
     */
    private void selectHairDyeItem(int position) {
        hairDyePaletteAdapter.setSelectedPosition(position);
        applySkuSetWrapper(hairDyePaletteAdapter.getSelectedItem().getWrapper());
        productItemInfoUnit.refresh();
        if (ExclusiveModeUnit.isEnabled()) {
            liveMakeupUnit.show();
        }
        applyAsyncAndNotify();
    }

    private void applySkuSetWrapper(SkuSetUnit.SkuSetWrapper wrapper) {
        // The selection is reset first. NONE then clears it, while any other wrapper sets the
        // wrapper and a pattern item with an empty pattern id when the wrapper has no pattern.
        skuUnit.resetSelection();

        if (wrapper == SkuSetUnit.SkuSetWrapper.NONE) {
            skuUnit.clearSelection();
        } else {
            skuUnit.getPaletteUnit().setSkuSetWrapper(wrapper);
            String patternId = wrapper.getPattern() == null ? "" : wrapper.getPattern().getPatternId();
            skuUnit.getPaletteUnit().setPatternItem(new SkuUnit.Pattern2(SkuSetUnit.getPatternSource(wrapper), patternId, getBeautyMode()));
        }
        needsRefresh = true;
        // The metadata is loaded for the set guid of whichever wrapper the palette unit holds
        // after this step.
        loadSkuMetadata(skuUnit.getPaletteUnit().getSkuSetWrapper().getSkuSet().getSkuSetGuid());
    }

    private void applyPatternItem() {
        // Rebuilds the pattern item from the wrapper already held by the palette unit, with an
        // empty id when it has no pattern.
        SkuSetUnit.SkuSetWrapper wrapper = skuUnit.getPaletteUnit().getSkuSetWrapper();
        String patternId = wrapper.getPattern() == null ? "" : wrapper.getPattern().getPatternId();
        skuUnit.getPaletteUnit().setPatternItem(new SkuUnit.Pattern2(SkuSetUnit.getPatternSource(wrapper), patternId, getBeautyMode()));
    }

    /**
     * The parameter is the SKU-set unit and hides the skuUnit field inside this method. Without a
     * view, nothing is built.
     */
    protected void onSkuSetSelected(SkuSetUnit skuUnit) {
        if (getView() == null) {
            return;
        }
        // A new info unit is built when none exists or when isSame reports false for this unit;
        // otherwise the existing one is only refreshed.
        if (productItemInfoUnit == null || !productItemInfoUnit.isSame(skuUnit)) {
            productItemInfoUnit = new SkuSetProductItemInfoUnit(getActivity(), getBeautyMode(), getView(), skuUnit, true);
        }

        productItemInfoUnit.refresh();
    }

    private void createLiveMakeupUnit() {
        final View view = getView();
        final FragmentActivity activity = getActivity();
        // Nothing happens without a view, with an invalid activity or outside exclusive mode.
        if (view == null || !ActivityUtils.isValid(activity) || !ExclusiveModeUnit.isEnabled()) {
            return;
        }

        // The bar is built once with a products supplier and is shown on every call.
        if (liveMakeupUnit == null) {
            liveMakeupUnit = new TwoProductsShoppingCartBottomBar.Builder(activity, view, skuUnit.getPaletteUnit(), getBeautyMode())
                    .setProductsSupplier(CameraHairPanel.this::getLiveMakeupItemObservable)
                    .build();
        }

        liveMakeupUnit.show();
    }

    private io.reactivex.Observable getLiveMakeupItemObservable() {
        SkuSetUnit.SkuSetWrapper wrapper = skuUnit.getPaletteUnit().getSkuSetWrapper();
        // Loads the bitmaps of the row that holds the current wrapper.
        int position = hairDyePaletteAdapter.findPosition(wrapper);
        return hairDyePaletteAdapter.loadBitmaps(position);
    }

    @Override
    protected void onSkuChanged(SkuUnit2 sku) {
        // hideBusyPanel also hides the info unit and the shopping bar, so the SKU-set case shows
        // them again. Other SKUs go to the base handling.
        hideBusyPanel();
        if (skuUnit.getSku() != null && "SKU_SET_SKU_ID".equals(skuUnit.getSku().getSkuId())) {
            if (productItemInfoUnit != null) {
                productItemInfoUnit.refresh();
            }
            if (liveMakeupUnit != null && ExclusiveModeUnit.isEnabled()) {
                liveMakeupUnit.show();
            }
        } else {
            super.onSkuChanged(sku);
        }
    }

    @Override
    protected void hideBusyPanel() {
        // Besides the base panel, hides the product info and the shopping bar when they exist.
        super.hideBusyPanel();

        if (productItemInfoUnit != null) {
            productItemInfoUnit.hide();
        }

        if (liveMakeupUnit != null) {
            liveMakeupUnit.hide();
        }
    }

    private void setCategoryButtonVisible(boolean visible) {
        // Shows or removes the category button container.
        findViewById(R.id.category_button_container).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCategory(Category category) {
        currentCategory = category;
    }

    private void setCategoryLabel(int stringId) {
        TextView text = ((TextView) findViewById(R.id.category_text));
        // The label text is read through Globals from the given string resource.
        text.setText(Globals.getInstance().getString(stringId));
    }

    private void cycleToCurrentCategory() {
        // Calls next until it returns currentCategory, so the following next yields the other
        // category. For example, with currentCategory TWO_COLORS and the cycle about to give
        // ONE_COLOR, it reads ONE_COLOR, then TWO_COLORS, and stops. The loop always ends because
        // the cycle holds both values.
        while (currentCategory != categoryCycle.next()) {
            // advance the cycle until it points past the current category
        }
    }

    private void applyCategoryFromSelection() {
        // The category follows the default palette's colour count and stays unchanged for the NONE
        // palette.
        switchCategory(resolveCategory(skuUnit.getDefaultPalette(), currentCategory));
    }

    /**
     * Sets the category, realigns the cycle with it and updates the label, in that order, so the
     * next button click lands on the other category.
     */
    private void switchCategory(Category category) {
        setCategory(category);
        cycleToCurrentCategory();
        setCategoryLabel(category.stringId);
    }

    /**
     * NONE keeps the previous category. Otherwise a count of 0 or 1 gives ONE_COLOR and any larger
     * count gives TWO_COLORS, so 3 also maps to TWO_COLORS.
     */
    private static Category resolveCategory(SkuUnit2.Palette selectedPalette, Category previous) {
        if (selectedPalette == SkuUnit2.Palette.NONE) {
            return previous;
        }

        final int count = selectedPalette.getColorCountInfo().getCount();
        return count <= 1 ? Category.ONE_COLOR : Category.TWO_COLORS;
    }
}
