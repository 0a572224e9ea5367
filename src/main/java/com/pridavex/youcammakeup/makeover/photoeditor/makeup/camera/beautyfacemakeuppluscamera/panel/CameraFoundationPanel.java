/*
 * Runs the live-camera foundation panel, which works in skin toner mode. It applies one palette
 * color through the camera's apply-effect controller and keeps a color picker showing the color
 * that was applied. The picker is built when the activity is created. Its callbacks save the
 * palette, reset it, commit a user palette, and show a before/after comparison. Everything here
 * shares the inherited palette adapter, sku unit and camera controller, plus the colorPicker
 * field. colorPicker is set only by isHangUpPass, so onSkuMetadataSet, the enter and leave hooks,
 * and effect callbacks all depend on onActivityCreated having run first.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;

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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.PaletteAdapter;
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
import com.pf.ymk.model.YMKPrimitiveData;
import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class CameraFoundationPanel extends CameraPatternPalettePanel {
    /**
     * Assigned once in isHangUpPass and dereferenced without a null check everywhere else.
     */
    private ColorPickerUnit colorPicker;

    /**
     * Created with the panel and handed out by getSkuPanelListener; when the panel is dismissed it
     * sends the foundation page-view event.
     */
    SkuPanel.SkuPanelListener skuListener6 = new FoundationPanelListener(this);

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The picker and its callbacks are created only after the parent's activity setup has
        // finished.
        isHangUpPass();
    }

    @Override
    public BeautyMode getBeautyMode() {
        // Skin toner is the mode used for every effect build, template lookup and palette save in
        // this panel.
        return BeautyMode.SKIN_TONER;
    }

    @Override
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask() {
        // The palette guid comes from the selected adapter item, while getPrimaryColor resolves
        // the color separately from the sku unit, the mode and the adapter.
        String paletteId = ((PaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPaletteGuid();
        YMKPrimitiveData.PrimitiveColor color = getPrimaryColor(skuUnit, getBeautyMode(), paletteAdapter);

        // With no color, the current configuration is re-applied and the caller gets a failed
        // future instead of an effect.
        if (color == null) {
            applyCurrentConfig();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }

        // A single-color effect that uses the consultation state's current effect options.
        ApplyEffectCtrl.EffectBuilder builder = cameraCtrl.getApplyEffectCtrl().newEffectBuilder()
                .setBeautyMode(getBeautyMode())
                .setPaletteGuid(paletteId)
                .setColors(Collections.singletonList(color))
                .setOptions(consultationState.getEffectOption());

        // Fills the first effect parameter with the mode's template; it has to run before build()
        // so the template is part of the result.
        PanelDataCenter.applyTemplate(getBeautyMode(), builder.getEffectParam(0));

        ApplyEffectCtrl.ApplyEffectResult result = builder.build();

        ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future = cameraCtrl.getApplyEffectCtrl().applyEffect(result);

        // After the effect future finishes, the picker is updated on the main thread unless
        // consumePending reports a pending picker change. Passing the color's own intensity leaves
        // that intensity unchanged.
        FutureUtils.addCallback(future, new FutureCallback2<ApplyEffectCtrl.ApplyEffectResult>() {
            @Override
            public void onComplete() {
                if (!colorPicker.consumePending()) {
                    applyColors(Collections.singletonList(color), color.getIntensity());
                }
            }
        }, CallingThread.MAIN);

        // The callback is attached on the side, so the caller receives the controller's future
        // unchanged.
        return future;
    }

    /**
     * Builds the live-makeup color picker with this panel's callbacks, then calls showHighlight on
     * it once it exists.
     */
    private void isHangUpPass() {

        colorPicker = ColorPickerUnit.createForLiveMakeup(this, new ColorPickerContract.NoOpColorPicker() {
            // Holds the skin toner state captured at compare start, for restoring at compare end.
            // getAndSet(null) means an end without a matching start does nothing, and a second end
            // does nothing either.
            private AtomicReference<DataEditCenter.SkinTonerData> pendingLevel = new AtomicReference<>();

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors) {
                // The list argument is ignored; the panel re-applies through applyAsyncAndNotify.
                applyAsyncAndNotify();
            }

            @Override
            public Completable save() {
                // Records the selected palette's sku guid and item guid pair in
                // ColorSelectionCache before building the save.
                PaletteAdapter.PaletteItem item = (PaletteAdapter.PaletteItem) getPaletteAdapter().getSelectedItem();
                SkuUnit2.Palette palette = item.getSkuPalette();
                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getItemGuid());

                return buildSaveCompletable();
            }

            @Override
            public void commit() {
                // Writing the user palette happens on commit, not on save.
                saveUserPalette();
            }

            @Override
            public void clearSelection() {
                paletteAdapter.clearSelection();
            }


            @Override
            public void onReset() {
                // Reset rebuilds edit data from the stored local palette and stops if there are no
                // colors. Otherwise it shows those colors, drops the cache entry that save added,
                // saves again, and re-applies on success.
                PaletteAdapter.PaletteItem item = (PaletteAdapter.PaletteItem) getPaletteAdapter().getSelectedItem();
                SkuUnit2.Palette palette = item.getSkuPalette();

                DataEditCenter.SkinTonerData data = buildEditData().getSkinToner();
                List<YMKPrimitiveData.PrimitiveColor> colors = data != null ? data.getColors() : null;

                if (CollectionUtils.isEmpty(colors)) {
                    return;
                }

                CameraFoundationPanel.this.applyColors(colors, data.getIntensity());

                // The session is closed in doFinally, so it is released after both success and
                // error.
                Session session = openSession();

                ColorSelectionCache.getInstance().removeItem(palette.getSkuGuid(), palette.getItemGuid());
                // Results are observed on the Android main thread, so onColorsChanged and the
                // error log run there. The subscription is registered through addDisposable.
                addDisposable(buildSaveCompletable()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(() -> onResetSuccess(colors), this::onResetError));
            }

            private void onResetSuccess(List<YMKPrimitiveData.PrimitiveColor> colors) throws Exception {
                onColorsChanged(colors);
            }

            private void onResetError(Throwable e) throws Exception {
                Log.e("CameraFoundationPanel", "[onReset] failed.", e);
            }

            @Override
            public void onCompareStart() {
                // Stores the current live skin toner before applying the edit data, so
                // onCompareEnd can put it back.
                DataEditCenter.SkinTonerData data = buildEditData().getSkinToner();

                if (data != null) {
                    pendingLevel.set(LiveMakeupState.currentSkinToner());
                    trackApplyTask(applyLevel(data));
                }
            }

            @Override
            public void onCompareEnd() {
                DataEditCenter.SkinTonerData level = pendingLevel.getAndSet(null);

                if (level != null) {
                    trackApplyTask(applyLevel(level));
                }
            }

            @Override
            public void onEdit() {
                openEditView();
            }

            Completable buildSaveCompletable() {
                // With a custom palette, the selected item first takes the picker's current colors
                // and its row is redrawn, all before the palette data is read for saving.
                if (paletteAdapter.hasCustomPalette()) {
                    PaletteAdapter.PaletteItem item = (PaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem();
                    item.setColors(colorPicker.getColors());

                    paletteAdapter.refreshItem(paletteAdapter.getSelectedPosition());
                }

                YMKPrimitiveData.ColorCountInfo colorCount = ((PaletteAdapter.PaletteItem) getPaletteAdapter().getSelectedItem()).getSkuPalette().getPaletteData();

                // Saves against the look guid currently held by CameraSession.
                return PanelDataCenter.savePalette(colorCount, CameraSession.getInstance().getLookGuid(), getBeautyMode());
            }

            // Returns a plain DataEditCenter when no local palette exists for the selected palette
            // guid. Callers null-check getSkinToner on that result. Otherwise the live edit center
            // is used: a missing skin toner is filled from the current one, then colors and
            // intensity are replaced from the stored palette. For example, stored intensities of
            // 40 and 60 give an intensity of 40.
            DataEditCenter buildEditData() {
                YMKPrimitiveData.ColorCountInfo colorCount = ((PaletteAdapter.PaletteItem) getPaletteAdapter().getSelectedItem()).getSkuPalette().getPaletteData();

                PaletteRepository.Palette localPalette = PaletteRepository.getInstance().findFirst(colorCount.getPaletteGuid());

                if (localPalette == null) {
                    return new DataEditCenter();
                }

                DataEditCenter d = LiveMakeupState.getEditCenter();
                d.setSkinToner(d.getSkinToner() != null ? d.getSkinToner() : LiveMakeupState.currentSkinToner());

                List<YMKPrimitiveData.PrimitiveColor> colors = localPalette.getColors();

                if (!CollectionUtils.isEmpty(colors)) {
                    DataEditCenter.SkinTonerData data = d.getSkinToner();
                    data.setColors(colors);
                    data.setIntensity(colors.get(0).getIntensity());

                    d.setSkinToner(data);
                }

                return d;
            }

            // Writes a palette only when none exists under this palette guid with the USER minor
            // id. It uses the original stored colors if they exist and match the current color
            // count, and the current colors otherwise. Each color is copied and given the current
            // intensity. For example, 3 original colors, 3 current colors and intensity 70 give
            // three copies of the originals, each at 70. If the original had 2 colors, the current
            // 3 would be used instead.
            void saveUserPalette() {
                DataEditCenter.SkinTonerData data = LiveMakeupState.currentSkinToner();

                if (!PaletteRepository.getInstance().contains(data.getPaletteGuid(), YMKPrimitiveData.ColorSourceInfo.USER.getGuid())) {
                    PaletteRepository.Palette org = PaletteRepository.getInstance().findFirst(data.getPaletteGuid());

                    ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> color = ImmutableList.builder();

                    List<YMKPrimitiveData.PrimitiveColor> colors = (org != null && org.getColors().size() == data.getColors().size()
                            ? org.getColors() : data.getColors());

                    for (int i = 0; i < colors.size(); ++i) {
                        YMKPrimitiveData.PrimitiveColor c = new YMKPrimitiveData.PrimitiveColor(colors.get(i));
                        c.setIntensity(data.getIntensity());

                        color.add(c);
                    }

                    PaletteRepository.Palette palette = new PaletteRepository.Palette.PaletteBuilder()
                            .setMode(getBeautyMode())
                            .setMajorId(data.getPaletteGuid())
                            .setMinorId(YMKPrimitiveData.ColorSourceInfo.USER.getGuid())
                            .setColors(color.build())
                            .build();

                    PaletteRepository.getInstance().save(palette);
                }
            }

            // Takes the same failure path as createApplyEffectTask when the level has no colors.
            // Otherwise it updates the picker first and then applies an effect under the level's
            // own palette guid.
            private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyLevel(DataEditCenter.EffectLevel level) {
                List<YMKPrimitiveData.PrimitiveColor> c = level.getColors();

                if (CollectionUtils.isEmpty(c)) {
                    applyCurrentConfig();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                // The first color's intensity is written into every color of the level's list
                // before the effect is built. For example, intensities 30 and 50 both become 30.
                CameraFoundationPanel.this.applyColors(c, c.get(0).getIntensity());

                ApplyEffectCtrl.EffectBuilder builder = cameraCtrl.getApplyEffectCtrl().newEffectBuilder()
                        .setBeautyMode(getBeautyMode())
                        .setPaletteGuid(level.getPaletteGuid())
                        .setColors(c)
                        .setOptions(consultationState.getEffectOption());

                PanelDataCenter.applyTemplate(getBeautyMode(), builder.getEffectParam(0));

                ApplyEffectCtrl.ApplyEffectResult result = builder.build();

                return cameraCtrl.getApplyEffectCtrl().applyEffect(result);
            }
        });
        // Runs once the picker exists.
        colorPicker.showHighlight();
    }

    @Override
    void onSkuMetadataSet(SkuMetadata metadata) {
        // Passes the sku guid of each new metadata to the picker.
        colorPicker.setSkuId(metadata.getSkuGuid());
    }

    @Override
    boolean initRecyclerView() {
        // The recycler view is initialised only when the adapter holds a custom palette.
        return paletteAdapter.hasCustomPalette();
    }

    @Override
    protected CameraPaletteAdapter createPaletteAdapter(boolean enabled) {
        return new CameraPaletteAdapter.LivePaletteAdapter(getActivity(), enabled);
    }

    @Override
    DataEditCenter.EffectLevel getSkuTemplateData() {
        // The template data is the live skin toner state, the same state that compare start saves.
        return LiveMakeupState.currentSkinToner();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuListener6;
    }

    @Override
    protected void onEnterHook() {
        // Buttons are disabled on entry and become enabled again only when applyColors receives a
        // non-empty list.
        colorPicker.setButtonsEnabled(false);
    }
    @Override
    protected void onLeaveHook() {
        // On leave, the palette colors are read back from the sku unit and the adapter and pushed
        // into the picker.
        List<YMKPrimitiveData.PrimitiveColor> color;

        if (SkuDownloader.ColorPickerSkuDownloader.isActive()) {
            color = getPaletteColors(this.skuUnit, getBeautyMode(), paletteAdapter);
        } else {
            color = getPaletteColors(this.skuUnit, getBeautyMode(), paletteAdapter);
        }

        // The first color's intensity is applied to every color; an empty list has none.
        applyColors(color, CollectionUtils.isEmpty(color) ? 0 : color.get(0).getIntensity());
    }

    /**
     * If the given color is null or empty, the color picker will be disabled.
     *
     * @param colors The colors to show in the picker.
     * @param overridingType Value set on each color.
     */
    private void applyColors(final List<YMKPrimitiveData.PrimitiveColor> colors, final int overridingType) {
        // Intensity is written into the caller's color objects themselves, so every holder of
        // those instances sees the new value.
        if(!CollectionUtils.isEmpty(colors)) {
            for(YMKPrimitiveData.PrimitiveColor c : colors) {
                c.setIntensity(overridingType);
            }

            // This runs only for a non-empty list. An empty list leaves the picker's earlier
            // colors in place and only disables the buttons.
            colorPicker.setColors(colors);
            colorPicker.setButtonsEnabled(true);
        } else {
            colorPicker.setButtonsEnabled(false);
        }
    }
}
