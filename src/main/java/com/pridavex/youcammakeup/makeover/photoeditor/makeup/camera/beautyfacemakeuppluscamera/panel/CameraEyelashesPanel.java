/*
 * Eyelash try-on panel for the live camera, built on CameraPatternPalettePanel. It turns the
 * selected pattern and palette into an eyelash effect, applies it through the live camera view's
 * effect controller, and mirrors the colors into a ColorPickerUnit. The picker's listener handles
 * color changes, save, reset and before/after compare. It keeps PaletteRepository,
 * ColorSelectionCache and the shared DataEditCenter in step with the palette adapter. The
 * colorPicker field is only set in onActivityCreated, so every method that touches the picker must
 * run after that.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveDefaultPatterns;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class CameraEyelashesPanel extends CameraPatternPalettePanel {

    /**
     * Returned by getSkuPanelListener. When the panel is dismissed, it builds a
     * LiveCamFeatureRoomPageView tagged with the Eyelashes feature and sends it.
     */
    SkuPanel.SkuPanelListener skuListener3 = new TryoutPanelListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyelashes).send();
        }
    };

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    @Override
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask() {
        // Both adapters must have a selected item, because their guids are read without a null
        // check.
        BasePatternAdapter.PatternItem pattern = patternAdapter.getSelectedItem();
        SwatchListAdapter.PaletteItem palette = paletteAdapter.getSelectedItem();

        final String patternKey = pattern.getGuid();
        final String paletteKey = palette.getGuid();

        final YMKPrimitiveData.PrimitiveColor makeupColor = getPrimaryColor(skuUnit, getBeautyMode(), paletteAdapter);

        // With no primary color, the current configuration is reapplied and a failed future is
        // returned, so callers' failure paths run instead of applying an effect with no color.
        if (makeupColor == null) {
            applyCurrentConfig();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }

        ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future;
        ApplyEffectCtrl.EffectBuilder effectBuilder =
                liveCameraView.getEffectController().newEffectBuilder()
                        .setBeautyMode(getBeautyMode())
                        .setPatternGuid(patternKey)
                        .setPaletteGuid(paletteKey)
                        .setColors(Collections.singletonList(makeupColor))
                        .setEffectOption(consultationState.getEffectOption());
        // The intensity is zeroed before the builder goes to PanelDataCenter.updateEffectSetting
        // for this mode. build() only runs after that call returns.
        PanelDataCenter.updateEffectSetting(getBeautyMode(), effectBuilder.setIntensity(0));


        // apply beauty
        {
            ApplyEffectCtrl.ApplyEffectResult result = effectBuilder.build();
            future = liveCameraView.getEffectController().applyEffect(result);
        }


        // Runs on the main thread once the effect is applied. A touch held on the picker returns
        // early, so the picker's colors are not replaced while the user is dragging.
        FutureUtils.addCallback(future, new FutureCallback2<ApplyEffectCtrl.ApplyEffectResult>() {
            @Override
            public void onSuccess(ApplyEffectCtrl.ApplyEffectResult result) {
                if (colorPicker.isTouchPressed()) {
                    return;
                }

                // Passing the color's own intensity leaves it unchanged; this step pushes the
                // applied color into the picker and enables its buttons.
                applyColors(Collections.singletonList(makeupColor), makeupColor.getIntensity());
            }
        }, CallingThread.MAIN);

        return future;
    }

    @Override
    void updatePatternVisibility() {
        // The pattern row appears only with two or more patterns; with a count of 1 there is
        // nothing to choose, so it is hidden.
        boolean visible = getPatternAdapter().getCount() > 1;
        setPatternVisible(visible);
    }

    @Override
    protected List<SkuUnit2.Pattern2> getPatternsForPanel() {
        // Default patterns give one Pattern2 per id from LiveDefaultPatterns for EYE_LASHES, each
        // sharing the sku's info; otherwise the base class list is used.
        if (skuUnit.useDefaultPatterns()) {
            List<SkuUnit2.Pattern2> all = new ArrayList<>();
            for (String id : LiveDefaultPatterns.getPatternIds(getBeautyMode())) {
                all.add(new SkuUnit2.Pattern2(skuUnit.getSkuInfo(), id));
            }
            return all;
        } else {
            return super.getPatternsForPanel();
        }
    }

    @Override
    protected CameraPaletteAdapter getPaletteAdapter() {
        return paletteAdapter;
    }

    @Override
    protected CameraPaletteAdapter createPaletteAdapter(boolean patternAvailable) {
        CameraPaletteAdapter adapter;
        // The adapter type depends on the sku's sub type, so the sku info must already be set on
        // skuUnit before this is called.
        ItemSubType itemSubType = ItemSubType.of(getBeautyMode(), skuUnit.getSkuInfo().getSubTypeName());
        // An EYELASHES sub type gets EyelashesAdapter; any other result of ItemSubType.of falls
        // back to LivePaletteAdapter.
        if (itemSubType == ItemSubType.EYELASHES) {
            adapter = new CameraPaletteAdapter.EyelashesAdapter(getActivity(), patternAvailable);
        } else {
            adapter = new CameraPaletteAdapter.LivePaletteAdapter(getActivity(), patternAvailable);
        }
        return adapter;
    }

    @Override
    protected EffectLevel getSkuTemplateData() {
        // This is the same eyelash level that updatePalette reads and onCompareStart saves.
        return LiveMakeupState.getEyelashLevel();
    }

    /**
     * Null until isHangUpPass runs from onActivityCreated.
     */
    private ColorPickerUnit colorPicker;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Creates the picker and its listener here, after the base class setup, so later hooks
        // such as onSkuMetadataSet and onEnterHook find it set.
        isHangUpPass();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuListener3;
    }

    private void isHangUpPass() {
        colorPicker = ColorPickerUnit.createForLiveMakeup(this, new ColorPickerContract.NoOpColorPicker() {
            // Holds the level captured at compare start. getAndSet(null) at compare end takes it,
            // so an end without a start, or a second end, does nothing.
            private AtomicReference<EffectLevel> savedEffectLevel = new AtomicReference<>();

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors) {
                applyAsyncAndNotify();
            }

            @Override
            public Completable save() {
                // Records the selected palette's sku guid and palette guid in ColorSelectionCache
                // before syncing. The adapter update inside syncPalette happens at call time, but
                // the PanelDataCenter write is only what the returned Completable carries.
                SwatchListAdapter.PaletteItem paletteItem = getPaletteAdapter().getSelectedItem();
                SkuUnit2.Palette palette = paletteItem.getPalette();
                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getPaletteGuid());

                return syncPalette();
            }

            @Override
            public void onStart() {
                // Makes sure PaletteRepository holds an entry for the current eyelash palette and
                // pattern pair before the picker starts editing.
                updatePalette();
            }

            @Override
            public void onStop() {
                paletteAdapter.refreshSelection();
            }

            @Override
            public void onReset() {
                // Resets to the repository colors for the selected palette and pattern; if there
                // are none, nothing changes.
                EffectLevel effectLevel = updateDataEditCenter().getEffectLevel();
                final List<YMKPrimitiveData.PrimitiveColor> colors = effectLevel.getColors();
                if (CollectionUtils.isEmpty(colors)) {
                    return;
                }

                // Colors go into the picker before syncPalette, because syncPalette reads
                // colorPicker.getColors and must see the reset colors.
                CameraEyelashesPanel.this.applyColors(colors, effectLevel.getIntensity());
                // The session is closed in doFinally, so it ends on both success and error.
                Session session = openSession();

                // Drops this sku and palette from ColorSelectionCache, the reverse of what save
                // adds.
                ColorSelectionCache.getInstance().removeItem(effectLevel.getSkuMetadata().getSkuGuid(), effectLevel.getPaletteGuid());
                ColorPickerContract.NoOpColorPicker listener = this;
                // After the palette is persisted, onColorsChanged on the main thread reapplies the
                // effect with the reset colors; errors are only logged.
                addDisposable(syncPalette()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(
                                () -> listener.onColorsChanged(colors),
                                error -> Log.e("CameraEyelashesPanel", "[onReset] failed.", error))
                );
            }

            @Override
            public void onCompareStart() {
                // Previews the picker's level while the comparison is held, then restores the
                // saved eyelash level in onCompareEnd.
                EffectLevel effectLevel = updateDataEditCenter().getEffectLevel();
                if (effectLevel == null) {
                    return;
                }

                // save the current makeup color
                {
                    savedEffectLevel.set(LiveMakeupState.getEyelashLevel());
                }

                // preview the makeup color from the color picker
                {
                    trackApplyTask(applyEffectLevel(effectLevel));
                }
            }

            @Override
            public void onCompareEnd() {
                EffectLevel effectLevel = savedEffectLevel.getAndSet(null);
                if (effectLevel == null) {
                    return;
                }

                trackApplyTask(applyEffectLevel(effectLevel));
            }

            @Override
            public void onEdit() {
                openEditView();
            }

            // Only with a selection are the picker colors written into the selected palette item
            // and its row refreshed. The persist step then always reads the selected palette and
            // pattern data together with the camera session settings.
            Completable syncPalette() {
                // sync the color picker colors into the palette
                if (paletteAdapter.hasSelection()) {
                    paletteAdapter.getSelectedItem().setColors(colorPicker.getColors());
                    paletteAdapter.refreshItem(paletteAdapter.getSelectedPosition());
                }

                return PanelDataCenter.updateColors(
                        paletteAdapter.getSelectedItem().getPalette().getData(),
                        patternAdapter.getSelectedItem().getPattern().getData(),
                        CameraSession.getInstance().getSettings(),
                        getBeautyMode());
            }

            // Seeds the shared DataEditCenter with the eyelash level when it holds none. It then
            // overrides that level with repository colors for the selected palette and pattern
            // guids, taking the intensity from the first color. For example, stored colors A at 60
            // and B at 40 give a level with colors A and B at intensity 60.
            DataEditCenter updateDataEditCenter() {
                YMKPrimitiveData.ColorCountInfo c = paletteAdapter.getSelectedItem().getPalette().getData();
                YMKPrimitiveData.ColorSourceInfo p = patternAdapter.getSelectedItem().getPattern().getData();
                DataEditCenter dataEditCenter = LiveMakeupState.getDataEditCenter();

                EffectLevel model = dataEditCenter.getEffectLevel();
                if (model == null) {
                    model = LiveMakeupState.getEyelashLevel();
                }

                // Set back even when unchanged, so the center holds a level before any colors are
                // applied.
                dataEditCenter.setEffectLevel(model);

                List<YMKPrimitiveData.PrimitiveColor> colors = PaletteRepository.getInstance().getColors(c.getGuid(), p.getGuid());
                if (!CollectionUtils.isEmpty(colors)) {
                    // update the colors and intensity of the current setting
                    EffectLevel effectLevel = dataEditCenter.getEffectLevel();
                    effectLevel.setColors(colors);
                    YMKPrimitiveData.PrimitiveColor color = colors.get(0);
                    effectLevel.setIntensity(color.getIntensity());
                    dataEditCenter.setEffectLevel(effectLevel);
                }
                return dataEditCenter;
            }

            // Runs only when the repository lacks the palette and pattern pair. It uses the first
            // stored palette with the same palette guid when its color count matches the level's,
            // otherwise the level's own colors. For example, a level with 2 colors and a stored
            // palette with 3 falls back to the level's 2.
            void updatePalette() {
                // update the palette
                EffectLevel effectLevel = LiveMakeupState.getEyelashLevel();
                boolean findPalette = PaletteRepository.getInstance().contains(effectLevel.getPaletteGuid(), effectLevel.getPatternGuid());
                if (!findPalette) {

                    PaletteRepository.Palette palette = PaletteRepository.getInstance().findFirst(effectLevel.getPaletteGuid());
                    List<YMKPrimitiveData.PrimitiveColor> colors;
                    if (palette == null || palette.getColors().size() != effectLevel.getColors().size()) {
                        colors = effectLevel.getColors();
                    } else {
                        colors = palette.getColors();
                    }
                    ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> builder = ImmutableList.builder();
                    for (int i = 0; i < colors.size(); i++) {
                        // Each color is rebuilt as a new PrimitiveColor and given the level's
                        // intensity, so every saved color shares one intensity.
                        YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(colors.get(i));
                        color.setIntensity(effectLevel.getIntensity());
                        builder.add(color);
                    }

                    PaletteRepository.Palette newPalette = new PaletteRepository.Palette.PaletteBuilder()
                            .setMode(getBeautyMode())
                            .setMajorId(effectLevel.getPaletteGuid())
                            .setMinorId(effectLevel.getPatternGuid())
                            .setColors(builder.build())
                            .build();
                    // Saved under the palette guid as major id and the pattern guid as minor id,
                    // the same pair contains checks, so later starts find it.
                    PaletteRepository.getInstance().save(newPalette);
                }
            }

            // Applies the given level the way createApplyEffectTask applies the selection. The
            // difference is that it uses the level's own pattern and palette guids and its full
            // color list, and it updates the picker first with the first color's intensity.
            private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffectLevel(EffectLevel e) {
                List<YMKPrimitiveData.PrimitiveColor> colors = e.getColors();
                // A null or empty list fails like createApplyEffectTask does, since get(0) below
                // needs a color.
                if (CollectionUtils.isEmpty(colors)) {
                    applyCurrentConfig();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                // update the ui
                CameraEyelashesPanel.this.applyColors(colors, colors.get(0).getIntensity());

                // apply makeup
                ApplyEffectCtrl.EffectBuilder effectBuilder =
                        liveCameraView.getEffectController().newEffectBuilder()
                                .setBeautyMode(getBeautyMode())
                                .setPatternGuid(e.getPatternGuid())
                                .setPaletteGuid(e.getPaletteGuid())
                                .setColors(colors)
                                .setEffectOption(consultationState.getEffectOption());
                PanelDataCenter.updateEffectSetting(getBeautyMode(), effectBuilder.setIntensity(0));
                ApplyEffectCtrl.ApplyEffectResult result = effectBuilder.build();
                return liveCameraView.getEffectController().applyEffect(result);
            }
        });
        // Called after the listener is attached, once per picker creation.
        colorPicker.showHighlight();
    }

    @Override
    void onSkuMetadataSet(SkuMetadata metadata) {
        // Keeps the picker tied to the sku currently shown in the panel.
        colorPicker.setSkuId(metadata.getSkuGuid());
    }

    @Override
    protected void onEnterHook() {
        // Buttons stay off until applyColors receives a non-empty color list.
        colorPicker.setButtonsEnabled(false);
    }

    @Override
    protected void onLeaveHook() {
        List<YMKPrimitiveData.PrimitiveColor> colors;
        // Picker colors are used while the picker downloader is active, otherwise palette colors.
        // The first color is read only when present; applyColors checks emptiness.
        if (SkuDownloader.ColorPickerSkuDownloader.isActive()) {
            colors = getPaletteColors(skuUnit, getBeautyMode(), paletteAdapter);
        } else {
            colors = getPaletteColors(skuUnit, getBeautyMode(), paletteAdapter);
        }
        applyColors(colors, CollectionUtils.isEmpty(colors) ? 0 : colors.get(0).getIntensity());
    }

    /**
     * Writes the given intensity into every color of the list in place, so the caller's color
     * objects change too, then hands the list to the picker and enables its buttons. For example,
     * two colors with intensity 70 both end at 70. An empty or null list only disables the buttons
     * and leaves the picker's colors as they were.
     */
    private void applyColors(List<YMKPrimitiveData.PrimitiveColor> colors, int intensity) {
        if (!CollectionUtils.isEmpty(colors)) {
            for (YMKPrimitiveData.PrimitiveColor color : colors) {
                color.setIntensity(intensity);
            }
            colorPicker.setColors(colors);
            colorPicker.setButtonsEnabled(true);
        } else {
            colorPicker.setButtonsEnabled(false);
        }
    }
}
