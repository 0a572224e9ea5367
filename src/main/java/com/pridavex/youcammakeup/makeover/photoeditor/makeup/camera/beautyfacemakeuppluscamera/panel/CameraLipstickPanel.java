/*
 * Drives the live-camera lipstick panel: it picks a palette list by color category, turns the
 * selected pattern and palette into a live effect, and hosts a color picker whose edits are saved
 * back into the panel data. The category button moves ONE_COLOR, OMBRE, TWO_COLORS through a
 * shared endless iterator, and doEnter rebuilds the palette list for the new category; the
 * starting category comes from the default palette, and the iterator is advanced to match it.
 * After an effect is applied, the picker is reloaded with the effect's colors, the list of
 * lipstick types and the stored texture data, unless the picker reports a pending change.
 * lipstickType and the adapter's lipstick texture follow the selected pattern after every pattern,
 * palette or reset change. colorPickerUnit is assigned only in onActivityCreated, so every picker
 * call here relies on that having run first.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerAdjuster;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lipstick variant of the pattern and palette panel; the base class calls the overridden hooks,
 * and the fields below keep the lipstick selection and category state between those calls.
 */
public final class CameraLipstickPanel extends CameraPatternPalettePanel
{
    /**
     * Intro target views, looked up again on each setPaletteVisible call; only the intro animation
     * reads them.
     */
    private View patternView;
    private View overlayView;
    /**
     * Built on the first intro run and reused on every later run.
     */
    private Animator animator;
    /**
     * Null until onActivityCreated calls isAdaptersReady.
     */
    private ColorPickerUnit colorPickerUnit;

    /**
     * Fallback type used when no pattern is selected; resetSelection restores it.
     */
    private final YMKPrimitiveData.LipstickType defaultLipstickType = YMKPrimitiveData.LipstickType.GLOSS;
    /**
     * Follows the selected pattern's id through isHangUpPass; setApplyNeeded uses this id to find
     * the pattern it selects.
     */
    YMKPrimitiveData.LipstickType lipstickType = defaultLipstickType;
    CameraPaletteAdapter.LipstickLiveAdapter lipstickAdapter;

    /**
     * Endless iterator over the three categories; each next() moves one step and wraps from
     * TWO_COLORS back to ONE_COLOR. Both the category button and skipToCategory share it, so each
     * must leave it positioned just after the current category.
     */
    final Iterator<Category> categoryCycle = Iterables.cycle(Category.ONE_COLOR, Category.OMBRE, Category.TWO_COLORS).iterator();
    /**
     * Starts at ONE_COLOR, which leaves the iterator's next element as OMBRE.
     */
    Category category = categoryCycle.next();

    /**
     * Built once per panel and returned by getSkuPanelListener.
     */
    SkuPanel.SkuPanelListener listener = new LipstickPanelListener(this);

    @Override
    public BeautyMode getBeautyMode()
    {
        return BeautyMode.LIP_STICK;
    }

    @Override
    protected int getLayoutId() {
        // Limited camera mode or an active video consultation meeting gets
        // layout_camera_lipstick_panel; every other case gets the _2 variant.
        if(liveCameraView.isLimitedMode() || VideoConsultationUtility.isInMeeting()){
            return R.layout.layout_camera_lipstick_panel;
        }
        return R.layout.layout_camera_lipstick_panel_2;
    }

    /**
     * Builds the effect from the selected palette and pattern guids and the palette colors, stores
     * it in PanelDataCenter, and then hands it to the effect controller. Both guids come from the
     * adapters' selected items, so each adapter needs a selection before this runs.
     */
    @Override
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask() {
        final String paletteId = lipstickAdapter.getSelectedItem().getGuid();
        final String lipstickKey = patternAdapter.getSelectedItem().getGuid();
        final List<YMKPrimitiveData.PrimitiveColor> colorList;
        final ApplyEffectCtrl.ApplyEffectResult result;

        if(SkuUtility.ColorPickerSkuDownloader.isEnabled()){
            colorList = getPaletteColors(skuUnit, getBeautyMode(), lipstickAdapter);
        }else{
            colorList = getPaletteColors(skuUnit, getBeautyMode(), lipstickAdapter);
        }

        // A null or empty color list ends here with a failed future and hides the busy indicator,
        // because the completion callback below reads element 0.
        if (CollectionUtils.isEmpty(colorList)) {
            hideBusyIndicator();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }

        // The request carries only the mode and the two guids; its sole use is to look up the
        // effect info that the builder below attaches.
        final ApplyEffectCtrl.ApplyEffectRequest request = new ApplyEffectCtrl.ApplyEffectRequest.Builder().setBeautyMode(getBeautyMode())
                .setPaletteGuid(paletteId)
                .setPatternGuid(lipstickKey)
                .build();
        final ApplyEffectCtrl.EffectBuilder effectResult = liveCameraView.getEffectCtrl().newEffectBuilder()
                                                                                .setBeautyMode(getBeautyMode())
                                                                                .setPatternGuid(lipstickKey)
                                                                                .setPaletteGuid(paletteId)
                                                                                .setColors(colorList)
                                                                                .setEffectParams(consultationState.getEffectParams())
                                                                                .setEffectInfo(PanelDataCenter.getEffectInfo(request));

        // The effect from createEffect(0) is saved before build() and before the apply starts, so
        // PanelDataCenter holds it no matter how the apply goes.
        PanelDataCenter.saveEffect(getBeautyMode(), effectResult.createEffect(0));
        result = effectResult.build();
        ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future = liveCameraView.getEffectCtrl().applyEffect(result);
        // onComplete runs on the main thread. If the picker has no pending change, it is refilled
        // from this effect, and the first color's intensity becomes every color's intensity; for
        // example, colors at 40 and 70 both end at 40.
        FutureUtils.addCallback(future, new FutureCallback2<ApplyEffectCtrl.ApplyEffectResult>()
        {
            @Override
            public void onComplete()
            {
                if (!colorPickerUnit.consumePending()) {
                    applyLipstick(lipstickKey, paletteId, colorList, colorList.get(0).getIntensity());
                }
            }
        }, CallingThread.MAIN);
        return future;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Wires the category button first and then creates colorPickerUnit, which the apply
        // callbacks and the enter and leave hooks use afterwards.
        super.onActivityCreated(savedInstanceState);
        scrollToSelectedPattern();
        isAdaptersReady();
    }

    /** Lets a click through only when the last one is done (the category button rebuilds the list). */
    private final ClickKey currentKey = new ClickKey();

    /**
     * Wraps a listener so that a click reaches it only when clickGuard.allow accepts the view
     * within a 500 ms window; a rejected click is dropped, not queued.
     */
    private final class ClickKey {
        View.OnClickListener wrapClick(final View.OnClickListener listener) {
            return v -> {
                if (clickGuard.allow(500, java.util.concurrent.TimeUnit.MILLISECONDS, v)) {
                    listener.onClick(v);
                }
            };
        }
    }

    private void scrollToSelectedPattern()
    {
        // A click passes through PermissionChecker's wrapper for this activity first and then
        // through the 500 ms click guard before the handler runs.
        findViewById(R.id.camera_lipstick_panel_view).setOnClickListener(PermissionChecker.wrap(PermissionChecker.forActivity(getActivity()), currentKey.wrapClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting this flag makes loadPatterns return false, so the intro animation is no
                // longer offered.
                PreferenceHelper.setLipstickCategoryClicked(true);

                // Advances to the next category, for example ONE_COLOR to OMBRE or TWO_COLORS back
                // to ONE_COLOR. The label is updated before doEnter rebuilds the palette list for
                // that category.
                setCategory(categoryCycle.next());
                setCategoryText(category.stringId);

                doEnter();
            }
        })));

    }

    private void isAdaptersReady()
    {
        // Creates the live-makeup color picker. The callback object turns picker events into
        // palette saves, effect applies and updates to the stored color data, and then the picker
        // highlight is shown.
        colorPickerUnit = ColorPickerUnit.createForLiveMakeup(this, new ColorPickerContract.NoOpColorPicker() {
            // Holds the live lipstick data captured when a compare starts, so onCompareEnd can
            // reapply it; getAndSet(null) makes each capture restore only once.
            private AtomicReference<DataEditCenter.MakeupEditData> pendingEditData = new AtomicReference<>();

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colorList) {
                // Every color change in the picker re-applies the effect through
                // applyAsyncAndNotify.
                applyAsyncAndNotify();
            }
            @Override
            public Completable save() {
                // Records the selected palette in ColorSelectionCache, keyed by its SKU guid and
                // palette guid, then returns the save from applyPalette.
                final SkuUnit2.Palette lipPalette = getPaletteAdapter().getSelectedItem().getPalette();
                ColorSelectionCache.getInstance().addItem(lipPalette.getSkuGuid(), lipPalette.getGuid());
                return applyPalette();
            }

            @Override
            public void commit() {
                savePalette();
            }

            @Override
            public void cancel()
            {
                // Cancelling only refreshes the palette adapter's selection.
                lipstickAdapter.refreshSelection();
            }

            @Override
            public void onReset()
            {
                // Restores the colors held by the edit center. It puts them into the picker,
                // removes the palette from ColorSelectionCache, and then in order saves the
                // palette, writes the stored color data back for the selected pattern and palette,
                // and reapplies the adjustment mode for the edit's pattern guid.
                final SkuUnit2.Palette lipPalette = getPaletteAdapter().getSelectedItem().getPalette();
                final SkuUnit2.Pattern2 lipPattern = getPatternAdapter().getSelectedItem().getPattern();
                final DataEditCenter dataEditCenter = loadEditCenter();
                final DataEditCenter.MakeupEditData editData = dataEditCenter.getLipstickData();

                // Without stored colors there is nothing to restore, and the cache entry and the
                // session are left untouched.
                if (editData == null || CollectionUtils.isEmpty(editData.getColors())) {
                    return;
                }

                final List<YMKPrimitiveData.PrimitiveColor> colorList = editData.getColors();
                final PatternInfoDao.YmkLipstick.MakeupColorData makeupColorData = editData.getColorData();

                // Every color takes the first color's intensity before the picker is refilled.
                CameraLipstickPanel.this.setColors(colorList, colorList.get(0).getIntensity());
                // The session stays open until the chain below ends; doFinally closes it on
                // success and on error alike.
                Session session = openSession();

                ColorSelectionCache.getInstance().removeItem(lipPalette.getSkuGuid(), lipPalette.getGuid());

                // Keeps the callback object so that, after the chain succeeds, subscribe can call
                // onColorsChanged on it on the main thread.
                final ColorPickerContract.NoOpColorPicker self = this;
                addDisposable(applyPalette().andThen(PanelDataCenter.updateColorData(lipPattern.getGuid(), lipPalette.getGuid(), makeupColorData))
                              .andThen(applyAdjustmentMode(editData.getPatternGuid()))
                              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                              .doFinally(() -> session.close())
                              .subscribe(() -> self.onColorsChanged(colorList), e -> {
                                  Log.e("CameraLipstickPanel", "[onReset] failed.", e);
                              }));
            }

            @Override
            public void onCompareStart() {
                // Shows the edit center's lipstick data for comparison and saves the current live
                // data first; nothing happens when the edit center has no lipstick data.
                DataEditCenter.MakeupEditData editData = loadEditCenter().getLipstickData();
                if (editData != null) {
                    pendingEditData.set(LiveMakeupState.getLipstickData());
                    runApplyEffect(createEffectTask(editData));
                }
            }

            @Override
            public void onCompareEnd() {
                // Restores what onCompareStart saved; without a prior start the slot is null and
                // nothing is applied.
                DataEditCenter.MakeupEditData editData = pendingEditData.getAndSet(null);
                if (editData != null) {
                    runApplyEffect(createEffectTask(editData));
                }
            }

            @Override
            public Completable onPatternChanged(ColorPickerAdjuster.PatternItem adjustmentMode) {
                // Passes the picked item's name on as the SKU id.
                return applyAdjustmentMode(adjustmentMode.name);
            }

            // Stores the new SKU id for the live pattern and palette pair, reloads the panel's
            // patterns, and downloads their SKUs. Then, on the main thread, it selects the adapter
            // pattern whose id is skuId. Without both live guids it completes at once and changes
            // nothing.
            private Completable applyAdjustmentMode(String skuId) {
                final DataEditCenter.MakeupEditData editData = LiveMakeupState.getLipstickData();
                if (TextUtils.isEmpty(editData.getPatternGuid()) || TextUtils.isEmpty(editData.getPaletteGuid())) {
                    return Completable.complete();
                }

                return PanelDataCenter.updatePatternSku(editData.getPatternGuid(), editData.getPaletteGuid(), skuId)
                               .andThen(io.reactivex.Single.fromCallable((Callable<List>) () -> loadSkus())
                                   .flatMap((List skus) -> downloadSkus((List<SkuUnit2.Pattern2>) skus))).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                               .flatMapCompletable((List<SkuUnit2.Pattern2> return_of_downloadPatternSkus) -> {
                                   return onSkusDownloaded(skuId, return_of_downloadPatternSkus);
                               });
            }

            private List loadSkus() throws Exception {
                return getPatternsForPanel();
            }

            private io.reactivex.Single<List<SkuUnit2.Pattern2>> downloadSkus(List<SkuUnit2.Pattern2> skuList) throws Exception {
                return patternAdapter.downloadPatternSkus(skuList);
            }

            private CompletableSource onSkusDownloaded(String skuId, List<SkuUnit2.Pattern2> patternList) throws Exception {
                // The lookup uses the adapter, not the downloaded list; an invalid index such as
                // -1 for an unknown id leaves the current selection as it is.
                int uiPatternIndex = patternAdapter.indexOf(skuId);

                if (patternAdapter.isValidPosition(uiPatternIndex)) {
                    final SkuUnit2.Pattern2 pattern = patternAdapter.getItem(uiPatternIndex).getPattern();
                    skuUnit.setSelectedPattern(pattern);
                }

                return Completable.complete();
            }

            @Override
            public Completable onShimmerValuesUpdate(int pinkPct, int p2, int shimmer, int finish, int covPct, int glossy, int matte) {
                // The seven slider values become one color-data record, stored for the live
                // pattern and palette pair; without both guids the call completes without saving
                // anything.
                final DataEditCenter.MakeupEditData editData = LiveMakeupState.getLipstickData();

                if (TextUtils.isEmpty(editData.getPatternGuid()) || TextUtils.isEmpty(editData.getPaletteGuid())) {
                    return Completable.complete();
                }

                return PanelDataCenter.updateColorData(editData.getPatternGuid(), editData.getPaletteGuid(), buildColorData(pinkPct, p2, shimmer, finish, covPct, glossy, matte))
                               .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                               .andThen(Completable.fromRunnable((Runnable) () -> refreshHolographic(editData)));
            }

            private void refreshHolographic(DataEditCenter.MakeupEditData editData) {
                // Only the holographic type redraws the palette drawable after the update; every
                // other type skips this step.
                if (YMKPrimitiveData.LipstickType.fromId(editData.getPatternGuid()) == YMKPrimitiveData.LipstickType.HOLOGRAPHIC) {
                    lipstickAdapter.refreshDrawable(editData.getPaletteGuid());
                }
            }

            @Override
            public void onStart()
            {
                // Starting the picker opens the edit view.
                openEditView();
            }

            private PatternInfoDao.YmkLipstick.MakeupColorData buildColorData(int pinkPct, int p2, int shimmer, int finish, int covPct, int glossy, int matte)
            {
                return DataEditCenter.MakeupEditData.createColorData(pinkPct, p2, shimmer, finish, covPct, glossy, matte);
            }

            // Copies the picker colors into the selected palette and redraws it, but only when the
            // adapter reports the palette as editable. The save of the selected palette and
            // pattern data with the live settings runs either way.
            Completable applyPalette() {
                if (lipstickAdapter.isSelectedItemEditable()) {
                    lipstickAdapter.getSelectedItem().setColors(colorPickerUnit.getColors());
                    lipstickAdapter.refreshDrawable(lipstickAdapter.getSelectedPaletteGuid());
                }

                return PanelDataCenter.saveLipstick(getPaletteAdapter().getSelectedItem().getPalette().getData(), getPatternAdapter().getSelectedItem().getPattern().getData(), CameraSession.getInstance().getLiveSettings(), getBeautyMode());
            }

            // Builds the edit data the picker starts from. A palette with no entry in
            // PaletteRepository gets a fresh, empty DataEditCenter. Otherwise the live edit center
            // is used: its lipstick data is filled from LiveMakeupState when missing, and when the
            // repository palette has colors they overwrite its colors, intensity, texture level
            // and gloss and shimmer settings.
            DataEditCenter loadEditCenter() {
                final YMKPrimitiveData.ColorCountInfo currentPalette = getPaletteAdapter().getSelectedItem().getPalette().getData();
                final PaletteRepository.Palette palette = PaletteRepository.getInstance().findFirst(currentPalette.getGuid());

                if (palette == null) {
                    return new DataEditCenter();
                } else {
                    final DataEditCenter dataEditCenter = LiveMakeupState.getEditCenter();
                    dataEditCenter.setLipstickData((dataEditCenter.getLipstickData() != null) ? dataEditCenter.getLipstickData() : LiveMakeupState.getLipstickData());

                    final List<YMKPrimitiveData.PrimitiveColor> colorList = palette.getColors();
                    if (!CollectionUtils.isEmpty(colorList)) {
                        final PatternInfoDao.YmkLipstick.MakeupColorData colorData = palette.getColorData();
                        final DataEditCenter.MakeupEditData editData = dataEditCenter.getLipstickData();

                        editData.setColors(colorList);
                        // The intensity of the first repository color stands for the whole edit.
                        editData.setIntensity(colorList.get(0).getIntensity());
                        editData.setTextureLevel(colorData.getTextureLevel());
                        editData.setEffectSettings(
                            new DataEditCenter.LipstickEffectSettings(
                                colorData.getGloss(),
                                colorData.getShimmerIntensity(),
                                colorData.getShimmerGranularity(),
                                colorData.getShimmerDensity()
                            )
                        );

                        dataEditCenter.setLipstickData(editData);
                    }

                    return dataEditCenter;
                }
            }

            // Stores the live edit as a palette in PaletteRepository unless the pair of palette
            // guid and pattern guid is already present. The colors carry the edit's intensity, and
            // the color data is the record stored for the live pair. The entry is saved under the
            // palette guid paired with the default pattern's guid.
            void savePalette() {
                final DataEditCenter.MakeupEditData editData = LiveMakeupState.getLipstickData();

                if (PaletteRepository.getInstance().contains(editData.getPaletteGuid(), editData.getPatternGuid())) {
                    return;
                }

                final List<YMKPrimitiveData.PrimitiveColor> colorList = editData.getColors();
                // For example, an edit intensity of 60 sets 60 on every color.
                for (YMKPrimitiveData.PrimitiveColor color : colorList) {
                    color.setIntensity(editData.getIntensity());
                }

                final PaletteRepository.Palette palette = new PaletteRepository.Palette.PaletteBuilder()
                        .setMode(getBeautyMode())
                        .setMajorId(editData.getPaletteGuid())
                        .setMinorId(editData.getPatternGuid())
                        .setColors(colorList)
                        .setColorData(refreshPanelState())
                        .build();

                PaletteRepository.getInstance().save(editData.getPaletteGuid(), SkuUnit2.Pattern2.DEFAULT.getGuid(), palette);
            }

            // Applies a given set of edit data directly: it reloads the picker from the data,
            // builds and saves the effect the same way createApplyEffectTask does, and returns the
            // controller's future with no completion callback attached.
            private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createEffectTask(DataEditCenter.EffectLevel effectData){
                final List<YMKPrimitiveData.PrimitiveColor> colorList;
                final ApplyEffectCtrl.ApplyEffectResult result;

                colorList = effectData.getColors();
                // A null or empty list fails here. The call below reads the first element.
                if (CollectionUtils.isEmpty(colorList)) {
                    hideBusyIndicator();
                    return Futures.<ApplyEffectCtrl.ApplyEffectResult>immediateFailedFuture(
                        new IllegalArgumentException("makeupColor == null")
                    );
                }

                // The picker is refreshed here before the effect is applied, whereas
                // createApplyEffectTask refreshes it only on completion.
                applyLipstick(effectData.getPatternGuid(), effectData.getPaletteGuid(), colorList, colorList.get(0).getIntensity());

                final ApplyEffectCtrl.ApplyEffectRequest request = new ApplyEffectCtrl.ApplyEffectRequest.Builder().setBeautyMode(getBeautyMode())
                                                                                                             .setPaletteGuid(effectData.getPaletteGuid())
                                                                                                             .setPatternGuid(effectData.getPatternGuid())
                                                                                                             .build();
                final ApplyEffectCtrl.EffectBuilder effectResult = liveCameraView.getEffectCtrl().newEffectBuilder()
                                                                                        .setBeautyMode(getBeautyMode())
                                                                                        .setPatternGuid(effectData.getPatternGuid())
                                                                                        .setPaletteGuid(effectData.getPaletteGuid())
                                                                                        .setColors(colorList)
                                                                                        .setEffectParams(consultationState.getEffectParams())
                                                                                        .setEffectInfo(PanelDataCenter.getEffectInfo(request));

                PanelDataCenter.saveEffect(getBeautyMode(), effectResult.createEffect(0));
                result = effectResult.build();
                return liveCameraView.getEffectCtrl().applyEffect(result);

            }
        });
        colorPickerUnit.showHighlight();

    }

    /**
     * This reads the stored color data for the pattern and palette of the live lipstick edit, the
     * pair the edited texture settings were stored under.
     */
    private PatternInfoDao.YmkLipstick.MakeupColorData refreshPanelState() {
        final DataEditCenter.MakeupEditData editData = LiveMakeupState.getLipstickData();
        return saveSkuSelection(editData.getPatternGuid(), editData.getPaletteGuid());
    }

    /**
     * Reads the stored color data for a pattern and palette pair from the readable database.
     */
    private static PatternInfoDao.YmkLipstick.MakeupColorData saveSkuSelection(String patternId, String paletteId) {
        return PatternInfoDao.MakeupColorRepository.get(YmkDatabase.getReadableDatabase(), patternId, paletteId);
    }

    /**
     * Reloads the picker for one lipstick: the colors with a shared intensity, then the list of
     * lipstick types with patternId selected, then the stored adjustment values for the pair.
     */
    private void applyLipstick(String patternId, String paletteId, List<YMKPrimitiveData.PrimitiveColor> colorList, int pickedColor) {
        setColors(colorList, pickedColor);
        loadSkuMetadata(patternId);
        applyMakeupColor(patternId, paletteId);
    }

    /**
     * Sets pickedColor as the intensity of every color and enables the picker buttons; a null or
     * empty list only disables the buttons.
     */
    private void setColors(List<YMKPrimitiveData.PrimitiveColor> colorList, int pickedColor) {
        if (!CollectionUtils.isEmpty(colorList)) {
            for (YMKPrimitiveData.PrimitiveColor color : colorList) {
                color.setIntensity(pickedColor);
            }
            colorPickerUnit.setColors(colorList);
            colorPickerUnit.setButtonsEnabled(true);
        }
        else {
            colorPickerUnit.setButtonsEnabled(false);
        }
    }

    /**
     * Builds the picker's pattern list from every lipstick type except NONE, in enum order, and
     * selects the type whose id equals patternId. For example, if patternId matches the third type
     * that is not NONE, index is 2.
     */
    private void loadSkuMetadata(String patternId)
    {
        final List<ColorPickerAdjuster.PatternItem> data = new LinkedList<>();
        int index = -1;

        for (YMKPrimitiveData.LipstickType t : YMKPrimitiveData.LipstickType.values()) {
            if (YMKPrimitiveData.LipstickType.NONE == t) {
                continue;
            }

            if (t.getId().equals(patternId)) {
                // The index is read before the add, so it is the position this item is about to
                // take.
                index = data.size();
            }

            data.add(
                new ColorPickerAdjuster.PatternItem(
                    t.getId(),
                    t.getLabel(),
                    t.isShimmerSupported(),
                    t.isGlossSupported(),
                    t.isTransparencySupported()
                )
            );
        }

        // Types that are not listed get a placeholder entry so the picker still has a selection
        if (index == -1) {
            // The placeholder goes last, so the selected index is the list length before it is
            // added.
            index = data.size();
            data.add(new ColorPickerAdjuster.PatternItem("undefined", "undefined", false, false, false));
        }

        colorPickerUnit.setPatternList(data, index);
    }

    private void applyMakeupColor(String patternId, String paletteId) {
        // Loads the stored color data for the pair into the picker's adjustment controls.
        final PatternInfoDao.YmkLipstick.MakeupColorData makeupColorData = saveSkuSelection(patternId, paletteId);
        colorPickerUnit.setAdjustmentData(makeupColorData);
    }

    @Override
    void onSkuMetadataSet(SkuMetadata skuMetadata) {
        // Forwards the SKU id to the picker each time SKU metadata is set.
        colorPickerUnit.setSkuId(skuMetadata.getSkuId());
    }

    @Override
    void updatePatternVisibility()
    {
        // Both calls depend on whether the SKU unit is builtin; only a builtin unit shows the
        // category button.
        initLocalSku2(skuUnit.isBuiltin());
        setPaletteVisible(skuUnit.isBuiltin());
    }

    /**
     * Shows or hides the category button and looks up the intro views again. The intro runs only
     * when the button is visible and loadPatterns allows it.
     */
    private void setPaletteVisible(boolean isVisible) {
        final View categoryButton = findViewById(R.id.camera_lipstick_panel_view);
        categoryButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        patternView = findViewById(R.id.patternView);
        overlayView = findViewById(R.id.overlayView_2);

        if (isVisible && loadPatterns()) {
            startIntroAnimation();
        }
    }

    private static boolean loadPatterns() {
        // True while the category button has never been clicked and the intro has run fewer than 3
        // times; a count of 2 still shows the intro, a count of 3 does not.
        return !PreferenceHelper.isLipstickCategoryClicked() && PreferenceHelper.getCategoryIntroCount() < 3;
    }

    private void setCategoryText(int textId)
    {
        final TextView categoryText = (TextView)findViewById(R.id.categoryText_2);
        categoryText.setText(Globals.getInstance().getString(textId));
    }

    @Override
    protected CameraPatternAdapter createPatternAdapter(RecyclerView recyclerView, boolean isLiveMode)
    {
        return new CameraPatternAdapter.LipstickPatternAdapter(this, recyclerView, isLiveMode);
    }

    @Override
    protected CameraPaletteAdapter createPaletteAdapter(boolean isLiveMode)
    {
        // The live adapter is also kept in lipstickAdapter, so the lipstick-specific calls do not
        // need a cast.
        lipstickAdapter = new CameraPaletteAdapter.LipstickLiveAdapter(getActivity(), isLiveMode);
        return lipstickAdapter;
    }

    @Override
    protected void initUiAfterSkuReady()
    {
        // Once the SKU is ready, the category is taken from the default palette.
        super.initUiAfterSkuReady();
        isShoppingCartEnabled();
    }

    @Override
    void doEnter()
    {
        // Rebuilds the palette list for the current category: it clears the adapter, fetches the
        // palettes that match the category's color count and style, sets the adapter on the
        // recycler view, and then restores the activated position. The category button calls this
        // after each change.
        final DebugTrace.TraceSection initPaletteRecyclerView = DebugTrace.begin("CameraLipstickPanel", "initPaletteRecyclerView");
        bindPaletteSkus();
        lipstickAdapter.clearItems();

        final DebugTrace.TraceSection getPalettes = DebugTrace.begin("CameraLipstickPanel", "getPalettes");
        // For example, OMBRE asks for 2-color palettes in the OMBRE style, and TWO_COLORS asks for
        // 2 colors in the UPPER_LOWER style.
        final List<SkuUnit2.Palette> palettes = skuUnit.getPaletteListByStyle(getColorCount(), category.style);
        getPalettes.close();

        final DebugTrace.TraceSection setPalettes = DebugTrace.begin("CameraLipstickPanel", "setPalettes");
        lipstickAdapter.setPalettes(palettes);
        setPalettes.close();
        getRecyclerView().setAdapter(lipstickAdapter);

        hasIntentSku();
        initPaletteActivatedPosition();
        initPaletteRecyclerView.close();
    }

    @Override
    protected int getPaletteActivatedIndex() {
        final CameraPaletteAdapter adapter = getPaletteAdapter();

        if (useTeachingModeBaDefaultItemRule())
        {
            final DebugTrace.TraceSection trace = DebugTrace.begin("CameraLipstickPanel", "indexOf::useTeachingModeBaDefaultItemRule()");
            int index = adapter.indexOf(CameraSession.getInstance().getTeachingItem(getBeautyMode()));
            trace.close();
            return index;
        }
        else if (skuUnit.getDefaultPalette().getPrimitiveData().getColorCount() < 2) {
            final DebugTrace.TraceSection trace = DebugTrace.begin("CameraLipstickPanel", "indexOf::ColorCount() < 2");
            int index = adapter.indexOf(skuUnit.getDefaultPalette());
            trace.close();
            return index;
        }
        else
        {
            final DebugTrace.TraceSection trace = DebugTrace.begin("CameraLipstickPanel", "indexOf");
            int index = adapter.indexOf(skuUnit.getDefaultPalette().getGuid());
            trace.close();
            return index;
        }
    }

    /**
     * Sets the category from the default palette and moves the cycle iterator past it, so the next
     * button click goes to the following category; then it updates the label.
     */
    private void isShoppingCartEnabled() {
        final SkuUnit2.Palette palette = skuUnit.getDefaultPalette();
        setCategory(categoryOf(palette));
        skipToCategory();
        setCategoryText(category.stringId);
    }

    private Category categoryOf(SkuUnit2.Palette palette) {
        // A palette with one color or fewer maps to ONE_COLOR. Otherwise the stored lipstick style
        // decides: a two-color style gives TWO_COLORS, and any other style, or no style at all,
        // gives OMBRE.
        if(palette.getPrimitiveData().getColorCount() <= 1) {
            return Category.ONE_COLOR;
        }

        final YMKPrimitiveData.LipstickStyle style = PanelDataCenter.getLipstickStyle(palette.getGuid());
        if (style != null && style.getStyle().isTwoColors()) {
            return Category.TWO_COLORS;
        }

        return Category.OMBRE;
    }

    private void setCategory(Category category){
        this.category = category;
    }

    // Advances the cycling iterator so that its next element follows the current category
    private void skipToCategory() {
        // The loop ends because the cycle holds every Category value, and it stops right after
        // returning the current one.
        while (category != categoryCycle.next()) {}
    }

    private int getColorCount() {
        return category.colorCount;
    }

    /**
     * Each call makes both views visible at alpha 0, starts the animator, which waits its 500 ms
     * delay, and counts the run toward the limit of 3 that loadPatterns checks.
     */
    private void startIntroAnimation()
    {
        if (animator == null)
        {
            // Built on the first call and reused by every later call.
            animator = AnimationHelper.createIntroAnimator(patternView, overlayView);
        }

        showIntroViews();
        // Both views start fully transparent so nothing shows during the start delay.
        setOverlayAlpha(0);
        animator.start();
        PreferenceHelper.increaseCategoryIntroCount();
    }

    private void setOverlayAlpha(float alpha) {
        patternView.setAlpha(alpha);
        overlayView.setAlpha(alpha);
    }

    private void showIntroViews()
    {
        patternView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFirstLoad(boolean isCreated)
    {
        // Only a builtin SKU unit takes its category from the default palette, and it does so
        // before the base class's first load.
        if (skuUnit.isBuiltin())
        {
            final DebugTrace.TraceSection setCategoryByPalette = DebugTrace.begin("CameraLipstickPanel", "setCategoryByPalette");
            isShoppingCartEnabled();
            setCategoryByPalette.close();
        }
        super.onFirstLoad(isCreated);
    }

    @Override
    protected void initPicked(boolean needApply)
    {
        super.initPicked(needApply);

        final DebugTrace.TraceSection updatePaletteTexture = DebugTrace.begin("CameraLipstickPanel", "updatePaletteTexture");
        // Syncs lipstickType and the adapter texture with the selection the base class has just
        // set.
        isHangUpPass();
        updatePaletteTexture.close();
    }

    @Override
    public void selectPattern(int uiPos) {
        passString("onPatternClick position: " + uiPos);
        super.selectPattern(uiPos);
        // Runs after the base selection change so the texture state reflects the new pattern.
        isHangUpPass();

    }

    @Override
    public void selectPalette(int uiPos) {
        passString("onPaletteClick position: " + uiPos);
        super.selectPalette(uiPos);
        // Runs after the base selection change so the adapter texture matches the current pattern.
        isHangUpPass();

    }

    @Override
    void setApplyNeeded()
    {
        // For a non-builtin SKU whose default palette has stored color data, the base class
        // decides. Otherwise the pattern that matches lipstickType is selected, or
        // Pattern2.DEFAULT when the adapter has no such pattern (index -1).
        final SkuUnit2.Palette palette = skuUnit.getDefaultPalette();

        if (!skuUnit.isBuiltin() && !CollectionUtils.isEmpty(PatternInfoDao.MakeupColorRepository.getList(
            YmkDatabase.getReadableDatabase(),
            palette.getPrimitiveData().getGuid(),
            (YMKPrimitiveData.SourceType) null
        ))) {
            super.setApplyNeeded();
        } else {
            final int uiPatternIndex = patternAdapter.indexOf(lipstickType.getId());
            final SkuUnit2.Pattern2 savedPattern = (uiPatternIndex != -1) ? patternAdapter.getItem(uiPatternIndex).getPattern() : SkuUnit2.Pattern2.DEFAULT;

            skuUnit.setSelectedPattern(savedPattern);
        }
    }

    void isHangUpPass() {
        // Takes lipstickType from the selected pattern's guid, or GLOSS when nothing is selected.
        // It then gives the palette adapter the type's texture id as text together with the
        // selected guid, or an empty string when nothing is selected.
        lipstickType = patternAdapter.hasSelection() ?
                               YMKPrimitiveData.LipstickType.fromId(patternAdapter.getSelectedItem().getGuid()) :
                               defaultLipstickType;
        lipstickAdapter.setLipstick(String.valueOf(lipstickType.getTextureId()), patternAdapter.hasSelection() ? patternAdapter.getSelectedItem().getGuid() : "");
    }


    @Override
    protected void onLeaveHook()
    {
        // On leaving, refills the picker from the current palette colors, using the first color's
        // intensity for all of them.
        final List<YMKPrimitiveData.PrimitiveColor> colorList;
        if(SkuUtility.ColorPickerSkuDownloader.isReady()){
            colorList = getPaletteColors(skuUnit, getBeautyMode(), lipstickAdapter);
        } else{
            colorList = getPaletteColors(skuUnit, getBeautyMode(), lipstickAdapter);
        }
        // The first color is read only when present. An empty list just disables the picker buttons.
        setColors(colorList, CollectionUtils.isEmpty(colorList) ? 0 : colorList.get(0).getIntensity());
    }

    @Override
    DataEditCenter.EffectLevel getSkuTemplateData(){
        // The live lipstick data serves as this panel's template data.
        return LiveMakeupState.getLipstickData();
    }

    @Override
    protected void onEnterHook()
    {
        // The picker buttons start disabled on entry, and setColors enables them once colors
        // exist.
        colorPickerUnit.setButtonsEnabled(false);
    }

    @Override
    public void resetSelection() {
        // Resets the type to GLOSS; isHangUpPass then derives it again from whatever selection
        // remains after the base reset.
        super.resetSelection();
        lipstickType = defaultLipstickType;
        isHangUpPass();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return listener;
    }

    /**
     * Builds the intro animation: two animator sets played together after 500 ms, one for each
     * view, each a chain of timed steps in which alpha and scale move together.
     */
    private static class AnimationHelper
    {
        static Animator createIntroAnimator(View patternView, View overlayView)
        {
            final AnimatorSet animator = new AnimatorSet();
            animator.setStartDelay(500);
            animator.playTogether(
                createPaletteAnimator(patternView),
                createPatternAnimator(overlayView)
            );
            return animator;
        }

        /**
         * Palette view: it fades from 0.05 to 0.6 while shrinking to 0.65 over 167 ms, grows to
         * 0.75 at alpha 0.8 over 167 ms, holds for 668 ms (2*167+334), and then fades out over 668
         * ms, for 1670 ms in total.
         */
        private static Animator createPaletteAnimator(View view) {
            AnimatorSet animator = new AnimatorSet();
            animator.playSequentially(
                createSequence(167,
                    createAlphaAnimator(view, 0.05f, 0.60f), createScaleXAnimator(view, 1f, 0.65f), createScaleYAnimator(view, 1f, 0.65f)),
                createSequence(167,
                    createAlphaAnimator(view, 0.60f, 0.80f), createScaleXAnimator(view, 0.65f, 0.75f), createScaleYAnimator(view, 0.65f, 0.75f)),
                createSequence(2 * 167 + 334,
                    createAlphaAnimator(view, 0.80f, 0.80f), createScaleXAnimator(view, 0.75f, 0.75f), createScaleYAnimator(view, 0.75f, 0.75f)),
                createSequence(2 * 167 + 334,
                    createAlphaAnimator(view, 0.80f, 0f)
                )
            );
            return animator;
        }

        /**
         * Overlay view: it grows from scale 0 to 0.4 over 334 ms, reaches 0.95 over 167 ms, dims
         * to alpha 0.4, expands to 1.25 while fading to 0.2, and then fades out, for 334+4*167 =
         * 1002 ms in total.
         */
        private static Animator createPatternAnimator(View view) {
            AnimatorSet animator = new AnimatorSet();
            animator.playSequentially(
                createSequence(334, // to 0.3f
                    createAlphaAnimator(view, 0f, 0.3f), createScaleXAnimator(view, 0f, 0.4f), createScaleYAnimator(view, 0f, 0.4f)),
                createSequence(167, // to 0.6f
                    createAlphaAnimator(view, 0.30f, 0.60f), createScaleXAnimator(view, 0.4f, 0.95f), createScaleYAnimator(view, 0.4f, 0.95f)),
                createSequence(167,
                    createAlphaAnimator(view, 0.60f, 0.40f)
                ),
                createSequence(167,
                    createAlphaAnimator(view, 0.40f, 0.20f), createScaleXAnimator(view, 0.95f, 1.25f), createScaleYAnimator(view, 0.95f, 1.25f)), // to 0.2f
                createSequence(167,
                    createAlphaAnimator(view, 0.20f, 0f)
                )
            );
            return animator;
        }

        /**
         * Setting the duration on the set gives every child the same duration, and the children
         * play at the same time.
         */
        private static Animator createSequence(long duration, Animator... animator) {
            AnimatorSet set = new AnimatorSet();
            set.setDuration(duration);
            set.playTogether(animator);
            return set;
        }

        private static Animator createAlphaAnimator(View view, float from, float to) {
            return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        }

        private static Animator createScaleXAnimator(View view, float from, float to) {
            return ObjectAnimator.ofFloat(view, View.SCALE_X, from, to);
        }
        private static Animator createScaleYAnimator(View view, float from, float to) {
            return ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to);
        }
    }

    /**
     * Each category carries its label string, the color count passed to getPaletteListByStyle, and
     * the style filter; the category cycle lists them in this same order.
     */
    private enum Category
    {
        ONE_COLOR(R.string.camera_lipstick_one_color, 1, YMKPrimitiveData.LipstickStyle.Style.NONE),
        OMBRE(R.string.camera_lipstick_ombre, 2, YMKPrimitiveData.LipstickStyle.Style.OMBRE),
        TWO_COLORS(R.string.camera_lipstick_two_colors, 2, YMKPrimitiveData.LipstickStyle.Style.UPPER_LOWER)
        ;

        private final int stringId;
        private final int colorCount;
        private final YMKPrimitiveData.LipstickStyle.Style style;

        Category(int stringId, int colorCount, YMKPrimitiveData.LipstickStyle.Style style) {
            this.stringId = stringId;
            this.colorCount = colorCount;
            this.style = style;
        }
    }
}
