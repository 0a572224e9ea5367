/*
 * Drives lip-color editing: palettes for the current palette category and patterns (lip textures)
 * for the current SKU are fetched on background tasks, shown in two horizontal recyclers, and
 * pushed into the shared Stylist singleton before a preview is applied. Most flows are chained
 * callbacks: fetch palettes, rebuild the palette adapter, load the palette's colors into the
 * Stylist, select a row, fetch patterns and rebuild the pattern adapter, pick a pattern, save
 * panel state into the edit data, then apply. Fetches that go through a LipstickPanelTaskCallback
 * hold a Session, which is closed on completion. The color picker reads and writes the same edit
 * data, so panel state is saved before each preview.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.lipstick;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.BaseEditData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.LipstickEffectSettings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.MakeupEditData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuAdapterDecorator;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerAdjuster;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.BackgroundTask;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import ui.dialogs.BusyIndicatorDialog;

/** The Lip-Stick panel. */
public class LipstickPanel extends EditingSessionPanel {
  /**
   * Fallback lip type, used when the selected pattern is NONE or maps to the NONE type, and as the
   * pattern to restore when the last pattern id is NONE's guid.
   */
  private static final YMKPrimitiveData.LipstickType defaultLipstickType =
      YMKPrimitiveData.LipstickType.GLOSS;

  /**
   * Flips between the pages of the two tabs; the tab index selects the child shown.
   */
  private ViewFlipper tabFlipper;
  private LipstickTabUnit tabUnit;
  private SeekBarUnit intensitySeekBar;
  private View categoryButton;
  private TextView categoryLabel;

  private RecyclerView paletteRecycler;
  private RecyclerView patternRecycler;

  /**
   * Replaced by a new adapter on every fetchPatterns run, inside its background task, so
   * initPatternAdapter must run after each fetch to attach the trigger and put the current
   * instance on the recycler.
   */
  private LipstickPatternAdapter patternAdapter;
  /**
   * Null until the first palette load; setPalettes builds a new adapter per load and stores the
   * decorated version here. Row 0 is treated as the no-color entry throughout the panel.
   */
  LipstickPaletteAdapter paletteAdapter;
  private LinearLayoutManager paletteLayoutManager;

  /**
   * The SKU unit holding the selected SKU, palette and pattern; most flows read their ids from
   * here and then mirror them into the Stylist and the edit data.
   */
  SkuUnit2 skuSeries;
  private ColorPickerUnit colorPicker;

  /**
   * Endless iterator over the three categories: next() yields ONE_COLOR, OMBRE, TWO_COLORS,
   * ONE_COLOR, and so on; the category button and resetCategoryState both advance it.
   */
  private final Iterator<PaletteCategory> categoryCycle =
      Iterables.cycle(PaletteCategory.ONE_COLOR, PaletteCategory.OMBRE, PaletteCategory.TWO_COLORS)
          .iterator();
  /**
   * Takes the first element, ONE_COLOR, so the first button click advances to OMBRE unless
   * resetCategoryState has moved the cycle.
   */
  private PaletteCategory currentCategory = categoryCycle.next();

  @Override
  public BeautyMode getBeautyMode() {
    return BeautyMode.LIP_STICK;
  }

  @Override
  protected io.reactivex.Completable onTemplateChosen(final MakeupTemplate template) {
    // Views and tab units are looked up before the template is applied because the callbacks below
    // use them; tabs and the category button start hidden until onPaletteSelected decides.
    // applySkuTemplate emits a preview flag that flows through the category reset into the palette
    // load.
    findPatternRecycler();
    initPaletteRecycler();
    initCategoryButton();
    initTabs();
    setTabsVisible(false);
    return applySkuTemplate(skuSeries)
        .map(preview -> onPreviewReset(preview))
        .flatMapCompletable(preview -> loadPalettesAndApply(preview));
  }

  /**
   * Category is re-derived from the template's selected palette before any palette fetch, since
   * fetchPalettes reads currentCategory when its task runs.
   */
  private Boolean onPreviewReset(Boolean preview) throws Exception {
    resetCategoryState();
    return preview;
  }

  private CompletableSource loadPalettesAndApply(Boolean preview) throws Exception {
    // fetchPatterns starts its own background task at once; subscribeOn only moves the blocking
    // wait on the future to the io scheduler, and observeOn brings the result to the main thread
    // so applyPalettes can touch views.
    return Single.fromFuture(fetchPatterns())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .doOnSuccess(
            (List<SkuUnit2.Pattern2> patterns) -> applyPalettes(preview, patterns))
        .ignoreElement();
  }

  /**
   * Attaches the pattern adapter that the fetch just built, then loads palettes. With preview true
   * the selected palette row is re-applied through selectPaletteItem before the toolbar is shown;
   * with preview false the pattern from the edit data is re-applied and the intensity restored
   * from it.
   */
  private void applyPalettes(Boolean preview, List<SkuUnit2.Pattern2> patterns) throws Exception {
    colorPicker.setSkuId(skuSeries.getSkuMetadata().getGuid());
    initPatternAdapter();
    loadPalettes(
        /*resetSelection =*/ preview,
        /*updateColorPicker =*/ false,
        /*selectPalette =*/ false,
        new LipstickPanel.FinishCallback() {
          @Override
          public void onFinished() {
            // An empty id shows the tabs for a built-in SKU, hides them otherwise, and reselects
            // the default tab.
            onPaletteSelected("");
            if (!preview) {
              // getCurrentSkuId gives the edit data's pattern guid, or an empty string when there
              // is no edit data.
              applyPatternOnly(() -> restoreIntensityAndToolbar());
            } else {
              setupToolbar();
            }
          }

          private void restoreIntensityAndToolbar() {
            restoreIntensity();
            setupToolbar();
          }
        });
  }

  /** Applies the selected pattern again, then runs the follow-up. */
  private void applyPatternOnly(Runnable then) {
    // applyPattern sets the seek bar, selects the palette row, saves panel state and starts a
    // preview before the follow-up runs.
    applyPattern(getCurrentSkuId());
    then.run();
  }

  /**
   * When the no-color row is selected there is nothing to adjust, so the SKU list is shown and the
   * seek bar hidden.
   */
  private void setupToolbar() {
    showAfterState(skuSeries);
    if (isNoColorSelected()) {
      showSkuListWithoutSeekBar();
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_lipstick_panel, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Order matters: the seek bar must exist before the SKU series builder registers it, and the
    // color picker is built last because it wires itself to that seek bar and reads the edit data.
    super.onActivityCreated(savedInstanceState);
    setupIntensityAndSkuSeries();
    setupColorPicker();
  }

  private boolean isNoColorSelected() {
    // Only valid once paletteAdapter exists; position 0 is the no-color entry.
    return paletteAdapter.getSelectedPosition() == 0;
  }

  private void setupColorPicker() {
    // One compare handler is shared by onCompareStart and onCompareEnd so the same instance that
    // is shown gets hidden.
    final ColorPickerUnit.EditCompareHandler compareHandler =
        new ColorPickerUnit.EditCompareHandler(this);
    colorPicker =
        ColorPickerUnit.createForPanel(
            this,
            new ColorPickerContract.NoOpColorPicker() {
              @Override
              public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors) {
                // Any color change from the picker counts as a new selection and shows the
                // applying text; applyPaletteSelection then uses the picker's colors if it reports
                // custom colors.
                applyPaletteSelection(true, true);
              }

              @Override
              public io.reactivex.Completable save() {
                // Records the selected palette in ColorSelectionCache under its SKU guid before
                // building the SKU set; a palette row must be selected here.
                SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid());
                return onSkuSetCreated();
              }

              private void syncPaletteSelection() {
                // Writes the picker's colors back into the selected palette row and redraws only
                // that row; skipped when no valid row is selected.
                if (paletteAdapter.isValidPosition(paletteAdapter.getSelectedPosition())) {
                  paletteAdapter.getSelectedItem().setColors(colorPicker.getColors());
                  paletteAdapter.refreshItem(paletteAdapter.getSelectedPosition());
                }
              }

              @Override
              public void commit() {
                cachePaletteIfMissing();
              }

              @Override
              public void reset() {
                // Reloads the palette rows so any colors copied in by syncPaletteSelection are
                // replaced by the adapter's data.
                paletteAdapter.refreshData();
              }

              @Override
              public void refresh() {
                // Returns early unless both the panel's edit data and the repository-based local
                // copy carry colors. Otherwise the picker gets the local colors, the cache entry
                // is removed, the SKU set is rebuilt, and the color data and pattern type are
                // reapplied in sequence before the colors are re-applied on the main thread.
                MakeupEditData editData = getEditData().getEditData();
                MakeupEditData localEditData = getLocalEditCenter().getEditData();
                if (editData == null
                    || CollectionUtils.isEmpty(editData.getColors())
                    || localEditData == null
                    || CollectionUtils.isEmpty(localEditData.getColors())) {
                  return;
                }

                List<YMKPrimitiveData.PrimitiveColor> color = localEditData.getColors();
                MakeupColorData colorData = localEditData.getColorData();
                // Every local color gets the first color's intensity, in place; for example
                // intensities 40 and 70 both become 40 before the picker sees them.
                updateColorPicker(color, color.get(0).getIntensity());
                // The session is opened before the chain and closed in doFinally, so it ends on
                // both success and failure.
                Session session = openSession();
                ColorSelectionCache.getInstance()
                    .removeItem(localEditData.getSkuMetadata().getGuid(), localEditData.getPaletteGuid());
                addDisposable(
                    onSkuSetCreated()
                        .andThen(
                            PanelDataCenter.applyColorData(
                                editData.getPatternGuid(),
                                editData.getPaletteGuid(),
                                colorData))
                        .andThen(applyAdjustmentMode(localEditData.getPatternGuid()))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(
                            () -> onResetColors(color),
                            throwable -> logResetError(throwable)));
              }

              private void onResetColors(List<YMKPrimitiveData.PrimitiveColor> col)
                  throws Exception {
                onColorsChanged(col);
              }

              private void logResetError(Throwable throwable) throws Exception {
                Log.e("LipstickPanel", "[onReset] failed.", throwable);
              }

              @Override
              public void onOpenCamera() {
                // Opens CameraActivity with extras naming the beauty mode's feature type, the SKU
                // guid, the selected palette and pattern guids, and a flag to keep the current
                // session and buffer.
                YMKPrimitiveData.ColorCountInfo count =
                    paletteAdapter.getSelectedItem().getPalette().getData();
                YMKPrimitiveData.ColorSourceInfo pattern =
                    patternAdapter.getSelectedItem().getPattern().getData();
                LipstickPanel.this.startActivity(
                    new Intent(getContext(), CameraActivity.class)
                        .putExtra(getResources().getString(R.string.extra_from_makeup_panel), true)
                        .putExtra("SkuType", getBeautyMode().getFeatureType().toString())
                        .putExtra("SkuGuid", skuSeries.getSkuMetadata().getGuid())
                        .putExtra("SkuItemGuid", count.getGuid())
                        .putExtra("PatternGuid", pattern.getGuid())
                        .putExtra("PaletteGuid", count.getGuid())
                        .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
              }

              @Override
              public void onCompareStart() {
                // During compare the picker shows the repository-based local edit data;
                // onCompareEnd restores the panel's own edit data, and both refresh the adjustment
                // mode list to match.
                DataEditCenter localEditCenter = getLocalEditCenter();
                MakeupEditData editData = localEditCenter.getEditData();
                if (editData != null) {
                  colorPicker.setAdjustmentData(editData.getColorData());
                  updateAdjustmentModes(editData);
                }
                compareHandler.show(colorPicker, localEditCenter);
              }

              @Override
              public void onCompareEnd() {
                MakeupEditData editData = getEditData().getEditData();
                if (editData != null) {
                  colorPicker.setAdjustmentData(editData.getColorData());
                  updateAdjustmentModes(editData);
                }
                compareHandler.hide(colorPicker);
              }

              // The seek bar sync, palette row sync and state save run at once when this is
              // called, not when the returned Completable is subscribed; only createSkuSet is
              // deferred. Needs at least one picker color and selected palette and pattern rows.
              io.reactivex.Completable onSkuSetCreated() {
                intensitySeekBar.setProgress(colorPicker.getColors().get(0).getIntensity());
                syncPaletteSelection();
                savePanelState();
                YMKPrimitiveData.ColorSourceInfo pattern =
                    patternAdapter.getSelectedItem().getPattern().getData();
                return PanelDataCenter.createSkuSet(
                    paletteAdapter.getSelectedItem().getPalette().getData(),
                    pattern,
                    getEditData().getLipstickData(),
                    getBeautyMode());
              }

              // Returns an empty DataEditCenter when there is no edit data or its palette guid is
              // not in PaletteRepository. Otherwise it builds a center from the panel's and
              // overwrites pattern (the palette's minor id), colors, intensity from the first
              // color, gloss and shimmer settings from the stored palette; with no stored colors
              // those fields are left as they were.
              DataEditCenter getLocalEditCenter() {
                final MakeupEditData editData = getEditData().getEditData();
                if (editData == null) {
                  return new DataEditCenter();
                }
                PaletteRepository.Palette palette =
                    PaletteRepository.getInstance().findFirst(editData.getPaletteGuid());
                if (palette == null) {
                  return new DataEditCenter();
                }
                final DataEditCenter dataEditCenter = new DataEditCenter(getEditData());
                final List<YMKPrimitiveData.PrimitiveColor> colors = palette.getColors();
                if (!CollectionUtils.isEmpty(colors)) {
                  final MakeupColorData makeupColorData = palette.getColorData();
                  final MakeupEditData localEditData = dataEditCenter.getEditData();
                  localEditData.setPatternGuid(palette.getMinorId());
                  localEditData.setColors(colors);
                  localEditData.setIntensity(colors.get(0).getIntensity());
                  localEditData.setGloss(makeupColorData.getGloss());
                  localEditData.setEffectSettings(
                      new LipstickEffectSettings(
                          makeupColorData.getShimmerColor(),
                          makeupColorData.getShimmerIntensity(),
                          makeupColorData.getShimmerGranularity(),
                          makeupColorData.getShimmerDensity()));
                  dataEditCenter.setEditData(localEditData);
                }
                return dataEditCenter;
              }

              @Override
              public io.reactivex.Completable onShimmerValuesUpdate(
                  int brow,
                  int outerBrow,
                  int boldness,
                  int thick,
                  int length,
                  int arch,
                  int warmth) {
                // Without edit data there is nothing to update, so an already-completed
                // Completable is returned.
                final MakeupEditData editData = getEditData().getEditData();
                if (editData == null) {
                  return io.reactivex.Completable.complete();
                }
                // The seven values are passed in order to createBrowData; the follow-up runs on
                // the main thread after the color data is applied.
                return PanelDataCenter.applyColorData(
                        editData.getPatternGuid(),
                        editData.getPaletteGuid(),
                        createBrowData(
                            brow,
                            outerBrow,
                            boldness,
                            thick,
                            length,
                            arch,
                            warmth))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .andThen(
                        io.reactivex.Completable.fromRunnable(
                            (Runnable)
                                () -> {
                                  applyLipstickType(editData);
                                }));
              }

              private void applyLipstickType(MakeupEditData editData) {
                // Only a holographic pattern marks the current palette guid as the custom palette
                // in the adapter; other types leave the adapter alone.
                if (YMKPrimitiveData.LipstickType.fromId(editData.getPatternGuid())
                    == YMKPrimitiveData.LipstickType.HOLOGRAPHIC) {
                  paletteAdapter.setCustomPaletteGuid(editData.getPaletteGuid());
                }
              }

              @Override
              public io.reactivex.Completable applyMode(ColorPickerAdjuster.PatternItem adjustmentMode) {
                // Uses the chosen mode's name field as the pattern id.
                return applyAdjustmentMode(adjustmentMode.name);
              }

              // After the pattern type is applied, applyPaletteWithPatterns refetches patterns and
              // rebuilds the adapter; the Single succeeds only when that call's finish callback
              // runs, and the index is looked up in the new adapter.
              private io.reactivex.Completable applyAdjustmentMode(String skuId) {
                final MakeupEditData editData = getEditData().getEditData();
                if (editData == null) {
                  return io.reactivex.Completable.complete();
                }
                return PanelDataCenter.applyPatternType(
                        editData.getPatternGuid(),
                        editData.getPaletteGuid(),
                        skuId)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .andThen(
                        Single.create(
                                (SingleOnSubscribe<Integer>) emitter -> {
                                  emitPatternIndex(skuId, emitter);
                                })
                            .flatMapCompletable(
                                (Integer index) -> updatePattern(skuId, index)));
              }

              // The emitter receives the index of skuId in the pattern adapter as it is after
              // applyPaletteWithPatterns has finished.
              private void emitPatternIndex(String skuId, SingleEmitter emitter) throws Exception {
                SwatchListAdapter.PaletteItem item = paletteAdapter.getSelectedItem();
                LipstickPanel.this.applyPaletteWithPatterns(
                    item.getPalette(),
                    /*revertPatternChanges=*/ false,
                    () -> applyIndex(emitter, skuId));
              }

              private void applyIndex(SingleEmitter emitter, String skuId) {
                emitter.onSuccess(Integer.valueOf(patternAdapter.indexOf(skuId)));
              }

              // An index failing isValidPosition, such as the one for an id absent from the
              // adapter, throws here and fails the whole Completable; a valid one sets the pattern
              // on the SKU series, the Stylist and StatusManager.
              private CompletableSource updatePattern(String skuId, Integer index)
                  throws Exception {
                if (!patternAdapter.isValidPosition(index)) {
                  throw new IndexOutOfBoundsException("updatePattern to a wrong position");
                }
                SkuUnit2.Pattern2 pattern = patternAdapter.getItem(index).getPattern();
                skuSeries.setPattern(pattern);
                applyPatternToStylist(pattern);
                StatusManager.getInstance().setCurrentPatternId(skuId);
                return io.reactivex.Completable.complete();
              }

              // Forwards the seven shimmer values, in the same order, to
              // MakeupEditData.createColorData.
              private MakeupColorData createBrowData(
                  int brow,
                  int outerBrow,
                  int boldness,
                  int thick,
                  int length,
                  int arch,
                  int warmth) {
                return MakeupEditData.createColorData(
                    brow, outerBrow, boldness, thick, length, arch, warmth);
              }

              // Stores the edit data as a palette only when PaletteRepository has no entry for its
              // palette guid. Each color is first given the edit data's intensity; the entry is
              // saved under the palette guid and NONE's pattern guid, with color data for the SKU
              // series' current pattern and palette.
              void cachePaletteIfMissing() {
                final MakeupEditData editData = getEditData().getEditData();
                if (editData == null) {
                  return;
                }
                // We need to populate the palette repository if it does not already exist.
                PaletteRepository.Palette customPalette = PaletteRepository
                  .getInstance().findFirst(editData.getPaletteGuid());
                if (customPalette != null) {
                  return;
                }
                final List<YMKPrimitiveData.PrimitiveColor> colors = editData.getColors();
                for (YMKPrimitiveData.PrimitiveColor color : colors) {
                  color.setIntensity(editData.getIntensity());
                }
                final PaletteRepository.Palette palette =
                  new PaletteRepository.Palette.PaletteBuilder()
                    .setMode(getBeautyMode())
                    .setMajorId(editData.getPaletteGuid())
                    .setMinorId(editData.getPatternGuid())
                    .setColors(colors)
                    .setColorData(setupQuickLaunch())
                    .build();
                PaletteRepository.getInstance()
                  .save(editData.getPaletteGuid(), SkuUnit2.Pattern2.NONE.getGuid(), palette);
              }
            });
    // The picker drives the intensity seek bar; setupLaunchViewStub then seeds it from any
    // existing edit data.
    colorPicker.setSeekBars(intensitySeekBar);
    setupLaunchViewStub();
  }

  private void setupLaunchViewStub() {
    // With edit data, colors and the mode list are set right away and the color data is read on
    // the database query scheduler, then handed to the picker on the main thread. Without edit
    // data the empty list disables the picker's buttons.
    final MakeupEditData editData = getEditData().getEditData();
    if (editData != null) {
      updateColorPicker(editData.getColors(), editData.getIntensity());
      updateAdjustmentModes(editData);
      Single.fromCallable(
              (Callable<MakeupColorData>)
                  () ->
                      setupQuickLaunch(
                          editData))
          .subscribeOn(YmkDatabase.queryScheduler)
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(RxConsumers.toObserver((MakeupColorData colorData) -> onColorDataLoaded(colorData)));
    } else {
      updateColorPicker(Collections.emptyList(), -1);
    }
  }

  /**
   * Reads color data for the edit data's pattern and palette; called off the main thread from
   * setupLaunchViewStub.
   */
  private static MakeupColorData setupQuickLaunch(final MakeupEditData editData)
      throws Exception {
    return PanelDataCenter.getColorData(
        editData.getPatternGuid(), editData.getPaletteGuid());
  }

  private void onColorDataLoaded(MakeupColorData colorData) throws Exception {
    colorPicker.setAdjustmentData(colorData);
  }

  /**
   * Lists every LipstickType except NONE in enum order and selects the one whose id equals the
   * edit data's pattern guid; if the match is the third listed type, initial is 2. With no match
   * an "undefined" item is appended and selected, so initial is the last index.
   */
  private void updateAdjustmentModes(final MakeupEditData editData) {
    final List<ColorPickerAdjuster.PatternItem> modes = new LinkedList<>();
    int initial = -1;
    for (YMKPrimitiveData.LipstickType lipstickType : YMKPrimitiveData.LipstickType.values()) {
      if (YMKPrimitiveData.LipstickType.NONE != lipstickType) {
        if (lipstickType.getId().equals(editData.getPatternGuid())) {
          initial = modes.size();
        }
        modes.add(
            new ColorPickerAdjuster.PatternItem(
                lipstickType.getId(),
                lipstickType.getName(),
                lipstickType.isGlossAdjustable(),
                lipstickType.isShimmerAdjustable(),
                lipstickType.isTransparencyAdjustable()));
      }
    }
    if (initial == -1) {
      // Fall back to an undefined mode when the pattern matches no lipstick type
      initial = modes.size();
      modes.add(new ColorPickerAdjuster.PatternItem("undefined", "undefined", false, false, false));
    }
    colorPicker.setPatternList(modes, initial);
  }

  /**
   * Unlike the static variant, reads color data for the SKU series' selected pattern and palette
   * rather than the edit data.
   */
  private MakeupColorData setupQuickLaunch() {
    return PanelDataCenter.getColorData(
        skuSeries.getSelectedPattern().getGuid(),
        skuSeries.getSelectedPalette().getGuid());
  }

  /**
   * Each color's intensity is overwritten with alpha before the picker gets the list; an empty
   * list only disables the buttons and leaves the picker's colors as they were.
   */
  private void updateColorPicker(List<YMKPrimitiveData.PrimitiveColor> colors, int alpha) {
    if (!CollectionUtils.isEmpty(colors)) {
      for (YMKPrimitiveData.PrimitiveColor color : colors) {
        color.setIntensity(alpha);
      }
      colorPicker.setColors(colors);
      colorPicker.setButtonsEnabled(true);
    } else {
      colorPicker.setButtonsEnabled(false);
    }
  }

  @Override
  public void onImageStateChanged(final ImageStateChangedEvent event) {
    super.onImageStateChanged(event);
    final SessionState state = event.getSessionState();
    // Only events that report a change reach the SKU series update.
    if (!event.hasChanged()) {
      return;
    }

    // The SKU guid is captured before applySessionState so onSessionStateChanged can tell whether
    // the session moved to another SKU; errors from that update are dropped by the empty consumer.
    final String prevGuid = skuSeries.getSkuMetadata().getGuid();
    addDisposable(
        skuSeries
            .applySessionState(state)
            .subscribe(
                () -> onSessionStateChanged(prevGuid, state),
                io.reactivex.internal.functions.Functions.emptyConsumer()));
  }

  /**
   * Without edit data in the state, palettes are reloaded: the existing adapter is reused for the
   * same SKU, a new fetch is made for a different one. With edit data, the seek bar takes its
   * intensity and the palette is reselected; palettes are reloaded when the SKU changed, or when a
   * built-in SKU's palette is not in the current adapter.
   */
  private void onSessionStateChanged(String prevGuid, SessionState state) throws Exception {
    final boolean samePanel = skuSeries.getSkuMetadata().getGuid().equals(prevGuid);
    onPaletteSelected(prevGuid);
    if (!hasSessionMakeup(state)) {
      reloadPalettes(!samePanel);
      return;
    }
    // Safe only because hasSessionMakeup has confirmed the edit center and its edit data exist.
    int intensity = initEditData(state);
    intensitySeekBar.setProgress(intensity);
    final SkuUnit2.Palette palette = skuSeries.getSelectedPalette();
    final SkuUnit2.Pattern2 selectedPattern = skuSeries.getSelectedPattern();
    final YMKPrimitiveData.ColorCountInfo count = palette.getData();
    final YMKPrimitiveData.ColorSourceInfo patternInfo = selectedPattern.getData();
    final boolean paletteMissing = isPaletteMissing(count);
    if (samePanel) {
      // Built-in SKUs also reselect the pattern row, and reload palettes if the palette belongs to
      // another category and is not in the adapter.
      if (skuSeries.isBuiltInSku()) {
        selectPattern(patternInfo);
        if (paletteMissing) {
          Log.d("LipstickPanel", "changed palette to one or two color");
          resetCategoryState();
          loadPalettes(
              /* resetSelection = */ false,
              /*updateColorPicker = */ false,
              /*selectPalette = */ false,
              new LipstickPanel.FinishCallback() {
                @Override
                public void onFinished() {
                  showAfterState(skuSeries);
                }
              });
        } else {
          Log.d("LipstickPanel", "go directly to palette");
          selectPaletteIndex(palette, false);
          showAfterState(skuSeries);
        }
      } else {
        Log.d("LipstickPanel", "not a built-in sku, directly go to palette");
        selectPaletteIndex(palette, false);
        showAfterState(skuSeries);
      }
    } else {
      Log.d("LipstickPanel", "different sku unit");
      resetCategoryState();
      // A different SKU needs a fresh palette list for its category; built-in SKUs also refetch
      // patterns so the pattern row matches.
      loadPalettes(
          /* resetSelection = */ false,
          /*updateColorPicker = */ false,
          /*selectPalette = */ false,
          new LipstickPanel.FinishCallback() {
            @Override
            public void onFinished() {
              if (skuSeries.isBuiltInSku()) {
                Log.d(
                    "LipstickPanel",
                    "different sku unit with built-in sku");
                reloadPatterns(
                    new PrivateFinishCallback() {
                      @Override
                      public void onFinished() {
                        showAfterState(skuSeries);
                      }
                    });
              } else {
                showAfterState(skuSeries);
              }
            }
          });
    }
  }

  @Override
  public void onPanelVisibilityChanged(final SkuUnit2 skuUnit, final int visibility) {
    super.onPanelVisibilityChanged(skuUnit, visibility);
    // The toggle view takes the opposite state: VISIBLE panels hide it as INVISIBLE, any other
    // visibility shows it.
    final int newVis = visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
    ViewUtils.findViews(getView(), Integer.valueOf(R.id.toggle_base_panel_view)).setVisibility(newVis);
  }

  private static int initEditData(SessionState state) {
    // Requires hasSessionMakeup to be true, since the edit center and its edit data are
    // dereferenced without checks.
    return state.getEditCenter().getEditData().getIntensity();
  }

  private static boolean hasSessionMakeup(SessionState state) {
    return state.getEditCenter() != null && state.getEditCenter().getEditData() != null;
  }

  /**
   * A palette counts as missing when its guid has no row in the current adapter, for example after
   * switching from a two-color palette to one-color palettes.
   */
  private boolean isPaletteMissing(YMKPrimitiveData.ColorCountInfo count) {
    final String uniqueId = count.getGuid();
    final int previousIndex = paletteAdapter.indexOf(uniqueId);
    Log.d("LipstickPanel", "paletteIndex: " + previousIndex);
    return previousIndex == -1;
  }

  private void restoreIntensity() {
    final BaseEditData editData = getEditData().getEditData();
    // Falls back to 50 when there is no edit data; setMakeupIntensity then does nothing.
    int intensity = 50;
    if (editData != null) {
      intensity = editData.getIntensity();
    }
    intensitySeekBar.setProgress(intensity);
    setMakeupIntensity(intensity);
  }

  private void setupIntensityAndSkuSeries() {
    initIntensityControls();
    initSkuSeries();
  }

  private void initIntensityControls() {
    intensitySeekBar =
        new SeekBarUnit.IntegerSeekBar(getView()) {
          @Override
          protected void onProgressChanged(int progress, boolean isFromUser, boolean isTracking) {
            if (!isFromUser) {
              return;
            }

            notifyApplyEvent();
            onIntensityChanged(progress);
            applyPaletteSelection(/*newPaletteSelection=*/ false, /*showApplyingText*/ !isTracking);
          }
        };
    intensitySeekBar.setActionHandler(
        WorkUnits.forEditView(this)
            .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
            .build());
    // Seek bar and Stylist both start at 50 so they agree before any palette is loaded.
    intensitySeekBar.setProgress(50);
    setStylistIntensity(50);
  }

  /**
   * The seek bar's value goes to the Stylist first; if the picker has custom colors, its colors
   * and first-color intensity override it, otherwise the picker is reseeded from the edit data.
   * Pending Stylist tasks are cancelled so only this request runs; any Throwable is logged and
   * swallowed.
   */
  private void applyPaletteSelection(boolean newPaletteSelection, boolean showApplyingText) {
    setStylistIntensity(intensitySeekBar.getProgress());
    if (colorPicker.hasCustomColors()) {
      Stylist.getInstance()
          .setColors(colorPicker.getColors());
      setStylistIntensity(colorPicker.getColors().get(0).getIntensity());
    } else {
      setupLaunchViewStub();
    }
    try {
      Stylist.getInstance().cancelPendingTasks();
      // With applying text the task shows progress, preview and text; otherwise preview only, as
      // used while dragging.
      BeautifierTaskInfo current =
          showApplyingText
              ? BeautifierTaskInfo.builder().withProgress().withPreview().withApplyingText().build()
              : BeautifierTaskInfo.builder().withPreview().build();
      applyStyle(
          new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), current)
              .setCallback(Stylist.getInstance().applyCallback)
              .setNewSelection(newPaletteSelection)
              .build());
    } catch (Throwable t) {
      Log.wtf("LipstickPanel", "updatePreview", t);
    }
  }

  /**
   * Both tabs just flip the ViewFlipper to their index; the default tab is selected at start.
   */
  private void initTabs() {
    tabFlipper = (ViewFlipper) findView(R.id.viewFlipper_2);
    tabUnit =
        new LipstickTabUnit(getView()) {
          @Override
          void onTabSelected(View v, int index, boolean unused) {
            tabFlipper.setDisplayedChild(index);
          }

          @Override
          void onTabReselected(View v, int index, boolean unused) {
            tabFlipper.setDisplayedChild(index);
          }
        };

    tabUnit.setupClickListeners();
    tabUnit.selectTab(tabUnit.tabListener);
  }

  private void initSkuSeries() {
    // On a series change the after state is shown, palettes are reloaded for the new series, and
    // the picker gets the new SKU id. The intensity seek bar is registered in slot 0, so it must
    // already exist.
    skuSeries =
        new SkuUnit2.Builder(this)
            .setSeriesChangeListener(
                new SkuUnit2.SeriesChangeListener() {
                  @Override
                  public void onSeriesChange(
                      SkuUnit2 skuUnit, final SkuMetadata metadata, boolean isFromUser) {
                    showAfterState(skuUnit);
                    reloadForSeries();
                    colorPicker.setSkuId(metadata.getGuid());
                  }
                })
            .addSeekBar(
                0,
                intensitySeekBar)
            .withDefaults()
            .build();
  }

  private void reloadForSeries() {
    // Tabs and category button show only for built-in SKUs; palettes are reloaded with selection
    // reset and the color-picker flag set, then the default tab is reselected.
    setTabsVisible(skuSeries.isBuiltInSku());
    final YMKPrimitiveData.ColorCountInfo count = skuSeries.getSelectedPalette().getData();
    resetCategoryState();
    loadPalettes(
        /*resetSelection=*/ true,
        /*updateColorPicker=*/ true,
        /*selectPalette=*/ false,
        new LipstickPanel.FinishCallback() {
          @Override
          public void onFinished() {
            tabUnit.selectTab(tabUnit.tabListener);
          }
        });
  }

  private void onPaletteSelected(final String skuId) {
    // A null id fails here. For a non-built-in SKU tabs are hidden; for a built-in SKU the
    // condition is true whatever the id, so tabs are shown.
    Preconditions2.checkNotNull(skuId);
    if (!skuSeries.isBuiltInSku()) {
      setTabsVisible(false);
    } else if (!skuId.equalsIgnoreCase(skuSeries.getSkuMetadata().getGuid())
        || skuSeries.isBuiltInSku()) {
      setTabsVisible(true);
    }
    tabUnit.selectTab(tabUnit.tabListener);
  }

  private void setTabsVisible(boolean show) {
    tabUnit.setTabVisibility(show ? View.VISIBLE : View.GONE);
    setCategoryVisible(show);
  }

  private void initPaletteRecycler() {
    paletteRecycler = (RecyclerView) findView(R.id.paletteRecycler);
    // No item animator, so row refreshes such as refreshItem redraw without change animations.
    paletteRecycler.setItemAnimator(null);
  }

  private void setPalettes(List<SkuUnit2.Palette> palettes) {
    // Triggers are set on the raw adapter before it is decorated and stored; updateLipstickType
    // then reads the pattern adapter, which must already exist.
    paletteAdapter =
        new LipstickPaletteAdapter(getActivity(), palettes);
    initPaletteAdapterTriggers();
    paletteAdapter = new SkuAdapterDecorator(skuSeries.getSkuConfig()).decorate(paletteAdapter);
    paletteLayoutManager = new LinearLayoutManager(getActivity());
    paletteLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    paletteRecycler.setLayoutManager(paletteLayoutManager);
    paletteRecycler.setAdapter(paletteAdapter);
    updateLipstickType();
  }

  private void initPaletteAdapterTriggers() {
    paletteAdapter.setTrigger(
        LipstickPaletteAdapter.ViewType.NONE.ordinal(),
        new SelectableAdapter.Trigger() {
          @Override
          public boolean onTrigger(final SelectableAdapter.ViewHolder v) {
            // The no-color row, when newly selected, clears the SKU palette, refetches patterns
            // and forces a preview through selectPaletteAt.
            if (paletteAdapter.getSelectedPosition() != v.getPosition()) {
              notifyApplyEvent();
              selectPaletteAt(
                  v.getPosition(), true);
            }
            return true;
          }
        });
    paletteAdapter.setTrigger(
        LipstickPaletteAdapter.ViewType.COLOR.ordinal(),
        new SelectableAdapter.Trigger() {
          @Override
          public boolean onTrigger(final SelectableAdapter.ViewHolder v) {
            // A color row, when newly selected, loads its colors and applies it through
            // applySkuItem with revertPatternChanges false.
            if (paletteAdapter.getSelectedPosition() != v.getPosition()) {
              notifyApplyEvent();
              paletteAdapter.setSelectedPosition(v.getPosition());
              SwatchListAdapter.PaletteItem p = paletteAdapter.getSelectedItem();
              applySkuItem(
                  p, /*updateColorPicker=*/ false, FinishCallback.NO_OP_CALLBACK);
            }
            return true;
          }
        });
  }

  /**
   * Intensity is restored first. Without a reset, an existing adapter is kept and row 0 selected;
   * otherwise palettes are refetched, the adapter rebuilt, and row 0 selected.
   */
  private void reloadPalettes(boolean resetSelection) {
    restoreIntensity();
    if (!resetSelection && paletteAdapter != null) {
      selectPaletteAt(0, /*notifyProductSelected=*/ false);
    } else {
      FutureUtils.addCallback(
          fetchPalettes(),
          new LipstickPanelTaskCallback<List<SkuUnit2.Palette>>(openSession()) {
            @Override
            public void onSuccess(List<SkuUnit2.Palette> palettes) {
              onLoaded(palettes);
            }

            public void onLoaded(List<SkuUnit2.Palette> palettes) {
              LipstickPanel.this.setPalettes(palettes);
              selectPaletteAt(
                  0,
                  /*notifyProductSelected=*/ false);
            }
          });
    }
  }

  /**
   * The SKU palette is set to NONE whatever the index, so this path serves the no-color row;
   * callers pass 0 or that row's position. Patterns are refetched, the adapter reattached and its
   * selection cleared before the current palette is applied.
   */
  private void selectPaletteAt(final int paletteIndex, final boolean forceNotify) {
    skuSeries.setPalette(SkuUnit2.Palette.NONE);
    paletteAdapter.setSelectedPosition(paletteIndex);
    RecyclerScrollUnit.scrollToPosition(paletteRecycler, paletteIndex);
    FutureUtils.addCallback(
        fetchPatterns(),
        new LipstickPanelTaskCallback<List<SkuUnit2.Pattern2>>(openSession()) {
          @Override
          public void onSuccess(List<SkuUnit2.Pattern2> patterns) {
            onLoaded(patterns);
          }

          public void onLoaded(List<SkuUnit2.Pattern2> patterns) {
            LipstickPanel.this.initPatternAdapter();
            patternAdapter.clearSelection();
            applyCurrentPalette(forceNotify);
          }
        });
  }

  /**
   * Loads the selected palette's colors into the Stylist, then sets the pattern and saves state; a
   * preview is applied only when forced, and the seek bar is hidden either way.
   */
  private void applyCurrentPalette(final boolean forceNotify) {
    loadPaletteColors(
        skuSeries.getSelectedPalette(),
        new LipstickPanel.PlainFinishCallback() {
          @Override
          public void onFinished() {
            applyPatternToStylist(skuSeries.getSelectedPattern());
            savePanelState();
            if (forceNotify) {
              applyPaletteSelection(true, true);
            }
            showSkuListWithoutSeekBar();
          }
        });
  }

  private void showSkuListWithoutSeekBar() {
    skuSeries.showSkuList();
    intensitySeekBar.setVisibility(View.INVISIBLE);
  }

  private void showIntensitySeekBar() {
    intensitySeekBar.setVisibility(View.VISIBLE);
  }

  private void initCategoryButton() {
    categoryButton = findView(R.id.hair_dye_panel_view);
    categoryLabel = (TextView) findView(R.id.hair_dye_panel_view_2);
    // Clicks pass through a permission check and the panel's click guard. Each click resets to the
    // default SKU and advances the category; for example OMBRE becomes TWO_COLORS, and palettes
    // with 2 colors and the UPPER_LOWER style are loaded.
    categoryButton.setOnClickListener(
        PermissionChecker.wrap(
            PermissionChecker.of(getActivity()),
            getClickGuard()
                .wrap(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        skuSeries.setSku(SkuManager3.DEFAULT_SKU);
                        setCurrentCategory(categoryCycle.next());
                        setCategoryLabel(currentCategory.stringId);
                        // Arguments are resetSelection, updateColorPicker and selectPalette;
                        // selectPalette true makes selectPaletteIndex fall back to row 1, the
                        // first row after no-color.
                        loadPalettes(
                            true,
                            false,
                            true,
                            new LipstickPanel.FinishCallback() {
                              @Override
                              public void onFinished() {
                                // The seek bar is shown only when a palette other than NONE ended
                                // up selected.
                                if (isNoPalette()) {
                                  showSkuListWithoutSeekBar();
                                } else {
                                  showAfterState(skuSeries);
                                  showIntensitySeekBar();
                                }
                              }
                            });
                      }
                    })));
  }

  private boolean isNoPalette() {
    return skuSeries.getSelectedPalette() == SkuUnit2.Palette.NONE;
  }

  private void resetCategoryState() {
    // Category follows the selected palette, and the cycle is advanced to it so the next click
    // moves to the following category; for an OMBRE palette the next click gives TWO_COLORS.
    setCurrentCategory(categoryOf(skuSeries.getSelectedPalette()));
    cycleCategoryToCurrent();
    setCategoryLabel(currentCategory.stringId);
  }

  // Advances the cycle so that its next element follows the current category.
  private void cycleCategoryToCurrent() {
    // Ends within three calls, since each category appears once in every round of the cycle.
    while (currentCategory != categoryCycle.next()) {}
  }

  private void setCategoryVisible(boolean show) {
    categoryButton.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  private void setCurrentCategory(final PaletteCategory category) {
    currentCategory = category;
  }

  private void setCategoryLabel(int stringRes) {
    categoryLabel.setText(stringRes);
  }

  /**
   * One color or fewer gives ONE_COLOR. Otherwise the palette's lip style decides: missing or not
   * two-color gives OMBRE, two-color gives TWO_COLORS; a two-color palette with no stored style is
   * OMBRE.
   */
  private static PaletteCategory categoryOf(final SkuUnit2.Palette palette) {
    final YMKPrimitiveData.ColorCountInfo count = palette.getData();
    if (count.getColorCount() <= 1) {
      return PaletteCategory.ONE_COLOR;
    }
    final YMKPrimitiveData.LipstickStyle style = PanelDataCenter.getLipstickStyle(palette.getGuid());
    if (style == null || !style.getStyle().isTwoColor()) {
      return PaletteCategory.OMBRE;
    } else {
      return PaletteCategory.TWO_COLORS;
    }
  }

  private void findPatternRecycler() {
    patternRecycler = (RecyclerView) findView(R.id.patternRecycler);
  }

  /**
   * Works on whichever adapter the last fetchPatterns built. On a newly selected row the trigger
   * records an apply event, selects it, sets the SKU pattern, applies it and updates the palette
   * adapter's lip type.
   */
  private void initPatternAdapter() {
    patternAdapter.setTrigger(
        new SelectableAdapter.Trigger() {
          @Override
          public boolean onTrigger(final SelectableAdapter.ViewHolder v) {
            if (patternAdapter.getSelectedPosition() != v.getPosition()) {
              notifyApplyEvent();
              patternAdapter.setSelectedPosition(v.getPosition());
              BasePatternAdapter.PatternItem p = patternAdapter.getSelectedItem();
              skuSeries.setPattern(p.getPattern());
              onPatternSelected(p);
              updateLipstickType();
            }
            return true;
          }
        });

    patternRecycler.setAdapter(patternAdapter);
  }

  /**
   * Does nothing when the pattern equals the edit data's pattern. Otherwise StatusManager, the SKU
   * series and the Stylist get the pattern; with the no-color row selected, row 1 is chosen and
   * its colors loaded before the pattern is applied.
   */
  private void onPatternSelected(final BasePatternAdapter.PatternItem p) {
    final SkuUnit2.Pattern2 pattern = p.getPattern();
    final YMKPrimitiveData.ColorSourceInfo patternInfo = pattern.getData();
    final String skuId = patternInfo.getGuid();
    if (skuId.equals(getCurrentSkuId())) {
      return;
    }

    StatusManager.getInstance().setCurrentPatternId(skuId);
    skuSeries.setPattern(pattern);
    applyPatternToStylist(pattern);
    if (isNoColorSelected()) {
      // Select the palette after the no-color entry
      paletteAdapter.setSelectedPosition(1);
      skuSeries.setPalette(paletteAdapter.getSelectedItem().getPalette());
      loadPaletteColors(
          skuSeries.getSelectedPalette(),
          new LipstickPanel.PlainFinishCallback() {
            @Override
            public void onFinished() {
              applyPattern(skuId);
            }
          });
    } else {
      applyPattern(skuId);
    }
  }

  /**
   * With intensity info on the palette, the seek bar takes the first stored intensity for this
   * pattern and palette, if any; without it the value comes from computeIntensity using the
   * Stylist's intensity. The palette row is then reselected, state saved and a preview applied.
   */
  private void applyPattern(String skuId) {
    final SkuUnit2.Palette palette = skuSeries.getSelectedPalette();
    final YMKPrimitiveData.ColorCountInfo count = palette.getData();
    final String uniqueId = count.getGuid();
    if (count.getIntensityInfo() != null) {
      final List<Integer> intensities = PanelDataCenter
          .getIntensities(skuId, uniqueId);
      if (intensities != null && !intensities.isEmpty()) {
        Log.d("LipstickPanel", "pattern seek bar progress: " + intensities.get(0));
        intensitySeekBar.setProgress(intensities.get(0));
      }
    } else {
      intensitySeekBar.setProgress(computeIntensity(false, Stylist.getInstance()));
    }
    selectPaletteIndex(palette, /*force=*/ false);
    savePanelState();
    applyPaletteSelection(true, true);
  }

  private void onIntensityChanged(int intensity) {
    // The seek bar is created before skuSeries, so early progress events can arrive while it is
    // still null.
    if (skuSeries == null) {
      return;
    }
    SkuUnit2.Pattern2 pattern = skuSeries.getSelectedPattern();
    SkuUnit2.Palette palette = skuSeries.getSelectedPalette();
    if (pattern != null && palette != null) {
      setMakeupIntensity(intensity);
    }
  }

  private void setMakeupIntensity(int intensity) {
    Log.d("LipstickPanel", "setMakeupStateIntensity: " + intensity);
    MakeupEditData editData = getEditData().getEditData();
    // Writes the intensity back into the edit center; without edit data nothing is stored.
    if (editData != null) {
      editData.setIntensity(intensity);
      getEditData().setEditData(editData);
    }
  }

  /**
   * Builds new edit data from the SKU series' selected pattern and palette: EMPTY_SKU metadata
   * when the no-color row is selected, colors from the palette, intensity from the seek bar, and
   * gloss and shimmer from the color data for that pair, which must exist. Returns true only when
   * both ids are non-empty; callers here ignore it.
   */
  private boolean savePanelState() {
    final String skuId = skuSeries.getSelectedPattern().getGuid();
    final String paletteId = skuSeries.getSelectedPalette().getGuid();
    final MakeupColorData mcd = PanelDataCenter
        .getColorData(skuId, paletteId);
    DataEditCenter store = getEditData();
    MakeupEditData editData =
        new MakeupEditData(
            !isNoColorSelected()
                ? skuSeries.getSkuMetadata() : SkuManager3.EMPTY_SKU,
            skuId,
            paletteId,
            null,
            PanelDataCenter.getColors(
                skuSeries.getSelectedPalette().getData()),
            intensitySeekBar.getProgress(),
            mcd.getGloss(),
            new LipstickEffectSettings(
                mcd.getShimmerColor(),
                mcd.getShimmerIntensity(),
                mcd.getShimmerGranularity(),
                mcd.getShimmerDensity()));
    // The new edit data takes the palette's lip style at every save, so the style is kept when
    // only the pattern or intensity changes.
    final YMKPrimitiveData.LipstickStyle style = PanelDataCenter
        .getLipstickStyle(paletteId);
    editData.setLipStyle(style != null ? style.getStyleValue() : null);
    store.setEditData(editData);
    return !TextUtils.isEmpty(skuId) && !TextUtils.isEmpty(paletteId);
  }

  /**
   * Refetches patterns, reattaches the adapter, sends the SKU series' selected pattern to the
   * Stylist, and selects and scrolls to its row before the callback runs.
   */
  private void reloadPatterns(final LipstickPanel.PrivateFinishCallback callback) {
    FutureUtils.addCallback(
        fetchPatterns(),
        new LipstickPanelTaskCallback<List<SkuUnit2.Pattern2>>(openSession()) {
          @Override
          public void onSuccess(List<SkuUnit2.Pattern2> patterns) {
            onLoaded(patterns);
          }

          public void onLoaded(List<SkuUnit2.Pattern2> patterns) {
            LipstickPanel.this.initPatternAdapter();
            final YMKPrimitiveData.ColorSourceInfo patternInfo = skuSeries.getSelectedPattern().getData();
            applyPatternToStylist(skuSeries.getSelectedPattern());
            LipstickPanel.this.selectPattern(patternInfo);
            callback.onFinished();
          }
        });
  }

  /**
   * Pattern source: the SKU series' patterns while quick launch is active or a color row is
   * selected, the palette adapter's findPatterns when the no-color row is selected. A new pattern
   * adapter is built inside the task and stored before the future completes; errors are logged and
   * set on the future.
   */
  private ListenableFuture<List<SkuUnit2.Pattern2>> fetchPatterns() {
    final SettableFuture<List<SkuUnit2.Pattern2>> future = SettableFuture.create();
    new BackgroundTask<Void, Void, List<SkuUnit2.Pattern2>>() {
      @Override
      protected List<SkuUnit2.Pattern2> runInBackground(Void... params) throws Throwable {
        final List<SkuUnit2.Pattern2> patterns;
        if (QuickLaunchPreferenceHelper.State.isActive()) {
          patterns = skuSeries.getPatterns();
        } else if (paletteAdapter != null
            && isNoColorSelected()) {
          patterns = paletteAdapter.findPatterns(skuSeries);
        } else {
          patterns = skuSeries.getPatterns();
        }
        patternAdapter = new LipstickPatternAdapter.Generic(LipstickPanel.this,
            patternRecycler, patterns);
        return patterns;
      }
    }.executeWithCallback(
            new BackgroundTask.Callback<List<SkuUnit2.Pattern2>>() {
              @Override
              public void onDone(
                  BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, List<SkuUnit2.Pattern2> patterns) {
                future.set(patterns);
              }

              @Override
              public void onError(BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, Throwable error)
                  throws Throwable {
                Log.e("LipstickPanel", "getPatterns", error);
                future.setException(error);
              }
            },
            new Void[0]);
    return future;
  }

  /**
   * Palettes for the current category are fetched and the adapter rebuilt; the SKU series'
   * selected palette then has its colors loaded and its row selected. With resetSelection and a
   * selected row, that row is fully applied before the callback; otherwise the callback runs right
   * away.
   */
  private void loadPalettes(
      final boolean resetSelection,
      final boolean updateColorPicker,
      final boolean selectPalette,
      final LipstickPanel.FinishCallback callback) {
    FutureUtils.addCallback(
        fetchPalettes(),
        new LipstickPanelTaskCallback<List<SkuUnit2.Palette>>(openSession()) {
          @Override
          public void onSuccess(List<SkuUnit2.Palette> palettes) {
            onLoaded(palettes);
          }

          public void onLoaded(List<SkuUnit2.Palette> palettes) {
            LipstickPanel.this.setPalettes(palettes);
            final SkuUnit2.Palette palette = skuSeries.getSelectedPalette();
            loadPaletteColors(
                palette,
                new LipstickPanel.PlainFinishCallback() {
                  @Override
                  public void onFinished() {
                    selectPaletteIndex(palette, selectPalette);
                    if (resetSelection && paletteAdapter.hasSelection()) {
                      // The updateColorPicker flag is passed on as revertPatternChanges, which
                      // computeIntensity uses to pick a default of 50 for built-in SKUs.
                      selectPaletteItem(
                          paletteAdapter.getSelectedItem(), updateColorPicker, callback, true);
                    } else {
                      callback.onFinished();
                    }
                  }
                });
          }
        });
  }

  private ListenableFuture<List<SkuUnit2.Palette>> fetchPalettes() {
    final SettableFuture<List<SkuUnit2.Palette>> future = SettableFuture.create();
    new BackgroundTask<Void, Void, List<SkuUnit2.Palette>>() {
      @Override
      protected List<SkuUnit2.Palette> runInBackground(Void... params) throws Throwable {
        // currentCategory is read when the task runs, so it must be set before this is called; its
        // color count and lip style filter the SKU's palettes.
        return skuSeries.getPalettes(
            currentCategory.colorCount, currentCategory.style);
      }
    }.executeWithCallback(new BackgroundTask.Callback<List<SkuUnit2.Palette>>() {
          @Override
          public void onDone(
              BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, List<SkuUnit2.Palette> palettes) {
            future.set(palettes);
          }

          @Override
          public void onError(BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, Throwable error)
              throws Throwable {
            Log.e("LipstickPanel", "getPalettes", error);
            future.setException(error);
          }
        }, new Void[0]);
    return future;
  }

  /**
   * Sets the SKU palette and loads its colors into the Stylist before applyPaletteColors decides
   * whether to apply it.
   */
  private void selectPaletteItem(
      final SwatchListAdapter.PaletteItem item,
      final boolean revertPatternChanges,
      final LipstickPanel.FinishCallback callback,
      boolean isOnCreateSession) {
    skuSeries.setPalette(item.getPalette());
    LipstickPanel.this.loadPaletteColors(
        item.getPalette(),
        () -> LipstickPanel.this.applySkuItemNow(item, revertPatternChanges, callback, isOnCreateSession));
  }

  private void applySkuItemNow(SwatchListAdapter.PaletteItem item, final boolean revertPatternChanges, final FinishCallback callback, final boolean isOnCreateSession) {
    LipstickPanel.this.applyPaletteColors(item.getPalette(), revertPatternChanges, callback, isOnCreateSession);
  }

  /**
   * User-driven path: isOnCreateSession is false, so a palette already in the edit data is not
   * applied again.
   */
  private void applySkuItem(
      final SwatchListAdapter.PaletteItem item,
      final boolean revertPatternChanges,
      final LipstickPanel.FinishCallback callback) {
    selectPaletteItem(item, revertPatternChanges, callback, /* isOnCreate */
        false);
  }

  /**
   * Starts at row 1 when forced, else row 0. For a built-in SKU, forcing or a category mismatch
   * discards the palette's own row; for example an OMBRE palette at row 5 while ONE_COLOR is
   * current falls back to row 0. An empty adapter leaves the selection unchanged.
   */
  private void selectPaletteIndex(final SkuUnit2.Palette palette, final boolean force) {
    int index = force ? 1 : 0;

    int curIndex = paletteAdapter.indexOf(palette);
    if (skuSeries.isBuiltInSku() && (index != 0 || curIndex != -1 && currentCategory != categoryOf(palette))) {
      curIndex = -1;
    }

    if (curIndex == -1) {
      if (paletteAdapter.getItemCount() == 0) {
        return;
      }
    } else {
      index = curIndex;
    }

    paletteAdapter.setSelectedPosition(index);
    RecyclerScrollUnit.scrollToPosition(paletteRecycler, index);

    // clear the pattern selection when the no-color palette is selected
    if (isNoColorSelected()) {
      patternAdapter.clearSelection();
      showSkuListWithoutSeekBar();
    }
  }

  private void selectPattern(final YMKPrimitiveData.ColorSourceInfo pattern) {
    final String patternId = pattern.getGuid();
    scrollToPattern(patternId);
    updateLipstickType();
  }

  /**
   * The index is passed to the adapter even when it is -1, but scrolling happens only for a row
   * that exists.
   */
  private void scrollToPattern(final String patternId) {
    if (patternRecycler == null || patternAdapter == null) {
      return;
    }
    final int patternIndex = patternAdapter.indexOf(patternId);
    patternAdapter.setSelectedPosition(patternIndex);
    if (patternIndex != -1) {
      RecyclerScrollUnit.scrollToPosition(patternRecycler, patternIndex);
    }
  }

  private void applyPaletteColors(
      final SkuUnit2.Palette palette,
      final boolean revertPatternChanges,
      final LipstickPanel.FinishCallback callback,
      boolean isOnCreateSession) {

    // a palette without colors finishes without applying it
    final List<YMKPrimitiveData.PrimitiveColor> colors = PanelDataCenter.getColors(palette.getData());
    // For a built-in SKU with the no-color row selected, patterns are refetched and the adapter
    // reattached before finishing, so the pattern list matches the no-color state.
    if (CollectionUtils.isEmpty(colors)) {
      if (skuSeries.isBuiltInSku() && isNoColorSelected()) {
        FutureUtils.addCallback(
            fetchPatterns(),
            new LipstickPanelTaskCallback<List<SkuUnit2.Pattern2>>(openSession()) {
              @Override
              public void onSuccess(List<SkuUnit2.Pattern2> patterns) {
                onLoaded(patterns);
              }

              public void onLoaded(List<SkuUnit2.Pattern2> patterns) {
                initPatternAdapter();
                callback.onFinished();
              }
            });
      } else {
        callback.onFinished();
      }
      return;
    }

    final String uniqueId = palette.getData().getGuid();
    final String currentPaletteId = getCurrentPaletteId();
    // A palette already in the edit data is skipped unless this runs while the session is being
    // created.
    if (uniqueId.equals(currentPaletteId) && !isOnCreateSession) {
      callback.onFinished();
      return;
    }

    final com.pf.ymk.model.BeautyMode beautyMode = getBeautyMode();
    com.pf.common.utility.Log.debug(
        "LipstickPanel",
        "MultiColorToolPanelMenu changePalette, BeautyMode = "
            + (beautyMode == null ? "null" : beautyMode)
            + " , palette = "
            + (palette.getGuid() != null ? palette.getGuid() : "null"));
    applyPaletteWithPatterns(palette, revertPatternChanges, callback);
  }

  /**
   * Publishes the palette id to StatusManager, refetches patterns and rebuilds the adapter; with
   * no patterns it finishes at once. Otherwise it picks a pattern, sets intensity, reloads the
   * palette colors, saves state and applies a preview before the callback.
   */
  private void applyPaletteWithPatterns(
      final SkuUnit2.Palette palette,
      final boolean revertPatternChanges,
      final LipstickPanel.FinishCallback callback) {
    showAfterState(skuSeries);
    final YMKPrimitiveData.ColorCountInfo count = palette.getData();
    final Stylist stylist = Stylist.getInstance();
    final String uniqueId = count.getGuid();
    StatusManager.getInstance().setCurrentPaletteId(uniqueId);
    FutureUtils.addCallback(
        fetchPatterns(),
        new LipstickPanelTaskCallback<List<SkuUnit2.Pattern2>>(openSession()) {
          @Override
          public void onSuccess(List<SkuUnit2.Pattern2> patterns) {
            onLoaded(patterns);
          }

          public void onLoaded(List<SkuUnit2.Pattern2> patterns) {
            LipstickPanel.this.initPatternAdapter();

            if (patternAdapter.getItemCount() <= 0) {
              callback.onFinished();
              return;
            }

            // restore last / default pattern
            final String lastSkuId =
                (skuSeries.isBuiltInSku()
                        ? skuSeries.getSelectedPattern()
                        : skuSeries.getSelectedPattern(true))
                    .getGuid();
            int index =
                patternAdapter.indexOf(
                    SkuUnit2.Pattern2.NONE.getGuid().equals(lastSkuId)
                        ? defaultLipstickType.getId()
                        : lastSkuId);
            if (index == -1) {
              index = 0;
            }
            skuSeries.setPattern(
                patternAdapter.getItemCount() > 0
                    ? patternAdapter.getItem(index).getPattern()
                    : SkuUnit2.Pattern2.NONE);
            // Computed before the colors reload so the seek bar and the Stylist get the same value
            // once loading finishes.
            final int intensity = computeIntensity(revertPatternChanges, stylist);
            intensitySeekBar.setProgress(intensity);
            patternAdapter.setSelectedPosition(index);
            SkuUnit2.Pattern2 pattern = patternAdapter.getSelectedItem().getPattern();
            YMKPrimitiveData.ColorSourceInfo p = pattern.getData();
            LipstickPanel.this.selectPattern(p);
            applyPatternToStylist(pattern);
            loadPaletteColors(
                palette,
                new PlainFinishCallback() {
                  @Override
                  public void onFinished() {
                    setStylistIntensity(intensity);
                    savePanelState();
                    applyPaletteSelection(true, true);
                    callback.onFinished();
                  }
                });
          }
        });
  }

  /**
   * Built-in SKUs reverting pattern changes start from 50; everything else starts from the
   * Stylist's current intensity. The SKU series then decides the final value; for example a
   * built-in SKU with revert queries with 50.
   */
  private int computeIntensity(boolean revertPatternChanges, Stylist stylist) {
    final int defaultIntensity = skuSeries.isBuiltInSku() && revertPatternChanges
        ? 50
        : stylist.getIntensity();
    final SkuUnit2.IntensityParams params =
        new SkuUnit2.IntensityParams.Builder().setIntensity(defaultIntensity).build();
    return skuSeries.queryIntensity(params).getValue();
  }

  /**
   * NONE patterns and patterns whose id maps to NONE fall back to GLOSS. A valid pattern-row
   * selection overrides this with the row's own lip type, and its id goes to the palette adapter,
   * or an empty string without one.
   */
  private void updateLipstickType() {
    final YMKPrimitiveData.LipstickType lipstickTypeWithNone =
        skuSeries.getSelectedPattern() != SkuUnit2.Pattern2.NONE
            ? YMKPrimitiveData.LipstickType.fromId(skuSeries.getSelectedPattern().getGuid())
            : defaultLipstickType;
    final YMKPrimitiveData.LipstickType lipstickType = lipstickTypeWithNone ==
            YMKPrimitiveData.LipstickType.NONE ? defaultLipstickType : lipstickTypeWithNone;
    final YMKPrimitiveData.LipstickType adjustmentLipstickType =
        patternAdapter.hasValidSelection()
            ? YMKPrimitiveData.LipstickType.fromId(patternAdapter.getSelectedItem().getLipstickTypeId())
            : lipstickType;
    paletteAdapter.setLipstickType(
        adjustmentLipstickType.getColorMode(),
        patternAdapter.hasValidSelection() ? patternAdapter.getSelectedItem().getLipstickTypeId() : "");
  }

  private String getCurrentPaletteId() {
    final BaseEditData editData = getEditData().getEditData();
    // An empty string when there is no edit data, so equality checks against a palette guid fail.
    return editData != null ? editData.getPaletteGuid() : "";
  }

  private String getCurrentSkuId() {
    final BaseEditData editData = getEditData().getEditData();
    // An empty string when there is no edit data, so a real pattern guid never matches it in
    // onPatternSelected.
    return editData != null ? editData.getPatternGuid() : "";
  }

  /**
   * The Stylist's palette is set at once, while the colors arrive later from a background task;
   * once they do, the seek bar's intensity is re-applied before the callback runs.
   */
  private void loadPaletteColors(final SkuUnit2.Palette palette, final PlainFinishCallback finishCallback) {
    final Stylist stylist = Stylist.getInstance();
    stylist.setPalette(palette);
    FutureUtils.addCallback(
        fetchPrimitiveColors(palette.getData()),
        new LipstickPanelTaskCallback<List<YMKPrimitiveData.PrimitiveColor>>(openSession()) {
          @Override
          public void onSuccess(List<YMKPrimitiveData.PrimitiveColor> makeupColors) {
            onLoaded(makeupColors);
          }

          public void onLoaded(List<YMKPrimitiveData.PrimitiveColor> colors) {
            stylist.setColors(colors);
            setStylistIntensity(intensitySeekBar.getProgress());
            finishCallback.onFinished();
          }
        });
  }

  private ListenableFuture<List<YMKPrimitiveData.PrimitiveColor>> fetchPrimitiveColors(
      final YMKPrimitiveData.ColorCountInfo paletteColorCount) {
    // Reads the palette's colors off the main thread; failures are logged and passed to the
    // future.
    final SettableFuture<List<YMKPrimitiveData.PrimitiveColor>> future = SettableFuture.create();
    new BackgroundTask<Void, Void, List<YMKPrimitiveData.PrimitiveColor>>() {
      @Override
      protected List<YMKPrimitiveData.PrimitiveColor> runInBackground(Void... params) throws Throwable {
        return PanelDataCenter.getColors(paletteColorCount);
      }
    }.executeWithCallback(
            new BackgroundTask.Callback<List<YMKPrimitiveData.PrimitiveColor>>() {
              @Override
              public void onDone(
                  BackgroundTask<?, ?, List<YMKPrimitiveData.PrimitiveColor>> task,
                  List<YMKPrimitiveData.PrimitiveColor> makeupColors) {
                future.set(makeupColors);
              }

              @Override
              public void onError(
                  BackgroundTask<?, ?, List<YMKPrimitiveData.PrimitiveColor>> task, Throwable error)
                  throws Throwable {
                Log.e("LipstickPanel", "getMakeupColors", error);
                future.setException(error);
              }
            },
            new Void[0]);
    return future;
  }

  /**
   * The Stylist keeps both a single intensity and a list; both are set to the same value, so 50
   * gives setIntensity(50) and the list [50].
   */
  private void setStylistIntensity(int value) {
    final Stylist stylist = Stylist.getInstance();
    Stylist.getInstance().setIntensity(value);
    List<Integer> intensities = new ArrayList<>();
    intensities.add(value);
    stylist.setIntensities(intensities);
  }

  private static void applyPatternToStylist(SkuUnit2.Pattern2 pattern) {
    Stylist.getInstance().setPattern(pattern);
  }

  @Override
  public SkuPanel.Listener getSkuPanelState() {
    return skuPanelListener;
  }

  /**
   * Dismissing the SKU panel sends a page-view event for the lip-color feature; the listener hands
   * out the panel's SKU series.
   */
  private final SkuPanel.Listener skuPanelListener =
      new EditingSessionPanel.SkuPanelCallback() {

        @Override
        public void onDismiss() {
          new FeatureRoomPageView(YMKFeatures.EventFeature.LipColor)
              .send();
        }

        @Override
        public SkuUnit2 getSkuUnit() {
          return skuSeries;
        }
      };

  /**
   * Called before each user-driven selection and intensity change so an apply is recorded.
   */
  private static void notifyApplyEvent() {
    YMKApplyBaseEvent.recordUserApply();
  }

  /**
   * Three callbacks of the same shape: this one ends palette-loading flows, PrivateFinishCallback
   * ends reloadPatterns, and PlainFinishCallback ends color loads; each NO_OP_CALLBACK serves
   * callers that need no follow-up.
   */
  interface FinishCallback {
    FinishCallback NO_OP_CALLBACK =
        new FinishCallback() {
          @Override
          public void onFinished() {}
        };

    void onFinished();
  }

  private interface PrivateFinishCallback {
    PrivateFinishCallback NO_OP_CALLBACK =
        new PrivateFinishCallback() {
          @Override
          public void onFinished() {}
        };

    void onFinished();
  }

  interface PlainFinishCallback {
    PlainFinishCallback NO_OP_CALLBACK =
        new PlainFinishCallback() {
          @Override
          public void onFinished() {}
        };

    void onFinished();
  }

  /**
   * Two tabs: the default tab routes selection to onTabSelected and the texture tab to
   * onTabReselected, leaving subclasses to decide what each does; initTabs flips the page in both.
   */
  private static abstract class LipstickTabUnit extends FeatureTabUnit {
    private final View tabView;
    private final FeatureTabUnit.DefaultTab tabListener;
    private final TextureTab textureListener;
    private final List<FeatureTabUnit.Tab> tabs;

    LipstickTabUnit(final View parentView) {
      super(parentView);
      tabView = parentView.findViewById(R.id.tabView);
      tabListener =
          new FeatureTabUnit.DefaultTab() {
            @Override
            public void onSelected(View v, int index, boolean fromUser) {
              LipstickTabUnit.this.onTabSelected(v, index, fromUser);
            }
          };
      textureListener =
          new TextureTab() {
            @Override
            public void onSelected(View v, int index, boolean fromUser) {
              LipstickTabUnit.this.onTabReselected(v, index, fromUser);
            }
          };
      tabs = Arrays.asList(tabListener, textureListener);
    }

    @Override
    protected List<FeatureTabUnit.Tab> getTabs() {
      return tabs;
    }

    /**
     * Hides or shows only the tab strip view found under tabView.
     */
    final void setTabVisibility(int visibility) {
      tabView.setVisibility(visibility);
    }

    abstract void onTabSelected(View v, int index, boolean fromUser);

    abstract void onTabReselected(View v, int index, boolean fromUser);

    /**
     * Tab bound to the lipstick_panel_view id, named "texture", that forwards selection to the
     * abstract onSelected.
     */
    private static abstract class TextureTab extends FeatureTabUnit.Tab {
      protected TextureTab() {
        super(R.id.lipstick_panel_view);
      }

      @Override
      protected String getTabName() {
        return "texture";
      }

      public abstract void onSelected(View v, int index, boolean fromUser);

      @Override
      public void onTabSelected(View v, int index, boolean fromUser) {
        onSelected(v, index, fromUser);
      }
    }
  }

  /**
   * Holds the Session opened by the caller and closes it in onComplete; subclasses here forward
   * onSuccess to onLoaded.
   */
  abstract static class LipstickPanelTaskCallback<Result> extends FutureCallback2<Result> {
    final Session unit;

    LipstickPanelTaskCallback(Session unit) {
      this.unit = unit;
    }

    @Override
    public void onComplete() {
      unit.close();
    }
  }

  /**
   * Each category carries its label, the color count and the lip style passed to
   * skuSeries.getPalettes; ONE_COLOR asks for 1 color with style NONE, the other two for 2 colors.
   */
  private enum PaletteCategory {
    ONE_COLOR(R.string.lipstick_one_color, 1, YMKPrimitiveData.LipstickStyle.Style.NONE),
    OMBRE(R.string.lipstick_ombre, 2, YMKPrimitiveData.LipstickStyle.Style.OMBRE),
    TWO_COLORS(R.string.lipstick_two_colors, 2, YMKPrimitiveData.LipstickStyle.Style.UPPER_LOWER);

    private final int stringId;
    private final int colorCount;
    private final YMKPrimitiveData.LipstickStyle.Style style;

    PaletteCategory(int stringId, int colorCount, YMKPrimitiveData.LipstickStyle.Style style) {
      this.stringId = stringId;
      this.colorCount = colorCount;
      this.style = style;
    }
  }
}
