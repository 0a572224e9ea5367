/*
 * Drives the live-camera blush panel. It builds an effect from the selected palette and pattern
 * and hands it to the camera's apply-effect controller. It also keeps a color picker unit in step
 * with the colors it applies. The picker is wired up in onActivityCreated through isHangUpPass,
 * which builds an anonymous contract. Its callbacks open the edit view, reapply colors, swap
 * effect levels during compare and save colors into PaletteRepository on stop. On commit they
 * reapply, reload the saved palette into PanelDataCenter and then drop it. The apply callback,
 * applyColors and the hooks all read the colorPickerUnit field.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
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
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Blush panel with color picker support.
 */
public final class BlushPanel extends CameraPatternPalettePanel {
    /**
     * Assigned in isHangUpPass during onActivityCreated and null before that. applyColors,
     * onSkuMetadataSet, onEnterHook and the apply callback dereference it.
     */
    private ColorPickerUnit colorPickerUnit;

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BLUSH;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates and initializes colorPickerUnit, which the apply callback and applyColors rely
        // on.
        isHangUpPass();
    }

    /**
     * Builds a single-color effect from the selected palette and pattern and starts it on the live
     * camera view. The future returned is the one from applyEffect, with a main-thread callback
     * added to sync the picker.
     */
    @Override
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask() {
        final String paletteId =
                paletteAdapter.getSelectedItem().getPalette().getPaletteId();
        final String patternId =
                patternAdapter.getSelectedItem().getPatternId();

        // When getPrimaryColor returns null, the current configuration is reapplied and a failed
        // future is returned instead of starting an effect.
        final PrimitiveColor makeupColor = getPrimaryColor(skuUnit, getBeautyMode(), paletteAdapter);
        if (makeupColor == null) {
            applyCurrentConfig();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }
        final ApplyEffectCtrl.EffectBuilder builder = liveCameraView
                .getApplyEffectCtrl()
                .newBuilder()
                .setBeautyMode(getBeautyMode())
                .setPatternId(patternId)
                .setPaletteId(paletteId)
                .setColors(Collections.singletonList(makeupColor))
                .setListener(consultationState.getListener());
        // Layer 0 goes through PanelDataCenter.applyLayer for this mode before build, so whatever
        // it sets is part of the built result.
        PanelDataCenter.applyLayer(getBeautyMode(), builder.getLayer(0));

        final ApplyEffectCtrl.ApplyEffectResult result = builder.build();
        final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future =
                liveCameraView.getApplyEffectCtrl().applyEffect(result);
        FutureUtils.addCallback(
                future,
                new FutureCallback2<ApplyEffectCtrl.ApplyEffectResult>() {
                    @Override
                    public void onSuccess(ApplyEffectCtrl.ApplyEffectResult result) {
                        // When consumePending returns false, the picker is refreshed with the
                        // applied color at its own intensity. When it returns true, the picker's
                        // colors are left as they are.
                        if (!colorPickerUnit.consumePending()) {
                            applyColors(Collections.singletonList(makeupColor), makeupColor.getIntensity());
                        }
                    }
                },
                CallingThread.MAIN);
        return future;
    }


    private void isHangUpPass() {
        // NoOpColorPicker supplies defaults for anything not overridden here. The overridden
        // callbacks reach back into this panel through BlushPanel.this.
        ColorPickerContract.NoOpColorPicker contract = new ColorPickerContract.NoOpColorPicker() {
            // Level that was active before editing started, restored when editing ends
            private AtomicReference<DataEditCenter.EffectLevel> pendingEditLevel = new AtomicReference<>();
            @Override
            public void onColorsChanged(final List<PrimitiveColor> colors) {
                // The list passed in is not used; any color change just triggers the panel's own
                // apply path.
                BlushPanel.this.applyAsyncAndNotify();
            }

            @Override
            public Completable prepareApply() {

                final SkuUnit2.Palette palette = BlushPanel.this.getPaletteAdapter().getSelectedItem().getPalette();

                // Records the selected palette in ColorSelectionCache by sku id and palette id;
                // commit removes the same pair.
                ColorSelectionCache.getInstance().addItem(palette.getSkuId(), palette.getPaletteId());

                return createPanelCompletable();

            }

            @Override
            public void onStop() {
                persistSelection();
            }

            @Override
            public void clearSelection() {
                BlushPanel.this.paletteAdapter.clearSelection();
            }

            @Override
            public void commit() {
                // Palette, pattern, level, colors and session are captured on the calling thread
                // before anything is deferred. The chained work therefore uses these values even
                // if the selection changes later.
                final SkuUnit2.Palette palette = BlushPanel.this.getPaletteAdapter().getSelectedItem().getPalette();
                final SkuUnit2.Pattern2 pattern = BlushPanel.this.getPatternAdapter().getSelectedItem().getData();
                final DataEditCenter.EffectLevel level = buildDataEditCenter().getEffectLevel();
                final List<PrimitiveColor> colors = level.getColors();
                final Session session = BlushPanel.this.getSession();

                ColorSelectionCache.getInstance().removeItem(palette.getSkuId(), palette.getPaletteId());

                // The deferred steps run in order: reapply the colors and rebuild the panel data,
                // then load the saved palette back into PanelDataCenter. The session is closed on
                // completion, error or dispose.
                Completable applySelectionsCompletable = Completable.defer(() -> {
                    return applyColorsAsync(colors, level, palette, pattern);
                }).andThen(Completable.defer(() -> {
                    return loadPaletteCompletable(palette);

                })).observeOn(AndroidSchedulers.mainThread()).doFinally(session::close);

                // The subscription is tracked through addDisposable. removePalette runs only on
                // success; errors go to the shared error consumer and the saved palette stays.
                BlushPanel.this.addDisposable(applySelectionsCompletable.subscribe(() -> removePalette(palette), RxErrorHandler.ERROR_CONSUMER));
            }

            private CompletableSource applyColorsAsync(List<PrimitiveColor> colors, DataEditCenter.EffectLevel level, SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern) throws Exception {

                // With no colors nothing is applied, and the chain goes straight on to loading the
                // saved palette.
                if (!CollectionUtils.isEmpty(colors)) {
                    BlushPanel.this.applyColors(colors, level.getIntensity());
                    // Panel data is rebuilt first. The save step is then moved to the main thread,
                    // since it calls onColorsChanged and so the panel's apply path.
                    return createPanelCompletable().observeOn(AndroidSchedulers.mainThread()).andThen(Completable.fromRunnable(() -> {
                        saveColorSelection(colors, palette, pattern);
                    }));
                }
                return Completable.complete();
            }

            private void saveColorSelection(List<PrimitiveColor> colors, SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern) {
                // Reapplies through onColorsChanged, then drops the repository entry keyed by
                // palette id and pattern id.
                onColorsChanged(colors);
                PaletteRepository.getInstance().removeEntry(palette.getPaletteId(), pattern.getPatternId());
            }

            private CompletableSource loadPaletteCompletable(final SkuUnit2.Palette palette) throws Exception {
                // If findFirst returns null, the Maybe completes empty without calling
                // createPanelData, so the chain still succeeds.
                return io.reactivex.Maybe.fromCallable(() -> PaletteRepository.getInstance().findFirst(palette.getPaletteId())).flatMapCompletable(savedPalette -> createPanelData(savedPalette));

            }

            private CompletableSource createPanelData(PaletteRepository.Palette savedPalette) throws Exception {
                // Pushes the saved colors, converted to panel colors, back under the saved mode
                // and major id.
                return PanelDataCenter.updatePalette(savedPalette.getMode(), savedPalette.getMajorId(), PanelDataCenter.toPanelColors(savedPalette.getColors()));
            }

            private void removePalette(SkuUnit2.Palette palette) throws Exception {
                PaletteRepository.getInstance().remove(palette.getPaletteId());
            }

            @Override
            public void onCompareStart() {
                // Applies the edited level while comparing. The level is null only if both the
                // edit center's level and the live blush level are null, and then nothing is
                // stored or applied.
                final DataEditCenter.EffectLevel level = buildDataEditCenter().getEffectLevel();
                if (level != null) {
                    // Keep the current level so it can be restored in onEditEnd
                    pendingEditLevel.set(LiveMakeupState.getBlushLevel());
                    BlushPanel.this.trackApplyTask(createApplyTask(level));
                }
            }

            @Override
            public void onCompareEnd() {
                // getAndSet clears the stored level, so a second onCompareEnd without a new start
                // does nothing.
                final DataEditCenter.EffectLevel pendingLevel = pendingEditLevel.getAndSet(null);
                if (pendingLevel != null) {
                    BlushPanel.this.trackApplyTask(createApplyTask(pendingLevel));
                }
            }

            @Override
            public void onStart() {
                BlushPanel.this.openEditView();
            }

            Completable createPanelCompletable() {
                // When a palette is selected, its item takes the picker's selected index and is
                // redrawn. buildPanelData then reads the selected palette and pattern whether or
                // not that branch ran.
                if (BlushPanel.this.paletteAdapter.isSelected()) {
                    BlushPanel.this.paletteAdapter.getSelectedItem()
                            .setColorPickerUnit(BlushPanel.this.colorPickerUnit.getSelectedIndex());
                    BlushPanel.this.paletteAdapter.refreshItem(BlushPanel.this.paletteAdapter.getSelectedIndex());
                }
                return PanelDataCenter.buildPanelData((BlushPanel.this.getPaletteAdapter()
                        .getSelectedItem()).getPalette().getColorCountInfo(), (BlushPanel.this.getPatternAdapter().getSelectedItem())
                        .getData().getData(), CameraSession.getInstance().getSessionId(), BlushPanel.this.getBeautyMode());
            }

            // Returns the shared edit center from LiveMakeupState, changed in place. Its level
            // falls back to the live blush level when unset. When PaletteRepository builds colors
            // for the selected palette and pattern, they replace the level's colors, and the first
            // color's intensity becomes the level's intensity.
            DataEditCenter buildDataEditCenter() {
                final YMKPrimitiveData.ColorCountInfo countInfo =
                                BlushPanel.this.paletteAdapter.getSelectedItem()
                                        .getPalette()
                                        .getColorCountInfo();
                final YMKPrimitiveData.ColorSourceInfo sourceInfo =
                                BlushPanel.this.patternAdapter.getSelectedItem()
                                        .getData()
                                        .getData();
                DataEditCenter editCenter = LiveMakeupState.getEditCenter();
                editCenter.setEffectLevel( editCenter.getEffectLevel() != null ? editCenter.getEffectLevel() : LiveMakeupState.getBlushLevel());
                final List<PrimitiveColor> colors = PaletteRepository.getInstance().buildColors(countInfo.getColors(), sourceInfo.getColors());
                if (!CollectionUtils.isEmpty(colors)) {
                    DataEditCenter.EffectLevel level = editCenter.getEffectLevel();
                    level.setColors(colors);
                    level.setIntensity(colors.get(0).getIntensity());
                    editCenter.setEffectLevel(level);
                }
                return editCenter;
            }

            void persistSelection() {
                // Saves the live blush level as a repository palette only when contains reports no
                // entry for its palette id and sku id, so an existing entry is not overwritten.
                final DataEditCenter.EffectLevel level = LiveMakeupState.getBlushLevel();
                if (!PaletteRepository.getInstance().contains(level.getPaletteId(), level.getSkuId())) {
                    final PaletteRepository.Palette palette = PaletteRepository.getInstance().findPalette(level.getPaletteId(), level.getSkuId());
                    final ImmutableList.Builder<PrimitiveColor> builder = ImmutableList.builder();
                    // Copy the colors, each with the current level's intensity
                    final List<PrimitiveColor> colors = palette != null && palette.getColors().size() == level.getColors().size() ?
                            palette.getColors() : level.getColors();
                    // Stored colors are used only when their count matches the level's. For
                    // example, 2 stored and 2 live colors reuse the stored ones; 3 stored and 2
                    // live fall back to the live colors.
                    for (int i = 0; i < colors.size(); i++) {
                        PrimitiveColor color = new PrimitiveColor(colors.get(i));
                        color.setIntensity(level.getIntensity());
                        builder.add(color);
                    }
                    // The mode is always blush. The palette id becomes the major id and the sku id
                    // the tag, which is what loadPaletteCompletable later reads back through
                    // getMajorId.
                    final PaletteRepository.Palette persist =
                            new PaletteRepository.Palette.PaletteBuilder()
                                    .setMode(BlushPanel.this.getBeautyMode())
                                    .setMajorId(level.getPaletteId())
                                    .setTag(level.getSkuId())
                                    .setColors(builder.build())
                                    .build();
                    PaletteRepository.getInstance().save(persist);
                }
            }

            // Works like createApplyEffectTask but uses every color of the given level and its
            // palette id, and keeps the selected pattern. It syncs the picker before the effect
            // starts rather than in a callback.
            private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyTask(final DataEditCenter.EffectLevel level) {
                final List<PrimitiveColor> colors = level.getColors();
                // A null or empty list is rejected here, since get(0) below needs a color.
                if (CollectionUtils.isEmpty(colors)) {
                    BlushPanel.this.applyCurrentConfig();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                // applyColors sets every color in the level to the first color's intensity before
                // the builder reads them; for example, 40 and 70 both become 40.
                BlushPanel.this.applyColors(colors, colors.get(0).getIntensity());

                final ApplyEffectCtrl.EffectBuilder builder = liveCameraView
                        .getApplyEffectCtrl()
                        .newBuilder()
                        .setBeautyMode(getBeautyMode())
                        .setPatternId(BlushPanel.this.patternAdapter.getSelectedItem().getPatternId())
                        .setPaletteId(level.getPaletteId())
                        .setColors(colors)
                        .setListener(consultationState.getListener());
                PanelDataCenter.applyLayer(getBeautyMode(), builder.getLayer(0));

                final ApplyEffectCtrl.ApplyEffectResult result = builder.build();
                final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future =
                        liveCameraView.getApplyEffectCtrl().applyEffect(result);

                return future;
            }
        };

        colorPickerUnit =
                ColorPickerUnit.createForLiveMakeup(
                        this, contract);

        // Called after the assignment, so any callback fired during initialization already finds
        // colorPickerUnit set.
        colorPickerUnit.initialize();
    }

    @Override
    void onSkuMetadataSet(SkuMetadata skuMetadata) {
        // Each time metadata is set, the picker is pointed at that sku's guid.
        colorPickerUnit.setSkuId(skuMetadata.getGuid());
    }

    @Override
    protected CameraPatternAdapter createPatternAdapter(RecyclerView recyclerView, boolean patternAnimate) {
        return new CameraPatternAdapter.LivePatternExAdapter(this, recyclerView, patternAnimate);
    }

    @Override
    protected CameraPaletteAdapter createPaletteAdapter(boolean defaultColorLevel) {
        return new CameraPaletteAdapter.LivePaletteExAdapter(getActivity(), defaultColorLevel);
    }

    @Override
    DataEditCenter.EffectLevel getSkuTemplateData() {
        // Templates come from the live blush level, the same level that persistSelection saves.
        return LiveMakeupState.getBlushLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuListener2;
    }

    /**
     * Set up as the field is initialized and returned by getSkuPanelListener.
     */
    SkuPanel.SkuPanelListener skuListener2 = new BlushSkuListener(this);

    @Override
    protected void onEnterHook() {
        // Picker buttons are disabled on entering; onLeaveHook enables them again only if it finds
        // colors.
        colorPickerUnit.setButtonsEnabled(false);
    }

    @Override
    protected void onLeaveHook() {
        final List<PrimitiveColor> colors;

        // The flag chooses between the palette colors and the base colors of the selected sku
        // palette.
        if (FeatureFlags.SKU.isSkuColorEnabled()) {
            colors = getPaletteColors(skuUnit, getBeautyMode(), paletteAdapter);
        } else {
            colors = getBaseColors(skuUnit, getBeautyMode(), paletteAdapter);
        }
        // The first color is read only when present; applyColors checks for empty.
        applyColors(colors, CollectionUtils.isEmpty(colors) ? 0 : colors.get(0).getIntensity());
    }

    /**
     * Sets each color's intensity to the given value in place, changing the caller's objects. It
     * then hands the list to the picker and enables its buttons; a null or empty list only
     * disables the buttons.
     */
    private void applyColors(final List<PrimitiveColor> colors, final int intensity) {
        if (!CollectionUtils.isEmpty(colors)) {
            for(final PrimitiveColor color : colors) {
                color.setIntensity(intensity);
            }
            colorPickerUnit.setColors(colors);
            colorPickerUnit.setButtonsEnabled(true);
        } else {
            colorPickerUnit.setButtonsEnabled(false);
        }
    }
}
