/*
 * Runs the live-camera eye liner panel. It builds an effect request from the selected palette,
 * pattern and color, sends it to the camera's effect controller, and keeps a color picker in step
 * with the colors in use. The picker is created in onActivityCreated and is then read by the
 * effect callback, the enter and leave hooks and onSkuMetadataSet. Picker callbacks route edits
 * through the shared DataEditCenter from LiveMakeupState and through PaletteRepository, which
 * holds colors saved per palette and pattern id. A level parked in onStart is applied again in
 * onResume.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.BeautyModePanelAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class EyeLinerPanel extends CameraPatternPalettePanel
{
    /**
     * Assigned in isHangUpPass during onActivityCreated and null until then, so every method below
     * that touches it depends on that call having run.
     */
    private ColorPickerUnit colorPicker;

    /**
     * Returned by getSkuPanelListener; on dismiss it sends a page-view event tagged with the eye
     * liner feature.
     */
    SkuPanel.SkuPanelListener skuListener4 = new CameraBasePanel.TryoutPanelListener()
    {
        @Override
        public void onDismiss()
        {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeLiner).send();
        }
    };

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Creates the color picker that the effect callback and hooks below read.
        isHangUpPass();
    }

    @Override
    public BeautyMode getBeautyMode()
    {
        return BeautyMode.EYE_LINES;
    }

    @Override
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask()
    {
        // Both adapters are dereferenced without a check, so each must have a selected item here.
        String paletteId = paletteAdapter.getSelectedItem().getGuid();
        String patternId = patternAdapter.getSelectedItem().getGuid();
        final YMKPrimitiveData.PrimitiveColor makeupColor = getPrimaryColor(skuUnit, getBeautyMode(), paletteAdapter);
        // Without a primary color the panel falls back to applyCurrentConfig, and the returned
        // future fails at once with IllegalArgumentException.
        if (makeupColor == null) {
            applyCurrentConfig();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }

        ApplyEffectCtrl.EffectBuilder effectBuilder = liveCameraView.getApplyEffectCtrl().newEffectBuilder()
                .setBeautyMode(getBeautyMode())
                .setPatternGuid(patternId)
                .setPaletteGuid(paletteId)
                .setColors(Collections.singletonList(makeupColor))

                .setConfig(consultationState.getConfig());
        // PanelDataCenter is updated from the same builder, at index 0, before the result is built
        // and sent to the camera.
        PanelDataCenter.updateEffect(getBeautyMode(), effectBuilder.withIndex(0));

        ApplyEffectCtrl.ApplyEffectResult effectResult = effectBuilder.build();
        ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future = liveCameraView.getApplyEffectCtrl().applyEffect(effectResult);
        // The callback runs on the main thread because it changes the picker.
        FutureUtils.addCallback(future, new FutureCallback2<ApplyEffectCtrl.ApplyEffectResult>()
        {
            @Override
            public void onSuccess(ApplyEffectCtrl.ApplyEffectResult result)
            {
                // While the picker is being pressed, the applied color is not pushed back, so a
                // late result does not overwrite a drag in progress.
                if (colorPicker.isTouchPressed()) {
                    return;
                }

                // The color's own intensity is passed as the level, so it is kept, then loaded
                // into the picker with its buttons enabled.
                applyColors(Collections.singletonList(makeupColor), makeupColor.getIntensity());
            }
        }, CallingThread.MAIN);

        return future;
    }

    @Override
    protected List<SkuUnit2.Pattern2> getPatternsForPanel()
    {
        // A local SKU gets one pattern per mode id collected for eye lines, each paired with the
        // SKU guid; other SKUs use the base class patterns.
        if (skuUnit.isLocal()) {
            List<SkuUnit2.Pattern2> patterns = new ArrayList<>();
            for (String modeId : BeautyModePanelAdapter.collectModeIds(getBeautyMode())) {
                patterns.add(new SkuUnit2.Pattern2(skuUnit.getSkuGuid(), modeId));
            }

            return patterns;
        } else {
            return super.getPatternsForPanel();
        }
    }

    @Override
    protected CameraPaletteAdapter createPaletteAdapter(boolean live)
    {
        // Uses the live palette adapter, passing the live flag through.
        return new CameraPaletteAdapter.LivePaletteAdapter(getActivity(), live);
    }

    @Override
    protected DataEditCenter.EffectLevel getSkuTemplateData()
    {
        // Template data is a fresh eye-lines level from LiveMakeupState.
        return LiveMakeupState.buildEyeLines();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener()
    {
        return skuListener4;
    }

    private void isHangUpPass() {
        // The callbacks below all read the adapters' current palette and pattern selections.
        colorPicker = ColorPickerUnit.createForLiveMakeup(this, new ColorPickerContract.NoOpColorPicker()
        {
            // Set in onStart and taken once in onResume; getAndSet(null) means a parked level is
            // applied at most once per start.
            private AtomicReference<DataEditCenter.EffectLevel> pendingLevel = new AtomicReference<>();

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors)
            {
                applyAsyncAndNotify();
            }

            @Override
            public Completable prepareApply()
            {
                // Records the palette in ColorSelectionCache under its SKU guid.
                // buildSaveCompletable writes the picker colors into the adapter when it is
                // called, not when it is subscribed.
                final SkuUnit2.Palette palette = getPaletteAdapter().getSelectedItem().getPalette();
                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid());
                return buildSaveCompletable();
            }

            @Override
            public void commit()
            {
                // Saves the current colors only if no entry exists yet for this palette and
                // pattern pair.
                saveLocalPalette();
            }

            @Override
            public void cancel()
            {
                // Cancel only refreshes the palette adapter; repository data is left as it is.
                paletteAdapter.refresh();
            }

            @Override
            public void onColorChanged()
            {
                final SkuUnit2.Palette palette = getPaletteAdapter().getSelectedItem().getPalette();
                final SkuUnit2.Pattern2 pattern = getPatternAdapter().getSelectedItem().getPattern();
                // currentDataEditCenter may already have replaced the level's colors with ones
                // saved for this palette and pattern.
                final DataEditCenter.EffectLevel level = currentDataEditCenter().getLevel();
                final List<YMKPrimitiveData.PrimitiveColor> list = level.getColors();
                // The session is closed in doFinally, so it closes after success and after an
                // error.
                final Session session = openSession();

                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid());

                // Both steps are deferred, so they run only on subscription and in order. Saved
                // palette colors are loaded into panel data after the selected colors are applied.
                // An error goes to ERROR_CONSUMER and skips clearSavedPalette.
                addDisposable(Completable.defer((Callable<CompletableSource>) () -> applySelectedColors(list, level, palette, pattern))
                        .andThen(Completable.defer((Callable<CompletableSource>) () -> loadPaletteColors(palette)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(() -> clearSavedPalette(palette), RxErrorHandler.ERROR_CONSUMER));
            }

            private CompletableSource applySelectedColors(
                    final List<YMKPrimitiveData.PrimitiveColor> list,
                    final DataEditCenter.EffectLevel level,
                    final SkuUnit2.Palette palette,
                    final SkuUnit2.Pattern2 pattern
            ) throws Exception
            {
                // A null or empty list applies nothing, and the chain continues with an already
                // completed step.
                if (!CollectionUtils.isEmpty(list)) {
                    // Gives every color the level's intensity and loads them into the picker
                    // before saving.
                    EyeLinerPanel.this.applyColors(list, level.getIntensity());

                    // Colors are saved first; only after that completes, on the main thread, are
                    // they announced and the repository entry for this palette and pattern
                    // removed.
                    return buildSaveCompletable().observeOn(AndroidSchedulers.mainThread()).andThen(
                            Completable.fromRunnable((Runnable) () -> applyColorsToPalette(list, palette, pattern))
                    );
                }
                return Completable.complete();
            }

            private void applyColorsToPalette(final List<YMKPrimitiveData.PrimitiveColor> list,
                                              final SkuUnit2.Palette palette,
                                              final SkuUnit2.Pattern2 pattern)
            {
                onColorsChanged(list);
                PaletteRepository.getInstance().removeEntry(palette.getGuid(), pattern.getGuid());
            }

            private CompletableSource loadPaletteColors(final SkuUnit2.Palette palette) throws Exception
            {
                // If findFirst returns null the Maybe completes empty, and flatMapCompletable then
                // completes without touching panel data.
                return io.reactivex.Maybe.fromCallable(() -> PaletteRepository.getInstance().findFirst(palette.getGuid()))
                        .flatMapCompletable(savedPalette -> buildPanelData(savedPalette));
            }

            private CompletableSource buildPanelData(final PaletteRepository.Palette palette) throws Exception
            {
                // Writes the saved colors into panel data under the saved palette's mode and major
                // id.
                return PanelDataCenter.updatePalette(
                        palette.getMode(),
                        palette.getMajorId(),
                        PanelDataCenter.toPaletteColors(palette.getColors())
                );
            }

            private void clearSavedPalette(final SkuUnit2.Palette palette) throws Exception
            {
                // Runs only on success and drops what is saved under this palette guid.
                PaletteRepository.getInstance().remove(palette.getGuid());
            }

            @Override
            public void onStart()
            {
                // When a level exists, a fresh eye-lines level is parked for onResume and the
                // current level is applied now.
                DataEditCenter.EffectLevel level = currentDataEditCenter().getLevel();
                if (level != null) {
                    pendingLevel.set(LiveMakeupState.buildEyeLines());
                    trackApplyTask(applyEffectLevel(level));
                }
            }

            @Override
            public void onResume()
            {
                // Taking and clearing in one step means a second onResume without a new onStart
                // applies nothing.
                DataEditCenter.EffectLevel pendingLevel = this.pendingLevel.getAndSet(null);
                if (pendingLevel != null) {
                    trackApplyTask(applyEffectLevel(pendingLevel));
                }
            }

            @Override
            public void onStop()
            {
                refreshPanel();
            }

            Completable buildSaveCompletable() {

                // Copies the picker colors into the selected palette item and redraws it. The save
                // below reads both selections unchecked, so both must be selected when this is
                // called.
                if (paletteAdapter.hasSelectedItem()) {
                    paletteAdapter.getSelectedItem().setColors(colorPicker.getColors());
                    paletteAdapter.updateItem(paletteAdapter.getSelectedPosition());
                }
                // Stores the colors for the selected palette and pattern data together with the
                // current camera setting.
                return PanelDataCenter.updatePaletteColors(
                        getPaletteAdapter().getSelectedItem().getPalette().getData(),
                        getPatternAdapter().getSelectedItem().getPattern().getData(),
                        CameraSession.getInstance().getCurrentSetting(),
                        getBeautyMode()
                );
            }

            DataEditCenter currentDataEditCenter() {
                YMKPrimitiveData.ColorCountInfo colorCountInfo = paletteAdapter.getSelectedItem().getPalette().getData();
                YMKPrimitiveData.ColorSourceInfo colorSourceInfo = patternAdapter.getSelectedItem().getPattern().getData();

                DataEditCenter dataEditCenter = LiveMakeupState.getDataEditCenter();
                // Reuses the shared level when there is one, otherwise installs a fresh eye-lines
                // level in the shared center.
                DataEditCenter.EffectLevel level = dataEditCenter.getLevel() != null ? dataEditCenter.getLevel() : LiveMakeupState.buildEyeLines();

                dataEditCenter.setLevel(level);

                // Colors saved earlier for this palette and pattern replace the current ones.
                List<YMKPrimitiveData.PrimitiveColor> palette =
                        PaletteRepository.getInstance()
                                .getColors(colorCountInfo.getId(), colorSourceInfo.getId());

                if (!CollectionUtils.isEmpty(palette)) {
                    level = dataEditCenter.getLevel();
                    level.setColors(palette);
                    // Intensity comes from the first saved color; saved colors at 40 and 60 give a
                    // level intensity of 40.
                    level.setIntensity(palette.get(0).getIntensity());
                    dataEditCenter.setLevel(level);
                }

                return dataEditCenter;
            }


            void saveLocalPalette() {
                // The guids come from a fresh eye-lines level, and an existing entry for that pair
                // is never overwritten here.
                DataEditCenter.EffectLevel level = LiveMakeupState.buildEyeLines();
                if (PaletteRepository.getInstance().contains(level.getPaletteGuid(), level.getPatternGuid())) {
                    return;
                }

                PaletteRepository.Palette palette = PaletteRepository.getInstance().findFirst(level.getPaletteGuid());
                ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> builder = ImmutableList.builder();
                // Stored colors are only reused when their count matches the current level.
                List<YMKPrimitiveData.PrimitiveColor> tagpal =
                        palette != null && palette.getColors().size() == level.getColors().size() ?
                                palette.getColors() : level.getColors();

                // Each color is rebuilt from its source and given the level intensity; a level at
                // 70 with stored colors at 30 and 50 saves two colors, both at 70.
                for (int i = 0; i < tagpal.size(); i++) {
                    YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(tagpal.get(i));
                    color.setIntensity(level.getIntensity());

                    builder.add(color);
                }

                // Saved with the palette guid as major id and the pattern guid as minor id, the
                // same pair that contains checks above.
                PaletteRepository.Palette newPalette = new PaletteRepository.Palette.PaletteBuilder()
                        .setMode(getBeautyMode())
                        .setMajorId(level.getPaletteGuid())
                        .setMinorId(level.getPatternGuid())
                        .setColors(builder.build())
                        .build();
                PaletteRepository.getInstance().save(newPalette);
            }


            private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffectLevel(DataEditCenter.EffectLevel level)
            {
                final List<YMKPrimitiveData.PrimitiveColor> makeupColor = level.getColors();
                // A null or empty list is rejected here, since get(0) below needs a color.
                if (CollectionUtils.isEmpty(makeupColor)) {
                    applyCurrentConfig();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                // Every color gets the first color's intensity, in place on the level's own list;
                // intensities 50 and 80 both become 50.
                EyeLinerPanel.this.applyColors(makeupColor, makeupColor.get(0).getIntensity());

                ApplyEffectCtrl.EffectBuilder effectBuilder = liveCameraView.getApplyEffectCtrl().newEffectBuilder()
                        .setBeautyMode(getBeautyMode())
                        .setPatternGuid(level.getPatternGuid())
                        .setPaletteGuid(level.getPaletteGuid())
                        .setColors(makeupColor)
                        .setConfig(consultationState.getConfig());
                PanelDataCenter.updateEffect(getBeautyMode(), effectBuilder.withIndex(0));

                ApplyEffectCtrl.ApplyEffectResult effectResult = effectBuilder.build();
                // Unlike createApplyEffectTask, no picker callback is attached; the future goes
                // straight to trackApplyTask.
                return liveCameraView.getApplyEffectCtrl().applyEffect(effectResult);
            }
        });
        colorPicker.showHighlight();
    }

    @Override
    void onSkuMetadataSet(SkuMetadata metadata)
    {
        // Tells the picker which SKU is active.
        colorPicker.setSkuId(metadata.getSkuId());
    }

    @Override
    protected void onEnterHook()
    {
        // Buttons stay disabled until applyColors receives a non-empty list.
        colorPicker.setButtonsEnabled(false);
    }

    @Override
    protected void onLeaveHook()
    {
        final List<YMKPrimitiveData.PrimitiveColor> colors;
        // Colors come from the downloaded SKU when the downloader is enabled, else from the
        // defaults; the first color is read only when present.
        if (FeatureFlags.SKU.isSkuColorEnabled()) {
            colors = getPaletteColors(skuUnit, getBeautyMode(), paletteAdapter);
        } else {
            colors = getBaseColors(skuUnit, getBeautyMode(), paletteAdapter);
        }

        // With no colors, 0 is passed, but applyColors then ignores the level and only disables
        // the buttons.
        applyColors(colors, CollectionUtils.isEmpty(colors) ? 0 : colors.get(0).getIntensity());
    }

    /**
     * Overwrites each color's intensity in place with colorLevel and loads the list into the
     * picker; with null or empty input it only disables the buttons and leaves the picker's colors
     * as they were.
     */
    private void applyColors(List<YMKPrimitiveData.PrimitiveColor> colors, int colorLevel) {
        if (!CollectionUtils.isEmpty(colors)) {
            for (YMKPrimitiveData.PrimitiveColor color : colors) {
                color.setIntensity(colorLevel);
            }

            colorPicker.setColors(colors);
            colorPicker.setButtonsEnabled(true);
        } else {
            colorPicker.setButtonsEnabled(false);
        }
    }
}
