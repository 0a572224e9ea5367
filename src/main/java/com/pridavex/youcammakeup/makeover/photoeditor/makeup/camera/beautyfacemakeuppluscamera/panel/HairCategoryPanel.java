/*
 * Drives the live-camera hair dye panel through a color picker, in two modes picked by whether the
 * current SKU metadata's guid equals the literal "SKU_SET_SKU_ID". In SKU-set mode, colors come
 * from the set's selected supported pattern, and edits are written back into that pattern's
 * metadata and can be uploaded. In standard mode, the selected palette adapter item and the
 * palette repository drive everything. The picker callbacks built in initColorPicker turn picker
 * events into style data, which buildApplyEffect or createApplyEffectTask turn into an effect
 * applied through the live camera view. Shared state lives in LiveMakeupState's edit center,
 * ColorSelectionCache and the picker's edit data.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppSchedulers;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.SkuSetRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.SupportedPatternCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.pattern.PatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.base.Preconditions2;
import com.pf.common.rx.RxActions;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.BeautyMode;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Uses the inherited skuUnit, paletteAdapter, patternAdapter, the two intensity seek bars,
 * liveCameraView and openSession throughout; isSkuSetMode is re-evaluated on every call, so the
 * mode follows whatever skuUnit holds at that moment.
 */
public final class HairCategoryPanel extends CameraHairPanel {
    private static final String TAG = "CameraHairCategoryPanel";

    /**
     * Assigned only in initColorPicker, so it stays null until onActivityCreated has run; the
     * hooks below dereference it without a null check.
     */
    private ColorPickerUnit colorPickerUnit;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The picker is wired after the base setup because initColorPicker hands the inherited
        // seek bars to it and reads layout views.
        initColorPicker();
    }

    @Override
    public final View getPanelView() {
        // getView is null before the view is created or after it is destroyed, in which case no
        // panel view is reported.
        if (getView() != null) {
            return getView().findViewById(R.id.color_picker_component);
        }
        return null;
    }

    @Override
    protected void loadSkuMetadata(String skuGuid) {
        // Picker SKU id is the only state changed here; onSkuMetadataSet does the same from a
        // metadata object.
        colorPickerUnit.setSkuId(skuGuid);
    }

    private boolean isSkuSetMode() {
        // Short-circuits to false (standard mode) when skuUnit or its metadata is null, so a panel
        // without a SKU behaves as a plain palette panel.
        return skuUnit != null && skuUnit.getSkuMetadata() != null
            && "SKU_SET_SKU_ID".equals(skuUnit.getSkuMetadata().getSkuGuid());
    }

    private void initColorPicker() {
        // Create color picker unit with the panel's callbacks.
        colorPickerUnit = ColorPickerUnit.createForLiveMakeup(this, new ColorPickerContract.NoOpColorPicker() {

            // Filled by reset with the live hair-dye setting and drained by onCompareEnd with
            // getAndSet(null), so a compare end with no prior reset, or a second compare end,
            // applies nothing.
            private AtomicReference<DataEditCenter.StyleData> savedStyle = new AtomicReference<>();

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors) {
                // Only standard mode re-applies on every color change; in SKU-set mode changes
                // reach the camera through commit instead.
                if (isSkuSetMode() == false) {
                    HairCategoryPanel.this.applyAsyncAndNotify();
                }
            }

            @Override
            public Completable save() {
                if (isSkuSetMode()) {
                    // SKU-set edits are persisted by commit and uploadSkuSet, so save has nothing
                    // to do here.
                    return Completable.complete();
                } else {
                    SkuUnit2.Palette palette =
                        getPaletteAdapter().getSelectedItem().getPalette();
                    // Records the selected palette's SKU guid and palette guid pair in the shared
                    // selection cache before the colors are pushed and applied.
                    ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getPaletteGuid());
                    return applyPaletteColors();
                }
            }

            @Override
            public void commit() {
                if (isSkuSetMode()) {
                    // Order in SKU-set commit: mark the set edited, apply the picker's edit style,
                    // start the per-item palette writes in the background, then store the color
                    // references in the pattern synchronously.
                    ColorSelectionCache.getInstance()
                        .markEdited(skuUnit.getPaletteUnit().getSkuSetWrapper().getSkuSet().getGuid());
                    DataEditCenter.StyleData styleData = colorPickerUnit.getEditData().getStyleData();
                    if (styleData != null) {
                        runApplyEffect(buildApplyEffect(styleData));
                    }

                    // Runs the palette writes on the background scheduler and observes on the main
                    // thread, so refreshHairDye touches the adapter only on the main thread.
                    buildPatternUpdate().subscribeOn(AppSchedulers.BACKGROUND).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxActions.of(this::refreshHairDye));
                    // Does not wait for the background palette writes; the pattern metadata is
                    // updated on the calling thread right away.
                    updatePattern();
                } else {
                    saveHairDyeSetting();
                }
            }

            private void refreshHairDye() throws Exception {
                // patternAdapter can be null, so the refresh is skipped rather than failing the Rx
                // chain.
                if (patternAdapter != null) {
                    patternAdapter.refresh();
                }
            }

            @Override
            public void discardChanges() {
                // SKU-set mode only redraws the pattern list; standard mode rolls the palette
                // adapter back with revert.
                if (isSkuSetMode()) {
                    if (patternAdapter != null) {
                        patternAdapter.refresh();
                    }
                } else {
                    paletteAdapter.revert();
                }
            }

            @Override
            public void onStart() {
                // SKU-set start: resolve style from the cached pattern, push it to the picker,
                // store references, drop the set's cache group, then rewrite each item's palette;
                // when that finishes on the main thread the effect is applied, and doFinally
                // closes the session on success or error.
                if (isSkuSetMode()) {
                    needsRefresh = true;
                    Session session = openSession();
                    DataEditCenter styleData = resolveDataEditCenter();
                    applyStyleData(styleData);
                    updatePattern();
                    ColorSelectionCache.getInstance()
                        .removeGroup(skuUnit.getPaletteUnit().getSkuSetWrapper().getSkuSet().getGuid());
                    addDisposable(buildPatternUpdate()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(() -> applySetting(styleData), this::logResetFailureQuiet));
                } else {
                    // Standard start returns before opening a session when there are no saved
                    // colors, so nothing needs closing on that path.
                    DataEditCenter.StyleData styleData = resolveDataEditCenter().getStyleData();
                    List<YMKPrimitiveData.PrimitiveColor> savedColor = styleData.getColors();
                    if (CollectionUtils.isEmpty(savedColor)) {
                        return;
                    }
                    // Update UI.
                    setPaletteColors(savedColor);

                    // Update effect.
                    Session session = openSession();
                    // The pair is removed from the selection cache before applying, the opposite
                    // of save, which adds it.
                    ColorSelectionCache.getInstance()
                        .removeItem(styleData.getSkuMetadata().getSkuGuid(), styleData.getPaletteGuid());
                    // After the palette update completes, the saved colors are fed back through
                    // onColorsChanged so the standard re-apply path runs with them.
                    addDisposable(applyPaletteColors()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(() -> reapplyColors(savedColor), this::logResetFailure));
                }
            }

            // Success handler of the SKU-set start chain, run on the main thread after every set
            // item's palette is written.
            private void applySetting(DataEditCenter styleData) throws Exception {
                runApplyEffect(buildApplyEffect(styleData.getStyleData()));
                if (patternAdapter != null) {
                    patternAdapter.refresh();
                }
            }

            private void logResetFailureQuiet(Throwable e) throws Exception {
                // Failures of the start chain are logged only and not rethrown; the session is
                // still closed by doFinally.
                Log.e(TAG, "[onReset] failed.", e);
            }

            private void logResetFailure(Throwable e) throws Exception {
                // Same logging as the SKU-set variant, used by the standard start chain.
                Log.e(TAG, "[onReset] failed.", e);
            }

            private void reapplyColors(List<YMKPrimitiveData.PrimitiveColor> savedColor)
                throws Exception {
                // Re-enters onColorsChanged, which in standard mode triggers applyAsyncAndNotify
                // with the restored colors.
                onColorsChanged(savedColor);
            }


            @Override
            public void reset() {
                // Nothing is stored or applied when no style data resolves, so a later
                // onCompareEnd then does nothing.
                DataEditCenter.StyleData styleData =
                    resolveDataEditCenter().getStyleData();
                if (styleData != null) {
                    // Stores the live setting before overwriting the camera effect so onCompareEnd
                    // can put it back.
                    savedStyle.set(LiveMakeupState.getHairDyeSetting());
                    runApplyEffect(buildApplyEffect(styleData));
                }
            }

            @Override
            public void onCompareEnd() {
                // Taking and clearing in one step means each stored style is re-applied at most
                // once.
                DataEditCenter.StyleData styleData = savedStyle.getAndSet(null);
                if (styleData != null) {
                    runApplyEffect(buildApplyEffect(styleData));
                }

            }

            @Override
            public void cancel() {
                // Cancelling reopens the edit view.
                openEditView();
            }


            @Override
            public Completable uploadSkuSet() {
                // Set and info are read once, before the items stream emits; items are observed on
                // the main thread, the request is built and sent, and on response the set's cache
                // group is dropped. Standard mode completes at once.
                if (isSkuSetMode()) {
                    SkuSet skuSet = skuUnit.getPaletteUnit().getSkuSetWrapper().getSkuSet();
                    SkuSet.SkuSetInfo skuSetInfo = skuSet.getInfo();
                    return skuUnit.getPaletteUnit().getSkuSetWrapper().getSkuSetItems()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(setItems -> buildSkuSetUpload(skuSet, skuSetInfo, setItems))
                        .flatMapCompletable(apiResponse -> onSkuSetUploaded(skuSet, apiResponse));
                } else {
                    return Completable.complete();
                }
            }

            // Builds the upload request: one SkuItemRef per set item and one PatternSpec per
            // supported pattern. A missing OMBRE_RANGE or OMBRE_LINE_OFFSET counts as "0";
            // Float.valueOf throws if either is not numeric, which fails the upload stream.
            private io.reactivex.SingleSource<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UploadSkuSetResponse> buildSkuSetUpload(SkuSet skuSet,
                                             SkuSet.SkuSetInfo skuSetInfo,
                                             Collection<SkuSetItem> setItems) throws Exception {
                // One reference per set item, in the order the items collection iterates.
                List<SkuSetResponse.SkuItem> skuItemRefs = new ArrayList<>();
                for (SkuSetItem item : setItems) {
                    skuItemRefs.add(new SkuSetResponse.SkuItem(item.getSkuGuid(), item.getItemGuid()));
                }

                List<SkuSetResponse.Pattern> patterns = new ArrayList<>();
                for (SkuSetSupportedPattern pattern :
                    skuUnit.getPaletteUnit().getSkuSetWrapper().getSupportedPatterns()) {
                    Map<SkuSetSupportedPattern.MetadataKeys, Object> data = pattern.getMetadata();
                    // Metadata values are cast to String, so a non-String value throws
                    // ClassCastException and fails the upload.
                    String range = (String) data.get(SkuSetSupportedPattern.MetadataKeys.OMBRE_RANGE);
                    String lineOffset = (String) data.get(SkuSetSupportedPattern.MetadataKeys.OMBRE_LINE_OFFSET);
                    SkuSetResponse.Pattern patternSpec =
                        new SkuSetResponse.Pattern(
                            pattern.getPatternGuid(), (String) data.get(SkuSetSupportedPattern.MetadataKeys.THUMBNAIL),
                            Float.valueOf(range == null ? "0" : range),
                            Float.valueOf(lineOffset == null ? "0" : lineOffset),
                            pattern.getExtraData());
                    patterns.add(patternSpec);
                }

                // The body carries set identity, info fields, validity dates, version and
                // modification time alongside the item references and patterns.
                SkuSetResponse.SkuSet requestBody = new SkuSetResponse.SkuSet(
                    skuSet.getGuid(), skuSet.getSkuType(), skuSetInfo.NAME, skuSetInfo.THUMBNAIL,
                    skuSetInfo.SHOPPING_URL, skuSet.getStartDate(), skuSet.getEndDate(), skuSet.getVersion(),
                    skuSet.getLastModified(), skuItemRefs, patterns);
                // The whole request body is logged as JSON at debug level before sending.
                Log.debug(TAG, "Upload sku set: " + ApiResponse.gson.toJson(requestBody));

                // The body is serialized again for the request, and the environment name from
                // SkuDownloader settings is passed with it.
                return new SkuSetRequests.UploadSkuSet(
                        ApiResponse.gson.toJson(requestBody),
                    SkuDownloader.Settings.getEnvironment().name()).request();
            }

            private CompletableSource onSkuSetUploaded(SkuSet skuSet,
                                               ApiResponse apiResponse) throws Exception {
                Log.debug(TAG, "Upload sku set: " + apiResponse.getStatus());
                // The response status is only logged; the set's group is removed from the
                // selection cache for any response that arrives.
                ColorSelectionCache.getInstance().removeGroup(skuSet.getGuid());
                return Completable.complete();
            }

            Completable applyPaletteColors() {
                // Apply the states on palette first.
                if (paletteAdapter.hasSelectedItem()) {
                    paletteAdapter.getSelectedItem()
                        .setColors(colorPickerUnit.getColors());
                    paletteAdapter.refreshItem(paletteAdapter.getSelectedPosition());
                }

                // Return the task.
                colorIntensitySeekBar.setValue(colorPickerUnit.getColors()
                    .get(colorPickerUnit.getSelectedIndex()).getIntensity());
                // The palette goes to VenusHelper immediately; the returned Completable writes the
                // same palette data against the camera session's current edit settings.
                VenusHelper.getInstance().applyPalette(
                    paletteAdapter.getSelectedItem().getPalette().getData());
                return PanelDataCenter.updatePalette(
                        getPaletteAdapter().getSelectedItem().getPalette().getData(),
                    CameraSession.getInstance().getCurrentEditSettings(),
                    getBeautyMode());
            }

            Completable buildPatternUpdate() {
                // Standard mode has no set items to rewrite, so it completes at once.
                if (isSkuSetMode()) {
                    return skuUnit.getPaletteUnit().getSkuSetWrapper().getSkuSetItems()
                        .flatMapCompletable(this::buildPaletteSettings);
                } else {
                    return Completable.complete();
                }
            }

            private CompletableSource buildPaletteSettings(
                Collection<SkuSetItem> setItems1) throws Exception {
                List<Completable> settings = new ArrayList<>();
                for (SkuSetItem item : setItems1) {
                    YMKPrimitiveData.ColorCountInfo originColor =
                        PanelDataCenter.queryPalette(item.getItemGuid());
                    DataEditCenter.StyleData styleData =
                        colorPickerUnit.getEditData().getStyleData();
                    if (styleData != null && !CollectionUtils.isEmpty(styleData.getColors())) {
                        originColor.setColors(styleData.getColors());
                    }
                    settings.add(PanelDataCenter.updatePalette(originColor,
                        colorPickerUnit.getEditData().getEditSettings(), getBeautyMode()));
                }
                // merge subscribes to all updates together and completes after the last one; the
                // first error terminates the merged result.
                return Completable.merge(settings);
            }

            DataEditCenter resolveDataEditCenter() {
                // SKU-set mode rebuilds the picker's edit data from the pattern cached for this
                // set's guid, with intensities from the seek bars; without a cached pattern the
                // edit data is returned unchanged.
                if (isSkuSetMode()) {
                    DataEditCenter dataEditCenter = colorPickerUnit.getEditData();
                    int colorIntensity = colorIntensitySeekBar.getValue();
                    int shineIntensity = shineIntensitySeekBar.getValue();
                    SkuSetUnit.SkuSetWrapper wrapper = skuUnit.getPaletteUnit().getSkuSetWrapper();
                    SkuSetSupportedPattern pattern =
                        SupportedPatternCache.getInstance()
                            .getPattern(wrapper.getSkuSet().getGuid());
                    if (pattern != null) {
                        List<YMKPrimitiveData.PrimitiveColor> colors =
                            SkuSetUnit.getColors(pattern);
                        SkuMetadata skuMetadata = SkuSetUnit.getSkuMetadata(wrapper);
                        List<String> paletteIds =
                            SkuSetUnit.SkuSetWrapper.getPaletteGuids(pattern);
                        String patternId = pattern.getPatternGuid();
                        String ombreRangeStr = (String) pattern.getMetadataMap().get(
                            SkuSetSupportedPattern.MetadataKeys.OMBRE_RANGE);
                        // A missing ombre value counts as 0; for example "35" becomes 35.0f, and a
                        // non-numeric string throws NumberFormatException.
                        float ombreRange = Float.valueOf(ombreRangeStr == null ? "0" : ombreRangeStr);
                        String lineOffsetStr = (String) pattern.getMetadataMap().get(
                            SkuSetSupportedPattern.MetadataKeys.OMBRE_LINE_OFFSET);
                        float lineOffset = Float.valueOf(lineOffsetStr == null ? "0" : lineOffsetStr);

                        // Color intensity here is the color seek bar's value, while shine
                        // intensity goes to the StyleData constructor below.
                        DataEditCenter.EffectLevel effectLevel =
                            new DataEditCenter.EffectLevel(skuMetadata, patternId, "", null,
                                colors, colorIntensity);
                        effectLevel.setSkuSetGuid(wrapper.getSkuSet().getGuid());
                        DataEditCenter.StyleData styleData =
                            new DataEditCenter.StyleData(effectLevel, shineIntensity);
                        styleData.setOmbreRange(ombreRange);
                        styleData.setOmbreLineOffset(lineOffset);
                        styleData.setPaletteGuids(paletteIds);
                        // Per-color lists run parallel to colors, so index i of each refers to
                        // colors.get(i); checkNotNull throws on a null color.
                        styleData.setShineIntensities(FluentIterable.from(colors).transform(
                            input -> Preconditions2.checkNotNull(input).getShineIntensity()).toList());
                        styleData.setColorIntensities(FluentIterable.from(colors).transform(
                            input -> Preconditions2.checkNotNull(input).getIntensity()).toList());
                        dataEditCenter.setStyleData(styleData);
                    }
                    return dataEditCenter;
                } else {
                    // Standard mode looks the selected palette up in the repository; with no match
                    // an empty DataEditCenter is returned and the live state is left untouched.
                    YMKPrimitiveData.ColorCountInfo originColor =
                        getPaletteAdapter().getSelectedItem().getPalette().getData();
                    PaletteRepository.Palette palette =
                        PaletteRepository.getInstance().findFirst(originColor.getGuid());
                    if (palette == null) {
                        return new DataEditCenter();
                    }
                    DataEditCenter dataEditCenter = LiveMakeupState.getEditCenter();
                    // Keeps existing style data and falls back to the live hair-dye setting only
                    // when the edit center has none.
                    dataEditCenter.setStyleData(dataEditCenter.getStyleData() != null
                        ? dataEditCenter.getStyleData() : LiveMakeupState.getHairDyeSetting());
                    List<YMKPrimitiveData.PrimitiveColor> colors = palette.getColors();
                    if (CollectionUtils.isEmpty(colors) == false) {
                        DataEditCenter.StyleData styleData = dataEditCenter.getStyleData();
                        styleData.setColors(colors);
                        // The overall color intensity follows the first repository color; for
                        // example intensities [60, 40] set it to 60.
                        styleData.setColorIntensity(colors.get(0).getIntensity());
                        dataEditCenter.setStyleData(styleData);
                    }
                    return dataEditCenter;
                }
            }

            void saveHairDyeSetting() {
                // With no live setting, the problem is reported with a stack trace and nothing is
                // saved.
                DataEditCenter.StyleData styleData = LiveMakeupState.getHairDyeSetting();
                if (styleData == null) {
                    Log.report(TAG, "hairDyeSetting is null.", new Throwable("hairDyeSetting is null"));
                    return;
                }
                // A palette is written only when the repository has no entry for this palette guid
                // with the default pattern guid, so an existing entry is never overwritten here.
                if (!PaletteRepository.getInstance().contains(styleData.getPaletteGuid(),
                    YMKPrimitiveData.PaletteColorData.DEFAULT.getPatternGuid())) {
                    PaletteRepository.Palette palette =
                        PaletteRepository.getInstance().findFirst(styleData.getPaletteGuid());
                    ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> builder = ImmutableList.builder();
                    List<YMKPrimitiveData.PrimitiveColor> colors;
                    // Repository colors are used only when their count matches the saved colors;
                    // for example 2 and 2 take the repository list, while 2 against 3 takes the
                    // saved list.
                    if (palette != null && palette.getColors().size() == styleData.getColors().size()) {
                        colors = palette.getColors();
                    } else {
                        colors = styleData.getColors();
                    }
                    // Copy each color with the current color intensity.
                    for (int i = 0; i < colors.size(); i++) {
                        YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(colors.get(i));
                        // Every copy gets the single overall intensity; for example an intensity
                        // of 70 gives all colors 70, whatever each held before.
                        color.setIntensity(styleData.getColorIntensity());
                        builder.add(color);
                    }
                    PaletteRepository.Palette newPalette = new PaletteRepository.Palette.PaletteBuilder()
                        .setMode(getBeautyMode())
                        .setMajorId(styleData.getPaletteGuid())
                        .setMinorId(YMKPrimitiveData.PaletteColorData.DEFAULT.getPatternGuid())
                        .setColors(builder.build())
                        .build();
                    // Saved under mode, palette guid as major id and default pattern guid as minor
                    // id, the same pair checked above.
                    PaletteRepository.getInstance().save(newPalette);
                }
            }

            private void updatePattern() {
                // Writes the edited colors into the selected pattern's COLOR_REFERENCES metadata;
                // it needs edit style data, a wrapper other than NONE, a selected pattern and a
                // non-empty parsed reference list, otherwise nothing changes.
                if (isSkuSetMode()) {
                    SkuSetUnit.SkuSetWrapper wrapper = skuUnit.getPaletteUnit().getSkuSetWrapper();
                    DataEditCenter.StyleData styleData = colorPickerUnit.getEditData().getStyleData();
                    if (styleData != null && wrapper != SkuSetUnit.SkuSetWrapper.NONE) {
                        List<Map<SkuSetSupportedPattern.ColorReferenceKeys, String>> colorReferences = new ArrayList<>();
                        SkuSetSupportedPattern pattern = wrapper.getSelectedPattern();
                        if (pattern != null) {
                            String referencesJson = (String) pattern.getMetadataMap()
                                .get(SkuSetSupportedPattern.MetadataKeys.COLOR_REFERENCES);
                            // Existing references are parsed only to reuse each entry's
                            // paletteColorIndex at the same position.
                            List<SkuSetSupportedPattern.ColorReference> references = ApiResponse.gson.fromJson(referencesJson,
                                new TypeToken<ArrayList<SkuSetSupportedPattern.ColorReference>>() {}.getType());
                            if (!CollectionUtils.isEmpty(references)) {
                                // Store the edited color and intensities of each palette.
                                for (int i = 0; i < styleData.getPaletteGuids().size(); i++) {
                                    String paletteGuid = styleData.getPaletteGuids().get(i);
                                    Map<SkuSetSupportedPattern.ColorReferenceKeys, String> map =
                                        new EnumMap<>(SkuSetSupportedPattern.ColorReferenceKeys.class);
                                    map.put(SkuSetSupportedPattern.ColorReferenceKeys.palette_guid, paletteGuid);
                                    map.put(SkuSetSupportedPattern.ColorReferenceKeys.palette_color_index,
                                        String.valueOf(references.get(i).paletteColorIndex));
                                    map.put(SkuSetSupportedPattern.ColorReferenceKeys.color_intensity,
                                        String.valueOf(styleData.getColorIntensities().get(i)));
                                    map.put(SkuSetSupportedPattern.ColorReferenceKeys.shine_intensity,
                                        String.valueOf(styleData.getShineIntensities().get(i)));
                                    colorReferences.add(map);
                                }
                                SkuSetSupportedPattern updatedPattern =
                                    new SkuSetSupportedPattern.Builder(wrapper.getSkuSet().getGuid())
                                        .setPatternGuid(pattern.getPatternGuid())
                                        .setMetadata(PanelDataCenter.SupportedPatterns.buildMetadata(pattern,
                                            String.valueOf(styleData.getOmbreRange()),
                                            String.valueOf(styleData.getOmbreLineOffset()),
                                            ApiResponse.gson.toJson(colorReferences, ArrayList.class)))
                                        .build();
                                // The in-memory wrapper is replaced with just the updated pattern
                                // first; persisting runs asynchronously and its subscriber only
                                // logs success.
                                wrapper.setSupportedPatterns(Collections.singletonList(updatedPattern));
                                PanelDataCenter.SupportedPatterns.save(updatedPattern).subscribe(RxActions.of(
                                    () -> Log.debug(TAG, "updateSkuSetSupportedPattern success.")));
                            }
                        }
                    }
                }
            }

            private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> buildApplyEffect(
                DataEditCenter.StyleData styleData) {
                List<YMKPrimitiveData.PrimitiveColor> colors = styleData.getColors();
                // Null colors hide the busy indicator and yield an already failed future, so no
                // effect is built.
                if (colors == null) {
                    hideBusyIndicator();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }
                HairDyeItem.Builder hairDyeBuilder = new HairDyeItem.Builder();
                hairDyeBuilder.setColorSettings(HairDyeItem.toColorSettings(styleData.getPaletteGuids(), colors))
                    .setOmbreLineOffset(styleData.getOmbreLineOffset())
                    .setOmbreRange(styleData.getOmbreRange())
                    .setFilterSetting(styleData.getFilterSetting());
                // Picker colors are synced before the effect is applied; setPaletteColors ignores
                // this in SKU-set mode.
                setPaletteColors(colors);
                // Shine intensity comes from the seek bar, not from the style data; the set guid
                // is sent only in SKU-set mode and is "" otherwise.
                ApplyEffectCtrl.EffectBuilder effectBuilder = liveCameraView
                    .getApplyEffectCtrl().newEffectBuilder()
                    .setBeautyMode(getBeautyMode())
                    .setPaletteGuid(styleData.getPaletteGuid())
                    .setPatternGuid(styleData.getPatternGuid())
                    .setColors(colors)
                    .setSkuSetGuid(isSkuSetMode()
                        ? skuUnit.getPaletteUnit().getSkuSetWrapper().getSkuSet().getGuid() : "")
                    .setHairDye(hairDyeBuilder.build())
                    .setShineIntensity(shineIntensitySeekBar.getValue())
                    .setSession(openSession());
                // The first effect is recorded before build, and the apply future is returned to
                // the caller for chaining.
                PanelDataCenter.recordEffect(getBeautyMode(), effectBuilder.getEffect(0));
                ApplyEffectCtrl.ApplyEffectResult tran = effectBuilder.build();
                return liveCameraView.getApplyEffectCtrl().applyEffect(tran);
            }

        });
        // initialize runs before the seek bars are attached, matching the order the picker is
        // given here.
        colorPickerUnit.initialize();
        colorPickerUnit.setSeekBars(shineIntensitySeekBar, colorIntensitySeekBar);
        // Compact layout removes only the bottom margin of basic_sec and keeps the other three
        // margins.
        if (SkuDownloader.Settings.isCompactLayout()) {
            View mainContainer = findViewById2(R.id.basic_sec);
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.rightMargin, 0);
            mainContainer.setLayoutParams(layoutParams);
        }
    }


    @Override
    void onSkuMetadataSet(SkuMetadata skuMetadata) {
        // Points the picker at the newly set SKU guid.
        colorPickerUnit.setSkuId(skuMetadata.getSkuGuid());
    }

    @Override
    protected void onEnterHook() {
        // Picker buttons stay disabled on entry until setPaletteColors or applyStyleData enables
        // them for a non-empty selection.
        colorPickerUnit.setButtonsEnabled(false);
    }

    @Override
    protected void onLeaveHook() {
        // On leave the live hair-dye setting is restored into the edit center; SKU-set mode pushes
        // it to the picker directly.
        if (isSkuSetMode()) {
            DataEditCenter dataEditCenter = LiveMakeupState.getEditCenter();
            dataEditCenter.setStyleData(LiveMakeupState.getHairDyeSetting());
            applyStyleData(dataEditCenter);
        } else {
            // With SKU color disabled, the picker shows the palette's base colors; otherwise it
            // shows its SKU colors. Either way the live hair-dye state is applied.
            DataEditCenter dataEditCenter = !FeatureFlags.SKU.isSkuColorEnabled() ?
                buildDefaultStyleData(skuUnit, getBeautyMode(), paletteAdapter) :
                buildStyleData(skuUnit, getBeautyMode(), paletteAdapter);
            applyStyleData(dataEditCenter);
        }
    }

    @Override
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask() {
        // Builds the effect for one of three cases: a SKU set, a two-color standard palette, or a
        // single standard color. Guids default to "" when a case does not set them.
        final List<YMKPrimitiveData.PrimitiveColor> colorList = new ArrayList<>();
        String paletteGuid = "";
        String patternGuid = "";
        String skuSetGuid = "";

        HairDyeItem.Builder hairDyeBuilder = new HairDyeItem.Builder();
        SkuSetUnit.SkuSetWrapper skuSet = null;
        if (isSkuSetMode()) {

            skuSet = skuUnit.getPaletteUnit().getSkuSetWrapper();
            skuSetGuid = skuSet.getSkuSet().getGuid();

            // In this branch the local named colorIntensity holds OMBRE_RANGE and shineIntensity
            // holds OMBRE_LINE_OFFSET; they feed setOmbreRange and setOmbreLineOffset, and both
            // stay 0 for NONE or when no pattern is selected.
            float colorIntensity = 0;
            float shineIntensity = 0;
            List<String> paletteGuids = new ArrayList<>();
            if (skuSet != SkuSetUnit.SkuSetWrapper.NONE) {
                SkuSetSupportedPattern pattern = skuSet.getSelectedPattern();

                colorList.addAll(SkuSetUnit.getColors(pattern));
                paletteGuids = SkuSetUnit.SkuSetWrapper.getPaletteGuids(pattern);

                if (pattern != null) {
                    patternGuid = pattern.getPatternGuid();

                    String colorIntensityStr =
                        (String) pattern.getMetadataMap().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_RANGE);
                    colorIntensity = Float.valueOf(colorIntensityStr == null ? "0" : colorIntensityStr);

                    String shineIntensityStr =
                        (String) pattern.getMetadataMap().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_LINE_OFFSET);
                    shineIntensity = Float.valueOf(shineIntensityStr == null ? "0" : shineIntensityStr);

                }
            }

            hairDyeBuilder.setColorSettings(HairDyeItem.toColorSettings(paletteGuids, colorList))
                .setOmbreLineOffset(shineIntensity).setOmbreRange(colorIntensity);

        } else {

            // Position -1 means nothing is selected; the busy indicator is hidden and a failed
            // future returned instead of building an effect.
            if (paletteAdapter == null || paletteAdapter.getSelectedPosition() == -1) {
                Log.e(TAG,
                    "[applyEffect] - " + (paletteAdapter == null ?
                        "palette adapter is null" :
                        "palette adapter position is invalid (-1)"));
                hideBusyIndicator();
                return Futures.immediateFailedFuture(new IllegalArgumentException("invalid activated position"));
            }

            // Standard SKU.
            paletteGuid = paletteAdapter.getSelectedItem().getPaletteGuid();
            SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();

            // A color count of 2 takes the multi-color path with stored indexes and strengths; any
            // other count is applied as a single color.
            if (palette.getColorInfo().getColorCount() == 2) {

                // Multiple hair dye
                colorList.addAll(palette.getColors());

                YMKPrimitiveData.PaletteColorData colorData =
                    PanelDataCenter.queryPaletteColorData(paletteGuid).blockingGet();
                List<Integer> indexList =
                    PanelDataCenter.queryColorIndexes(colorData.getPatternGuid(),
                        palette.getPaletteGuid(),
                        palette.getColorKey());
                PatternInfoDao.YmkLipstick.MakeupColorData data =
                    PanelDataCenter.queryMakeupColor(colorData.getPatternGuid(), palette.getPaletteGuid());
                List<Integer> strengthSplit = new ArrayList<>();
                // Strengths are comma-separated integers; for example "80, 60" becomes [80, 60]
                // after trim, and a non-integer throws NumberFormatException.
                for (String strength : data.getStrengths().split(",")) {
                    strengthSplit.add(Integer.parseInt(strength.trim()));
                }

                float colorIntensity = colorData.getOmbreRange();
                float shineIntensity = colorData.getOmbreLineOffset();
                // -1 marks an unset ombre value, in which case the builder's own value is left in
                // place.
                if (-1 != colorIntensity) {
                    hairDyeBuilder.setOmbreRange(colorIntensity);
                }
                if (-1 != shineIntensity) {
                    hairDyeBuilder.setOmbreLineOffset(shineIntensity);
                }
                hairDyeBuilder.setColorSettings(
                    HairDyeItem.toColorSettings(Collections.singletonList(paletteGuid), indexList,
                        strengthSplit));
                hairDyeBuilder.setFilterSetting(CameraSession.getInstance().getFilterSetting(paletteGuid));
                patternGuid = colorData.getPatternGuid();

            } else {

                // Single color.
                YMKPrimitiveData.PrimitiveColor makeupColor =
                    findPaletteColor(skuUnit, getBeautyMode(), paletteAdapter);
                // The first SKU color of the selection is used; with none, the busy indicator is
                // hidden and a failed future returned.
                if (makeupColor == null) {
                    hideBusyIndicator();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                // Take the intensities from the slide bars.
                int colorIntensity = colorIntensitySeekBar.getValue();
                int shineIntensity = shineIntensitySeekBar.getValue();
                // The chosen color gets the current seek bar intensities before it is added to the
                // effect.
                makeupColor.setIntensity(colorIntensity);
                makeupColor.setShineIntensity(shineIntensity);

                colorList.add(makeupColor);

                hairDyeBuilder.setColorSettings(HairDyeItem.toColorSettings(Collections.singletonList(paletteGuid), colorList));
            }
        }


        // Create merged palette data.
        ApplyEffectCtrl.EffectBuilder effectBuilder = liveCameraView
            .getApplyEffectCtrl().newEffectBuilder() // Create the effect builder.
            .setBeautyMode(getBeautyMode()) // Set the effect mode.
            .setPaletteGuid(paletteGuid) // Set SKU palette Id.
            .setPatternGuid(patternGuid) // Set pattern guid.
            .setSkuSetGuid(skuSetGuid)
            .setColors(colorList) // Set colors of the SKU.
            .setHairDye(hairDyeBuilder.build())
            .setSession(openSession()); // Hold session.

        // skuSet is non-null only on the SKU-set path, where the effect is recorded with the set's
        // metadata.
        if (skuSet != null) {
            PanelDataCenter.recordEffect(getBeautyMode(), effectBuilder.getEffect(0),
                SkuSetUnit.getSkuMetadata(skuSet));
        } else {
            PanelDataCenter.recordEffect(getBeautyMode(), effectBuilder.getEffect(0));
        }

        // Get request context.
        ApplyEffectCtrl.ApplyEffectResult tran = effectBuilder.build();

        // Create the task.
        ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> task = liveCameraView
            .getApplyEffectCtrl().applyEffect(tran);

        // Register future callback.
        FutureUtils.addCallback(task, new FutureCallback2<ApplyEffectCtrl.ApplyEffectResult>() {
            // Runs on the main thread once the effect is applied: SKU-set mode reloads the live
            // hair-dye setting into the picker, and standard mode refreshes picker colors only
            // while the picker is not being touched, so a drag in progress is not overwritten.
            @Override
            public void onSuccess(ApplyEffectCtrl.ApplyEffectResult result) {
                // Update each color and intensity for sku set.
                if (isSkuSetMode()) {
                    DataEditCenter dataEditCenter = LiveMakeupState.getEditCenter();
                    dataEditCenter.setStyleData(LiveMakeupState.getHairDyeSetting());
                    applyStyleData(dataEditCenter);
                } else if (colorPickerUnit.isTouchPressed() == false) {
                    setPaletteColors(colorList);
                }
            }

        }, CallingThread.MAIN);
        return task;
    }

    /** The first color of the selected palette (SKU colors), or null. */
    private static YMKPrimitiveData.PrimitiveColor findPaletteColor(SkuUnit2 unit, BeautyMode mode, CameraPaletteAdapter adapter) {
        // Returns null for a null or empty list rather than throwing.
        final List<YMKPrimitiveData.PrimitiveColor> colors = getPaletteColors(unit, mode, adapter);
        return CollectionUtils.isEmpty(colors) ? null : colors.get(0);
    }

    /** The live hair-dye edit state, the picker showing the selected palette's SKU colors. */
    private DataEditCenter buildStyleData(SkuUnit2 unit, BeautyMode mode, CameraPaletteAdapter adapter) {
        // setPaletteColors acts only in standard mode, so in SKU-set mode just the returned edit
        // center changes.
        setPaletteColors(getPaletteColors(unit, mode, adapter));
        return liveHairDyeState();
    }

    /** The live hair-dye edit state, the picker showing the selected palette's base colors. */
    private DataEditCenter buildDefaultStyleData(SkuUnit2 unit, BeautyMode mode, CameraPaletteAdapter adapter) {
        setPaletteColors(getBaseColors(unit, mode, adapter));
        return liveHairDyeState();
    }

    private static DataEditCenter liveHairDyeState() {
        // Sets the live hair-dye setting as style data on the object LiveMakeupState.getEditCenter
        // returns and hands that same object back.
        final DataEditCenter dataEditCenter = LiveMakeupState.getEditCenter();
        dataEditCenter.setStyleData(LiveMakeupState.getHairDyeSetting());
        return dataEditCenter;
    }

    private void setPaletteColors(List<YMKPrimitiveData.PrimitiveColor> savedColors) {
        // SKU-set mode ignores this, since its picker state comes from applyStyleData; an empty or
        // null list disables the buttons instead of clearing colors.
        if (isSkuSetMode() == false) {
            // Update UI.
            if (CollectionUtils.isEmpty(savedColors) == false) {
                colorPickerUnit.setColors(savedColors);
                colorPickerUnit.setButtonsEnabled(true);
            } else {
                colorPickerUnit.setButtonsEnabled(false);
            }
        }
    }

    private void applyStyleData(DataEditCenter dataEditCenter) {
        // Standard mode ignores this; buttons enable only when the style has palette guids and the
        // pattern type is not NONE, and patternAdapter is read only when guids are present.
        if (isSkuSetMode()) {
            colorPickerUnit.setEditData(dataEditCenter);
            boolean showColor = !CollectionUtils.isEmpty(
                dataEditCenter.getStyleData().getPaletteGuids())
                && !PatternAdapter.ItemType.NONE.equals(patternAdapter.getSelectedType());
            colorPickerUnit.setButtonsEnabled(showColor);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this panel, containing the color_picker_component and basic_sec
        // views looked up above.
        return R.layout.panel_camera_hair;
    }

}
