/*
 * Runs the live-camera eyebrow makeup panel. It keeps the selected pattern and palette, two seek
 * bars and a color picker in step, and turns their combined state into an eyebrow effect on the
 * camera preview. Pattern and palette clicks reach selectPattern or selectPalette, which reload
 * seek bar and brow-shape values through createRefreshCompletable and then reapply. Seek bar
 * changes end in createApplyEffectTask, which builds EyebrowOptions from eyebrowParams plus the
 * secondary bar. The two shared mutable pieces are eyebrowParams (brow shape, kept without screen
 * offset) and patternParams (the intensity/secondary pair). The picker callbacks back up, restore
 * and persist palette colors through PaletteRepository and PanelDataCenter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppSchedulers;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureSwitch;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ScreenOffset;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows.EyebrowsPanel;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxConsumers;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.EyebrowOptions;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import android.view.View;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Supplies the eyebrow-specific hooks of CameraPatternPalettePanel: the adapters, the layout, the
 * apply task and the reactions to pattern and palette selection.
 */
public class EyebrowPanel extends CameraPatternPalettePanel {
  /**
   * Intensity bar: its progress overrides the color intensity in createApplyEffectTask and is the
   * first value of the THREE_D pair in patternParams.
   */
  private SeekBarUnit primarySeekBar;
  /**
   * Its progress is sent as the mode of EyebrowOptions and as the second value of the THREE_D
   * pair, even though initSeekBars titles it with label_arch.
   */
  private SeekBarUnit secondarySeekBar;
  /**
   * Created in initColorPicker during onActivityCreated, so it is null before then; every callback
   * that touches the picker assumes that call has run.
   */
  private ColorPickerUnit colorPicker;

  /**
   * Starts from the ORIGINAL eyebrow defaults. Most writers replace it with a new instance, but
   * loadEyebrowState mutates it in place. Arch, tilt, position and spacing are held without
   * ScreenOffset and get addOffset only when sent to the picker.
   */
  private EyebrowParams eyebrowParams =
          new EyebrowParams(
                  YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultMode(),
                  YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultArch(),
                  YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultTilt(),
                  YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultThickness(),
                  YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultLength(),
                  YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultPosition(),
                  YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultSpacing());
  /**
   * putPatternValues only overwrites keys that already exist, so the THREE_D entry must first be
   * seeded by loadEyebrowState (from initUiAfterSkuReady). Until then, seek bar changes are not
   * recorded here.
   */
  private final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.ValuePair> patternParams = new EnumMap<>(EyebrowsPanel.PatternMode.class);

  /**
   * Builds and starts one eyebrow effect from the current selection and the seek bars. It returns
   * a failed future, after restoring the current config, when no pattern is selected or no primary
   * color can be found.
   */
  @Override
  protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask() {
    {
      // A selected position of -1 means nothing is selected. Reapplying the current config keeps
      // the preview consistent even though no new effect is produced.
      if (patternAdapter.getSelectedPosition() == -1) {
        applyCurrentConfig();
        return Futures.immediateFailedFuture(new IllegalArgumentException("can't find valid pattern in the pattern list"));
      }

      // The palette item's GUID goes to setPaletteGuid and the pattern item's GUID goes to
      // setPatternGuid, whatever the local names suggest.
      final String livePalettePackageId =
              paletteAdapter.getSelectedItem().getGuid();
      final String livePalettePackageGuid =
              patternAdapter.getSelectedItem().getGuid();
      final YMKPrimitiveData.PrimitiveColor makeupColor = getPrimaryColor(skuUnit, getBeautyMode(), paletteAdapter);

      if (makeupColor == null) {
        applyCurrentConfig();
        return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
      }

      // This mutates the color object returned by getPrimaryColor. The applied intensity is always
      // the primary bar's value, not the palette's stored one.
      makeupColor.setIntensity(primarySeekBar.getProgress());
      // Mode comes from the secondary bar rather than eyebrowParams.mode. The other six shape
      // values come from eyebrowParams.
      final EyebrowOptions makeupOptions =
              new EyebrowOptions.Builder()
                      .setArch(eyebrowParams.arch)
                      .setTilt(eyebrowParams.tilt)
                      .setThickness(eyebrowParams.thickness)
                      .setLength(eyebrowParams.length)
                      .setMode(secondarySeekBar.getProgress())
                      .setPosition(eyebrowParams.position)
                      .setSpacing(eyebrowParams.spacing)
                      .build();

      final ApplyEffectCtrl.EffectBuilder builder =
              liveCameraView.getApplyEffectCtrl().newEffectBuilder()
                      .setBeautyMode(getBeautyMode())
                      .setPatternGuid(livePalettePackageGuid)
                      .setPaletteGuid(livePalettePackageId)
                      .setColors(Collections.singletonList(makeupColor))
                      .setCameraSettings(consultationState.getCameraSettings())
                      .setEyebrowOptions(makeupOptions);
      // The effect parameters are saved before build and apply, so the stored params match what is
      // sent even if applying later fails.
      PanelDataCenter.saveEffectParams(getBeautyMode(), builder.buildParams(0));
      final ApplyEffectCtrl.ApplyEffectResult result = builder.build();
      final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future = liveCameraView.getApplyEffectCtrl().apply(result);
      // When consumePending returns true, the picker's own colors are left as they are. Otherwise,
      // once the effect succeeds, the applied color is pushed back into the picker on the main
      // thread.
      if (!colorPicker.consumePending()) {
        FutureUtils.addCallback(future, new FutureCallback2<ApplyEffectCtrl.ApplyEffectResult>() {
          @Override
          public void onSuccess(ApplyEffectCtrl.ApplyEffectResult result) {
            EyebrowPanel.this.applyColorList(Collections.singletonList(makeupColor));
          }
        }, CallingThread.MAIN);
      }

      return future;
    }
  }

  @Override
  protected int getLayoutId() {
    // The meeting and non-meeting cases use different layouts, so view lookups in the base class
    // must exist in both.
    return liveCameraView.isInMeeting() ? R.layout.layout_eyebrow_panel : R.layout.layout_eyebrow_panel_2;
  }


  @Override
  protected CameraPatternAdapter createPatternAdapter(final RecyclerView recyclerView, final boolean enableClickAnimation) {
    return new CameraPatternAdapter.LiveEyebrowPatternAdapter(this, recyclerView, enableClickAnimation);
  }

  @Override
  protected CameraPaletteAdapter createPaletteAdapter(final boolean enableClickAnimation) {
    return new CameraPaletteAdapter.LiveSingleColorAdapter(getActivity(), enableClickAnimation);
  }

  /**
   * Installs one click trigger per pattern view type. Each trigger ignores a click on the already
   * selected item and any click while the consultation is busy, and always returns true.
   */
  @Override
  protected void initTryoutStub() {
    patternAdapter.setTrigger(CameraPatternAdapter.LiveEyebrowPatternAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
      @Override
      public boolean onTrigger(final SelectableAdapter.ViewHolder holder) {
        if (holder.getItemPosition() == patternAdapter.getSelectedPosition()) {
          return true;
        }
        if (consultationState.isBusy()) {
          return true;
        }

        // The NONE item does not go through selectPattern. It clears the palette, resets the SKU
        // unit and reapplies the configuration, then clears the SKU.
        LiveMakeupBaseFragment.markUserSelectedOnly();
        onPatternSelected(holder.getItemPosition());
        applyCurrentConfig();
        applySku("", "", "");
        return true;
      }
    });

    // ORIGINAL and PATTERN items share the same path into selectPattern.
    patternAdapter.setTrigger(CameraPatternAdapter.LiveEyebrowPatternAdapter.ViewType.ORIGINAL.ordinal(), new SelectableAdapter.Trigger() {
      @Override
      public boolean onTrigger(final SelectableAdapter.ViewHolder holder) {
        if (holder.getItemPosition() == patternAdapter.getSelectedPosition()) {
          return true;
        }
        if (consultationState.isBusy()) {
          return true;
        }
        LiveMakeupBaseFragment.markUserSelectedOnly();
        selectPattern(holder.getItemPosition());
        return true;
      }
    });

    patternAdapter.setTrigger(CameraPatternAdapter.LiveEyebrowPatternAdapter.ViewType.PATTERN.ordinal(), new SelectableAdapter.Trigger() {
      @Override
      public boolean onTrigger(final SelectableAdapter.ViewHolder holder) {
        if (holder.getItemPosition() == patternAdapter.getSelectedPosition()) {
          return true;
        }
        if (consultationState.isBusy()) {
          return true;
        }
        LiveMakeupBaseFragment.markUserSelectedOnly();
        selectPattern(holder.getItemPosition());
        return true;
      }
    });
  }

  /**
   * Resets the panel around a newly chosen position: the palette selection is cleared and the SKU
   * unit reset before onEnterHook disables the picker buttons.
   */
  private void onPatternSelected(final int position) {
    patternAdapter.setSelectedPosition(position);
    paletteAdapter.clearSelection();

    hideBusyIndicator();
    initRecyclerViews();
    skuUnit.reset();

    // The local SKU panel is rebuilt only after the panel has started.
    if (started) {
      initLocalSkuPanel(true);
    }

    onEnterHook();

    // In a meeting, the pattern list is reloaded on the query scheduler. The resulting items are
    // discarded, so only the adapter's own update matters.
    if (VideoConsultationUtility.isInMeeting()) {
      Single.fromCallable((Callable<List>) this::getPatternsForPanel)
              .subscribeOn(AppSchedulers.queryScheduler)
              .flatMap(patterns -> updatePatternItems(patterns))
              .subscribe(RxConsumers.empty());
    }
  }

  private Single<List<BasePatternAdapter.PatternItem>> updatePatternItems(List patterns) throws Exception {
    return patternAdapter.loadPatterns(patterns);
  }

  /**
   * Replaces the palette item trigger with the same guards as the pattern triggers (reclick and
   * busy consultation) before calling selectPalette.
   */
  @Override
  void hasIntentSku() {
    paletteAdapter.setItemTrigger(new SelectableAdapter.Trigger() {
      @Override
      public boolean onTrigger(final SelectableAdapter.ViewHolder holder) {
        if (holder.getItemPosition() == paletteAdapter.getSelectedPosition()) {
          return true;
        }
        if (consultationState.isBusy()) {
          return true;
        }
        LiveMakeupBaseFragment.markUserSelectedOnly();
        selectPalette(holder.getItemPosition());
        return true;
      }
    });
  }

  @Override
  DataEditCenter.EffectLevel getSkuTemplateData() {
    return LiveMakeupState.getEyebrowData();
  }

  @Override
  public BeautyMode getBeautyMode() {
    return BeautyMode.EYE_BROW;
  }

  /**
   * initSeekBars must run before initColorPicker, because the picker is handed both seek bars at
   * the end of initColorPicker.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initSeekBars();
    initColorPicker();
  }

  private void initColorPicker() {
    // Picker contract for the live eyebrow panel. pendingData keeps the live eyebrow data captured
    // at compare start so that compare end can reapply it.
    colorPicker = ColorPickerUnit.createForLiveMakeup(this, new ColorPickerContract.NoOpColorPicker() {
      private DataEditCenter.EyebrowData pendingData;

      @Override
      public void onColorsChanged(final List<YMKPrimitiveData.PrimitiveColor> input) {
        EyebrowPanel.this.updateActionButtons();
      }

      // Maps picker values onto brow fields. Hue becomes arch, saturation becomes tilt, angle
      // becomes position and mode1 becomes spacing, each through subtractOffset. mode2 becomes
      // mode and the secondary bar progress. Thickness and length are kept. Nothing is saved when
      // either GUID of the live data is null or empty.
      @Override
      public Completable on3dBrowValuesUpdate(final int hue,
                                                final int saturation,
                                                final int mode2,
                                                final int angle,
                                                final int mode1) {
        final DataEditCenter.EyebrowData data = LiveMakeupState.getEyebrowData();
        if (TextUtils.isEmpty(data.getPatternGuid()) || TextUtils.isEmpty(data.getPaletteGuid())) {
          return Completable.complete();
        }

        secondarySeekBar.setProgress(mode2);
        eyebrowParams = new EyebrowParams(
                mode2,
                ScreenOffset.subtractOffset(hue),
                ScreenOffset.subtractOffset(saturation),
                eyebrowParams.thickness,
                eyebrowParams.length,
                ScreenOffset.subtractOffset(angle),
                ScreenOffset.subtractOffset(mode1));
        // The live eyebrow data is updated before persisting, so later reads of LiveMakeupState
        // see the new shape.
        data.setMode(eyebrowParams.mode);
        data.setArch(eyebrowParams.arch);
        data.setTilt(eyebrowParams.tilt);
        data.setPosition(eyebrowParams.position);
        data.setSpacing(eyebrowParams.spacing);

        // Persisted under pattern GUID then palette GUID. This is the same order savePalette uses
        // with minor id then major id.
        return PanelDataCenter.saveMakeupColorData(data.getPatternGuid(), data.getPaletteGuid(), buildMakeupColorData(data));
      }

      // Flattens the eyebrow fields of the live data into the string-based color data record.
      private PatternInfoDao.YmkLipstick.MakeupColorData buildMakeupColorData(final DataEditCenter.EyebrowData data) {
        return buildMakeupColorData(
                data.getArch(),
                data.getTilt(),
                data.getMode(),
                data.getThickness(),
                data.getLength(),
                data.getEyelashes(),
                data.getPosition(),
                data.getSpacing());
      }

      // Every number is stored as a decimal string. Mode is written after length even though it is
      // the third parameter, so argument order here and field order in the record differ.
      private PatternInfoDao.YmkLipstick.MakeupColorData buildMakeupColorData(final int arch,
                                                                              final int tilt,
                                                                              final int mode,
                                                                              final int thickness,
                                                                              final int length,
                                                                              final int eyelashes,
                                                                              final int position,
                                                                              final int spacing) {
        return new PatternInfoDao.YmkLipstick.MakeupColorData(
                "",
                "",
                "",
                "",
                "",
                String.valueOf(arch),
                String.valueOf(tilt),
                String.valueOf(thickness),
                String.valueOf(length),
                String.valueOf(mode),
                String.valueOf(eyelashes),
                String.valueOf(position),
                String.valueOf(spacing),
                ""
        );
      }

      @Override
      public Completable save() {
        final SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
        ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid());
        return saveColors();
      }

      @Override
      public void onStart() {
        backupPalette();
      }

      @Override
      public void refresh() {
        paletteAdapter.refresh();
      }

      @Override
      public void onReset() {
        final DataEditCenter data = loadCachedData();
        final DataEditCenter.EyebrowData makeupData = data.getEyebrowData();
        if (makeupData == null || CollectionUtils.isEmpty(makeupData.getColors())) { // no color
          return;
        }
        final SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
        final SkuUnit2.Pattern2 pattern = patternAdapter.getSelectedItem().getPattern();
        final List<YMKPrimitiveData.PrimitiveColor> list = makeupData.getColors();
        // The session stays open for the whole chain and doFinally closes it whether the chain
        // completes or fails.
        final Session session = openSession();
        ColorSelectionCache.getInstance().removeItem(palette.getSkuGuid(), palette.getGuid());
        // Order: restore colors into the picker and save them, then write the repository's first
        // entry for this palette back to PanelDataCenter, and finally, on the main thread, drop
        // the palette's repository entries.
        EyebrowPanel.this.addDisposable(
        Completable.defer((Callable<CompletableSource>) () -> restoreColors(list, makeupData, palette, pattern))
            .andThen(Completable.defer((Callable<CompletableSource>) () -> savePaletteFromRepository(palette)))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(session::close)
            .subscribe(() -> clearPalette(palette), RxErrorHandler.DEFAULT));
      }

      // Restores only mode, arch and tilt from the cached data; thickness, length, position and
      // spacing keep their current values. The secondary bar is set to the cached mode so the next
      // apply uses it.
      private CompletableSource restoreColors(final List<YMKPrimitiveData.PrimitiveColor> list,
                                              final DataEditCenter.EyebrowData makeupData,
                                              final SkuUnit2.Palette palette,
                                              final SkuUnit2.Pattern2 pattern)
              throws Exception {
        if (!CollectionUtils.isEmpty(list)) { // new color
          secondarySeekBar.setProgress(makeupData.getMode());
          eyebrowParams = new EyebrowParams(
                  makeupData.getMode(),
                  makeupData.getArch(),
                  makeupData.getTilt(),
                  eyebrowParams.thickness,
                  eyebrowParams.length,
                  eyebrowParams.position,
                  eyebrowParams.spacing);
          applyColorList(makeupData.getColors());
          // onColorsRestored runs only after saveColors completes, and on the main thread because
          // it touches UI.
          return saveColors().observeOn(AndroidSchedulers.mainThread())
                  .andThen(Completable.fromRunnable((Runnable) () -> onColorsRestored(list, palette, pattern)));
        }
        return Completable.complete();
      }

      // Notifies the picker contract of the restored colors, then removes only the backup for this
      // palette and pattern pair.
      private void onColorsRestored(final List<YMKPrimitiveData.PrimitiveColor> list,
                                    final SkuUnit2.Palette palette,
                                    final SkuUnit2.Pattern2 pattern) {
        onColorsChanged(list);
        PaletteRepository.getInstance().removeEntry(palette.getGuid(), pattern.getGuid());
      }

      // If findFirst returns null, the Maybe completes empty and flatMapCompletable completes
      // without saving anything.
      private static CompletableSource savePaletteFromRepository(final SkuUnit2.Palette palette) throws Exception {
        return io.reactivex.Maybe.fromCallable(
                () -> PaletteRepository.getInstance().findFirst(palette.getGuid()))
                .flatMapCompletable(entry -> savePalette(entry));
      }

      private static CompletableSource savePalette(final PaletteRepository.Palette palette) throws Exception {
        // The minor id holds the pattern GUID and the major id the palette GUID, as set in
        // backupPalette.
        return PanelDataCenter.saveMakeupColorData(palette.getMinorId(), palette.getMajorId(), PanelDataCenter.toMakeupColorData(palette.getColors()));
      }

      private static void clearPalette(SkuUnit2.Palette palette) throws Exception {
        PaletteRepository.getInstance().remove(palette.getGuid());
      }

      @Override
      public void onCompareStart() {
        final DataEditCenter data = loadCachedData();
        final DataEditCenter.EyebrowData makeupData = data.getEyebrowData();
        if (makeupData != null) {
          pendingData = LiveMakeupState.getEyebrowData();
          EyebrowPanel.this.trackApplyTask(buildApplyEffectTask(makeupData));
        }
      }

      @Override
      public void onCompareEnd() {
        // pendingData is not cleared here, so a later compare end reapplies whatever the last
        // compare start stored.
        final DataEditCenter.EyebrowData makeupData = pendingData;
        if (makeupData != null) {
          EyebrowPanel.this.trackApplyTask(buildApplyEffectTask(makeupData));
        }
      }

      @Override
      public void cancel() {
        EyebrowPanel.this.colorPicker.selectSwatch(View.GONE);
      }

      // Copies the picker's colors into the selected palette item and redraws it, then writes them
      // through PanelDataCenter. The primary bar takes the intensity of the currently selected
      // swatch.
      Completable saveColors() {
        primarySeekBar.setProgress(colorPicker.getColors().get(colorPicker.getSelectedIndex()).getIntensity());
        if (paletteAdapter.hasSelectedItem()) {
          paletteAdapter.getSelectedItem().setColors(colorPicker.getColors());
          paletteAdapter.refreshItem(paletteAdapter.getSelectedPosition());
        }

        return PanelDataCenter
        .updatePaletteColors(paletteAdapter.getSelectedItem().getPalette().getData(),
           patternAdapter.getSelectedItem().getPattern().getData(),
           CameraSession.getInstance().getMakeupState(),
                   getBeautyMode());
      }

      // Builds edit data from the backup of the selected palette and pattern. With no backup, an
      // empty DataEditCenter is returned. Otherwise the live edit center's eyebrow data is
      // overwritten with the backed-up colors and shape, and that live object is returned.
      DataEditCenter loadCachedData() {
        final YMKPrimitiveData.ColorCountInfo countInfo = paletteAdapter.getSelectedItem().getPalette().getData();
        final YMKPrimitiveData.ColorSourceInfo sourceInfo = patternAdapter.getSelectedItem().getPattern().getData();
        final PaletteRepository.Palette entry =
                PaletteRepository.getInstance().findPalette(countInfo.getGuid(), sourceInfo.getGuid());

        if (entry == null) {
          // return a new default object since there is nothing in the cache
          return new DataEditCenter();
        }

        final DataEditCenter data = LiveMakeupState.getEditCenter();
        final PatternInfoDao.YmkLipstick.MakeupColorData makeupData = entry.getColorData();
        final PaletteRepository repository = PaletteRepository.getInstance();
        final List<YMKPrimitiveData.PrimitiveColor> list =
                repository.getColors(countInfo.getGuid(), sourceInfo.getGuid());
        if (!CollectionUtils.isEmpty(list)) {
          final DataEditCenter.EyebrowData makeupData2 = data.getEyebrowData();
          makeupData2.setColors(list);
          // Intensity is taken from the first backed-up color, for example 60 when the list starts
          // with a color of intensity 60.
          makeupData2.setIntensity((float) list.get(0).getIntensity());
          makeupData2.setArch(makeupData.getArch());
          makeupData2.setTilt(makeupData.getTilt());
          // Mode is restored through setModeLevel; thickness and length are not restored from the
          // backup.
          makeupData2.setModeLevel(makeupData.getMode());
          makeupData2.setPosition(makeupData.getPosition());
          makeupData2.setSpacing(makeupData.getSpacing());
          data.setEyebrowData(makeupData2);
        }
        return data;
      }

      // Saves the live palette and pattern as a backup only if no entry exists for that pair, so
      // repeated starts keep the first backup.
      void backupPalette() {
        final DataEditCenter.EyebrowData makeupData = LiveMakeupState.getEyebrowData();
        if (!PaletteRepository.getInstance().contains(makeupData.getPaletteGuid(), makeupData.getPatternGuid())) {
          final PaletteRepository.Palette palette = PaletteRepository.getInstance().findFirst(makeupData.getPaletteGuid());
          final ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> builder = ImmutableList.builder();
          List<YMKPrimitiveData.PrimitiveColor> colors;
          //If two colors on the management of colors list match count, use the color settings in the color management table
          if (palette != null && palette.getColors().size() == makeupData.getColors().size()) {
            colors = palette.getColors();
          }
          else {
            colors = makeupData.getColors();
          }
          // Each color is copied and given the live intensity, so the backup does not share color
          // objects with the live state.
          for (int i = 0; i < colors.size(); ++i) {
            final YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(colors.get(i));
            color.setIntensity(makeupData.getIntensity());
            builder.add(color);
          }
          final PaletteRepository.Palette currentPalette =
                  new PaletteRepository.Palette.PaletteBuilder()
                          .setMode(getBeautyMode())
                          .setMajorId(makeupData.getPaletteGuid())
                          .setMinorId(makeupData.getPatternGuid())
                          .setColors(builder.build())
                          .setColorData(buildMakeupColorData(makeupData))
                          .build();
          PaletteRepository.getInstance().save(currentPalette);
        }
      }

      // Applies the given eyebrow data directly: it updates the picker from the data, then builds
      // the effect from the data's GUIDs, colors and shape rather than from the seek bars. Missing
      // colors give a failed future after reapplying the current config.
      private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> buildApplyEffectTask(DataEditCenter.EyebrowData makeupData) {
        final List<YMKPrimitiveData.PrimitiveColor> makeupColor = makeupData.getColors();
        if (makeupColor == null) {
          applyCurrentConfig();
          return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }

        applyEyebrowData(makeupData);
        final ApplyEffectCtrl.ApplyEffectRequest applyEffectRequest = new ApplyEffectCtrl.ApplyEffectRequest.Builder()
                .setBeautyMode(getBeautyMode())
                .setPaletteGuid(makeupData.getPaletteGuid())
                .setPatternGuid(makeupData.getPatternGuid())
                .setArch(makeupData.getArch())
                .setMode(makeupData.getMode())
                .setTilt(makeupData.getTilt())
                .setThickness(makeupData.getThickness())
                .setLength(makeupData.getLength())
                .setPosition(makeupData.getPosition())
                .setSpacing(makeupData.getSpacing())
                .build();

        final ApplyEffectCtrl.EffectBuilder builder =
                liveCameraView.getApplyEffectCtrl().newEffectBuilder()
                        .setBeautyMode(getBeautyMode())
                        .setPatternGuid(makeupData.getPatternGuid())
                        .setPaletteGuid(makeupData.getPaletteGuid())
                        .setColors(makeupColor)
                        .setCameraSettings(consultationState.getCameraSettings())
                        .setEyebrowOptions(PanelDataCenter.toEyebrowOptions(applyEffectRequest));
        // As in createApplyEffectTask, the parameters are saved before the effect is built and
        // applied.
        PanelDataCenter.saveEffectParams(getBeautyMode(), builder.buildParams(0));
        final ApplyEffectCtrl.ApplyEffectResult result = builder.build();
        return liveCameraView.getApplyEffectCtrl().apply(result);
      }
    });

    // The secondary bar is passed first, then the primary bar.
    colorPicker.setSeekBars(secondarySeekBar, primarySeekBar);
    colorPicker.initialize();
  }

  @Override
  protected void onEnterHook() {
    super.onEnterHook();
    colorPicker.setButtonsEnabled(false);
  }

  /**
   * When leaving, the panel reapplies using SKU palette colors if the settings switch is enabled,
   * and base colors otherwise.
   */
  @Override
  protected void onLeaveHook() {
    trackApplyTask(FeatureSwitch.settings.isEnabled()
            ? createApplyTaskForSku(skuUnit, getBeautyMode(), paletteAdapter)
            : createApplyTask(skuUnit, getBeautyMode(), paletteAdapter));
  }

  /** Puts the selected palette's SKU colors in the picker and applies them. */
  private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyTaskForSku(SkuUnit2 unit, BeautyMode mode, CameraPaletteAdapter adapter) {
    applyColorList(getPaletteColors(unit, mode, adapter));
    return createApplyEffectTask();
  }

  /** Puts the selected palette's base colors in the picker and applies them. */
  private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyTask(SkuUnit2 unit, BeautyMode mode, CameraPaletteAdapter adapter) {
    applyColorList(getBaseColors(unit, mode, adapter));
    return createApplyEffectTask();
  }

  /**
   * Counterpart of on3dBrowValuesUpdate: arch, tilt, position and spacing get addOffset for the
   * picker, while mode is passed through unchanged.
   */
  private void applyEyebrowData(final DataEditCenter.EyebrowData data) {
    applyColorList(data.getColors());

    colorPicker.setBrowValues(ScreenOffset.addOffset(data.getArch()),
                  ScreenOffset.addOffset(data.getTilt()),
                  data.getMode(),
                  ScreenOffset.addOffset(data.getPosition()),
                  ScreenOffset.addOffset(data.getSpacing()));
  }

  /**
   * A null or empty list only disables the picker buttons and leaves the picker's previous colors
   * in place.
   */
  private void applyColorList(final List<YMKPrimitiveData.PrimitiveColor> list) {
    if (!CollectionUtils.isEmpty(list)) {
      colorPicker.setColors(list);
      colorPicker.setButtonsEnabled(true);
      updateAdjustmentState();
    }
    else {
      colorPicker.setButtonsEnabled(false);
    }
  }

  /**
   * Brow values are pushed to the picker only for patterns whose colors are adjustable. Mode comes
   * from the secondary bar, while the other values come from eyebrowParams with offset added.
   */
  private void updateAdjustmentState() {
    final YMKPrimitiveData.ColorSourceInfo sourceInfo = skuUnit.getPattern().getData();
    final boolean isAdjustable = sourceInfo.getAttributes().isColorAdjustable();
    colorPicker.setAdjusterActive(isAdjustable);

    if (isAdjustable) {
      final int eyebrows_arch = ScreenOffset.addOffset(eyebrowParams.arch);
      final int eyebrows_tilt = ScreenOffset.addOffset(eyebrowParams.tilt);
      final int eyebrows_mode = secondarySeekBar.getProgress();
      final int eyebrows_position = ScreenOffset.addOffset(eyebrowParams.position);
      final int eyebrows_spacing = ScreenOffset.addOffset(eyebrowParams.spacing);
      colorPicker.setBrowValues(eyebrows_arch, eyebrows_tilt, eyebrows_mode, eyebrows_position, eyebrows_spacing);
    }
  }

  @Override
  void onSkuMetadataSet(final SkuMetadata metadata) {
    // Ties the picker to the current SKU so its saved selections are keyed by it.
    colorPicker.setSkuId(metadata.getSkuGuid());
  }

  /**
   * The seek bars are bound to the SKU unit before loadEyebrowState seeds the THREE_D entry in
   * patternParams and the shape fields of eyebrowParams.
   */
  @Override
  protected void initUiAfterSkuReady() {
    super.initUiAfterSkuReady();
    skuUnit.bindSeekBars(primarySeekBar, secondarySeekBar);
    loadEyebrowState(patternParams, eyebrowParams);
  }

  /**
   * Runs after panel init. For a non-SKU panel, reset is true, so createRefreshCompletable only
   * sets the bars from the stored pair. Errors go to the default error consumer and skip
   * initPicked.
   */
  @Override
  protected void onFirstLoad(final boolean isSkuPanel) {
    addDisposable(
    initPanelsAsync().andThen(createRefreshCompletable(true, !isSkuPanel))
       .subscribe(() -> refreshPanel(isSkuPanel), io.reactivex.internal.functions.Functions.ERROR_CONSUMER));
  }

  private void refreshPanel(final boolean isSkuPanel) throws Exception {
    initPicked(isSkuPanel);
  }

  /**
   * Selects the pattern, scrolls to it and tells the SKU unit. When a palette is also selected,
   * its colors go to the picker. The refresh uses default intensity and mode, and loads brow shape
   * from the mask or stored data before refreshAfterApply.
   */
  @Override
  public void selectPattern(final int position) {
    patternAdapter.setSelectedPosition(position);
    RecyclerScrollUnit.scrollToPositionWhenReady(getPatternRecyclerView(), position);
    skuUnit.setPattern(patternAdapter.getSelectedItem().getPattern());
    updatePatternVisibility();
    if (paletteAdapter.hasSelectedItem()) {
      final SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
      applyColorList(palette.getColors());
      skuUnit.setPalette(palette);
    }

    addDisposable(
    createRefreshCompletable(true, false)
       .subscribe(() -> refreshAfterApply(), io.reactivex.internal.functions.Functions.ERROR_CONSUMER));
  }

  private void refreshAfterApply() throws Exception {
    hideBusyIndicator();
    updateActionButtons();
    applySelectionToPreview();
    // The purchase bar is updated only once the panel has started or is showing share options.
    if (started || showsShareOptions) {
      updatePurchaseBottomBar();
    }
  }

  /**
   * The refresh uses the default intensity and mode only when the SKU pattern differs from the
   * camera session's current eyebrow pattern. Otherwise it keeps the stored pair, then reapplies
   * the config.
   */
  @Override
  public void selectPalette(final int position) {
    setPaletteIndex(position);
    updateActionButtons();
    addDisposable(
    createRefreshCompletable(!skuUnit.getPattern().getGuid().equals(CameraSession.getInstance().getPatternGuid(getBeautyMode())), false)
       .subscribe(() -> loadPatterns(), io.reactivex.internal.functions.Functions.ERROR_CONSUMER));
  }

  private void loadPatterns() throws Exception {
    hideBusyIndicator();
    // The panel UI is refreshed only after the asynchronous config apply completes.
    applyCurrentConfigAsync().subscribe(RxActions.observer(() -> refreshPanelAfterSelect()));
  }

  private void refreshPanelAfterSelect() throws Exception {
    updateActionButtons();
    applySelectionToPreview();
    if (started || showsShareOptions) {
      updatePurchaseBottomBar();
    }
  }

  /**
   * Seeds patternParams from the live eyebrow state. An applied state with a source gives the pair
   * (intensity, mode) in new mode, and the ORIGINAL defaults otherwise. Only in new mode are all
   * seven shape fields copied into the given params object in place.
   */
  public static void loadEyebrowState(final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.ValuePair> paramsMap, final EyebrowParams eyebrowParams) {
    final DataEditCenter.EyebrowData data = LiveMakeupState.getEyebrowData();
    if (data.isApplied() && data.getSource() != null) {
      final boolean isNewMode = data.isNewMode();
      final int modeValue = data.getIntensity();
      // In new mode this local holds the mode, which becomes the second value of the pair.
      final int legacyTilt = isNewMode ? data.getMode() : data.getLegacyTilt();

      final EyebrowsPanel.ValuePair patternParams = new EyebrowsPanel.ValuePair(
              isNewMode ? modeValue : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultIntensity(),
              isNewMode ? legacyTilt : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultMode());
      paramsMap.put(EyebrowsPanel.PatternMode.THREE_D, patternParams);
      if (isNewMode) {
        eyebrowParams.mode = data.getMode();
        eyebrowParams.arch = data.getArch();
        eyebrowParams.tilt = data.getTilt();
        eyebrowParams.thickness = data.getThickness();
        eyebrowParams.length = data.getLength();
        eyebrowParams.position = data.getPosition();
        eyebrowParams.spacing = data.getSpacing();
      }
    }
    else {
      // When nothing is applied, the THREE_D entry still gets created, so later putPatternValues
      // calls take effect.
      final EyebrowsPanel.ValuePair patternDefaults = new EyebrowsPanel.ValuePair(YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultIntensity(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultMode());
      paramsMap.put(EyebrowsPanel.PatternMode.THREE_D, patternDefaults);
    }
  }

  private boolean isSessionReady() {
    // Ready means the SKU unit is initialized. createRefreshCompletable then takes brow values
    // from the mask synchronously instead of loading stored data.
    return skuUnit.isInitialized();
  }

  /**
   * Only replaces an existing entry. For example, on an empty map nothing is stored and the call
   * has no effect.
   */
  public static void putPatternValues(Map<EyebrowsPanel.PatternMode, EyebrowsPanel.ValuePair> patternParams,
                                      final EyebrowsPanel.PatternMode mode,
                                      final int mode3d,
                                      final int alpha) {
    if (patternParams.containsKey(mode)) {
      patternParams.put(mode, new EyebrowsPanel.ValuePair(mode3d, alpha));
    }
  }

  /**
   * Falls back to the THREE_D entry for a missing mode. It returns null when that entry is also
   * absent.
   */
  public static EyebrowsPanel.ValuePair getPatternParams(Map<EyebrowsPanel.PatternMode, EyebrowsPanel.ValuePair> patternParams,
                                                                EyebrowsPanel.PatternMode mode) {
    if (patternParams.containsKey(mode)) {
      return patternParams.get(mode);
    }
    return patternParams.get(EyebrowsPanel.PatternMode.THREE_D);
  }

  /**
   * Loads intensity, mode and brow shape for the current pattern. Non-adjustable patterns complete
   * at once. The pair uses the ORIGINAL defaults when useDefault is true and reset is false, or
   * when no pair is stored. Otherwise the stored pair is used, for example (true, true) or (false,
   * false) keep it.
   */
  private Completable createRefreshCompletable(boolean useDefault, boolean reset) {
    final YMKPrimitiveData.ColorSourceInfo sourceInfo = skuUnit.getPattern().getData();
    if (!sourceInfo.getAttributes().isColorAdjustable()) {
      return Completable.complete();
    }

    final EyebrowsPanel.ValuePair patternParams = getPatternParams(this.patternParams, EyebrowsPanel.PatternMode.THREE_D);
    final SkuUnit2.PaletteQuery query =
            new SkuUnit2.PaletteQuery.Builder()
                    .setPrimaryValue(((useDefault && !reset) || patternParams == null)
                            ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultIntensity() : patternParams.first)
                    .setSecondaryValue(((useDefault && !reset) || patternParams == null)
                            ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultMode() : patternParams.second)
                    .build();

    // The chosen pair is written back, so defaults picked here become the stored pair.
    putPatternValues(this.patternParams, EyebrowsPanel.PatternMode.THREE_D, query.getPrimaryValue(), query.getSecondaryValue());
    // Reset only moves the two bars and skips the mask and stored data.
    if (reset) {
      primarySeekBar.setProgress(query.getPrimaryValue());
      secondarySeekBar.setProgress(query.getSecondaryValue());
      return Completable.complete();
    }

    // packageId holds the pattern GUID and patternId the palette GUID. Masks are looked up by the
    // pattern GUID, and an empty mask list leaves shape values untouched.
    final String packageId = skuUnit.getPattern().getGuid();
    final String patternId = skuUnit.getPalette().getGuid();
    final List<YMKPrimitiveData.Mask> masks = PanelDataCenter.getMasks(packageId);
    if (!CollectionUtils.isEmpty(masks)) {
      final YMKPrimitiveData.Mask mask = masks.get(0);
      if (isSessionReady()) {
        // With a ready session, values change only when useDefault is true. The secondary value
        // becomes the mode and the first mask supplies the other shape values.
        if (useDefault) {
          primarySeekBar.setProgress(query.getPrimaryValue());
          applyEyebrowValues(query.getSecondaryValue(),
                            mask.getArch(),
                            mask.getTilt(),
                            mask.getThickness(),
                            mask.getLength(),
                            mask.getPosition(),
                            mask.getSpacing());
        }
        return Completable.complete();
      }
      // Without a ready session, the stored intensity sets the primary bar on the main thread,
      // stored color data is read on the query scheduler, and the mask fills unset fields back on
      // the main thread.
      return
      PanelDataCenter.loadIntensityValues(packageId, patternId)
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap((Function<List, SingleSource<Boolean>>) values -> applyPrimaryValue(values))
        .observeOn(AppSchedulers.queryScheduler)
        .flatMap((Function<Boolean, SingleSource<PatternInfoDao.YmkLipstick.MakeupColorData>>) e -> loadPanelData(packageId, patternId, e))
        .observeOn(AndroidSchedulers.mainThread())
        .flatMapCompletable( b -> applyMaskDefaults(mask, b));
    }
    return Completable.complete();
  }

  private SingleSource<Boolean> applyPrimaryValue(final List input) throws Exception {
    // Only the first loaded value is used. An empty list makes get(0) throw, so the chain ends
    // with an error and no mask defaults are applied.
    primarySeekBar.setProgress((int)input.get(0));
    return Single.just(true);
  }

  /**
   * Called inside flatMap after observeOn(queryScheduler), so the database read happens on the
   * query scheduler.
   */
  private static SingleSource<PatternInfoDao.YmkLipstick.MakeupColorData> loadPanelData(String packageId, String patternId, Boolean input) throws Exception {
    return Single.just(
            PanelDataCenter.getMakeupColorData(packageId, patternId));
  }

  /**
   * Each stored value is used unless it equals the unset marker, -1 for mode and -1000 for the
   * rest. In that case the first mask's value is used. Example: stored arch -1000 and mask arch 20
   * gives 20.
   */
  private CompletableSource applyMaskDefaults(final YMKPrimitiveData.Mask mask,
                                              final PatternInfoDao.YmkLipstick.MakeupColorData makeupData)
  throws Exception {
    applyEyebrowValues(
            makeupData.getMode() != -1 ? makeupData.getMode() : mask.getMode(),
            makeupData.getArch() != -1000 ? makeupData.getArch() : mask.getArch(),
            makeupData.getTilt() != -1000 ? makeupData.getTilt() : mask.getTilt(),
            makeupData.getThickness() != -1000 ? makeupData.getThickness() : mask.getThickness(),
            makeupData.getLength() != -1000 ? makeupData.getLength() : mask.getLength(),
            makeupData.getPosition() != -1000 ? makeupData.getPosition() : mask.getPosition(),
            makeupData.getSpacing() != -1000 ? makeupData.getSpacing() : mask.getSpacing()
    );
    return Completable.complete();
  }

  /**
   * Falls back to ORIGINAL defaults for unset inputs. The first parameter (named tilt) becomes
   * EyebrowParams.mode and the secondary bar progress. The third (named mode) becomes
   * EyebrowParams.tilt. The rest map to the fields of the same name.
   */
  private void applyEyebrowValues(int tilt,
                                  int arch,
                                  int mode,
                                  int thickness,
                                  int length,
                                  int position,
                                  int spacing) {
    int sthickness = tilt != -1
          ? tilt
          : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultMode();
    int sarch = arch != -1000
          ? arch
          : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultArch();
    int smode = mode != -1000
          ? mode
          : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultTilt();
    int stilt = thickness != -1000
          ? thickness
          : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultThickness();
    int slength = length != -1000
          ? length
          : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultLength();
    int sposition = position != -1000
          ? position
          : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultPosition();
    int sspacing = spacing != -1000
          ? spacing
          : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultSpacing();


    // Constructor order is mode, arch, tilt, thickness, length, position, spacing, so sthickness
    // fills mode, smode fills tilt and stilt fills thickness.
    eyebrowParams = new EyebrowParams(sthickness, sarch, smode, stilt, slength, sposition, sspacing);
    // Example: an input of -1 sets the bar to the ORIGINAL default mode, the same value that
    // became eyebrowParams.mode.
    secondarySeekBar.setProgress(tilt == -1 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultMode() : tilt);
  }

  /**
   * Both bars record the current pair under THREE_D and start a new apply task, but only when the
   * applied progress has changed.
   */
  private void initSeekBars() {
    primarySeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
      @Override
      protected void onProgressApplied(int progress, boolean changed, boolean fromUser) {
        if (changed) {
          putPatternValues(patternParams, EyebrowsPanel.PatternMode.THREE_D, progress, secondarySeekBar.getProgress());
          createApplyEffectTask();
        }
      }
    };
    primarySeekBar.setTitle(R.string.label_intensity);
    secondarySeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
      @Override
      protected void onProgressApplied(int progress, boolean changed, boolean fromUser) {
        if (changed) {
          putPatternValues(patternParams, EyebrowsPanel.PatternMode.THREE_D, primarySeekBar.getProgress(), progress);
          createApplyEffectTask();
        }
      }
    };
    secondarySeekBar.setTitle(R.string.label_arch);

    // In a meeting, both bars are forced hidden regardless of other flags.
    if (VideoConsultationUtility.isInMeeting()) {
      primarySeekBar.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
      secondarySeekBar.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
    }
  }

  @Override
  SkuUnit2.Builder createSkuPanel(final MakeupTemplate template) {
    // The eyebrow SKU panel is camera-only, uses single-color mode to match
    // LiveSingleColorAdapter, and falls back to the given default pattern GUID.
    return super.createSkuPanel(template)
                .setSupportedMode(SupportedMode.CAMERA)
                .setDefaultPatternGuid("3D_Eyebrow_12")
                .setSingleColorMode();
  }

  @Override
  protected void resetPanel() {
    super.resetPanel();
    // After the base reset, the current configuration is reapplied so the preview matches the
    // reset panel.
    applyCurrentConfig();
  }

  /**
   * Mutable holder for the seven brow shape values; its public fields let loadEyebrowState write
   * into an existing instance.
   */
  public static class EyebrowParams {
    public int mode;
    public int arch;
    public int tilt;
    public int thickness;
    public int length;
    public int position;
    public int spacing;
    /** 3D brows: hair density and hair direction (the consultation brow panel sets them). */
    public int density;
    public int hairDirection;
    /**
     * Sets only the seven shape fields; density and hairDirection stay at the int default of 0.
     */
    public EyebrowParams(int mode,
                         int arch,
                         int tilt,
                         int thickness,
                         int length,
                         int position,
                         int spacing) {
      this.mode = mode;
      this.arch = arch;
      this.tilt = tilt;
      this.thickness = thickness;
      this.length = length;
      this.position = position;
      this.spacing = spacing;
    }
  }
}
