/*
 * Coordinates an eyelashes unit and a mascara unit so that choosing a template, tapping a tab,
 * dragging the seek bar or picking colours all end in one beautifier preview. On a template
 * choice, both SKU templates load in parallel. combineSelection then picks the tab and what to
 * apply, and starts the eyelashes load, whose SkuApplyCallback continues with the mascara palette.
 * An apply runs applySku, then applyPatternSku, which fills the Stylist singleton, then
 * applySessionToUnit, which writes the effect level, then a Stylist task. The mutable subType
 * field is shared by most of these paths and by the callbacks in this package to choose a unit.
 * Views are built in onActivityCreated, so tabUnit, seekBarUnit and colorPicker are null before
 * it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandlers;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import ui.dialogs.BusyIndicatorDialog;

/**
 * Panel for the eye-lashes beauty mode, with two tabs that share one seek bar and one colour
 * picker: false eyelashes (EyelashesController) and mascara (MascaraPanel). subType records which of the
 * two the panel treats as current.
 */
public class EyelashesPanel extends EditingSessionPanel.LegacySessionPanel {
    private static final String TAG = "EyelashesPanel";

    /**
     * Starts as NONE. Written by loadSubTypeFromTemplate, onImageStateChanged, selectEyelashes,
     * selectMascara and prepareApply, and read by getActiveSku, the colour picker callbacks,
     * SkuApplyCallback and RefreshCallback.
     */
    ItemSubType subType = ItemSubType.NONE;

    /**
     * Package-private so the callbacks and listener in this package can reach both units. Created
     * in onActivityCreated through initViews.
     */
    EyelashesController eyelashesUnit;
    MascaraPanel mascaraUnit;
    private ViewFlipper viewFlipper;
    EyelashTabUnit tabUnit;
    /** Whether an actual tab has been selected yet or not. */
    private boolean tabSelected;
    /**
     * Built during field initialisation with this panel. Its constructor only stores the
     * reference, and tabUnit and the units are read later, when its methods are called.
     */
    private final SkuPanel.SkuPanelListener skuPanelListener = new EyelashesSkuPanelListener(this);
    /**
     * True when a template is chosen with no effect level in the edit data. shouldSelectDefault
     * passes it to the units, and startEditing clears it.
     */
    private boolean isFromOriginal;
    private SeekBarUnit seekBarUnit;

    ColorPickerUnit colorPicker;

    /**
     * Set through setMoreClicked. onResume reloads the eyelashes menu once and clears it, and
     * onTemplateChosen clears it as well.
     */
    private boolean needsMenuUpdate;

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    @Override
    protected io.reactivex.Completable onTemplateChosen(MakeupTemplate template) {
        // These fields must be set before the zip below, because combineSelection reads subType
        // and logs isFromOriginal when both loads finish.
        needsMenuUpdate = false;
        isFromOriginal = hasNoSessionData();
        loadSubTypeFromTemplate(template);

        EyelashesPanel panel = this;

        // zip waits for both SKU template Booleans and calls combineSelection once with them. If
        // either Single fails, the returned Completable fails and combineSelection does not run.
        // ignoreElement drops combineSelection's true.
        return
                Single.zip(
                        applySkuTemplate(eyelashesUnit.getSkuUnit()),
                        applySkuTemplate(mascaraUnit.getSkuUnit()),
                        (eyelashesLoaded, mascaraLoaded) -> panel.combineSelection(eyelashesLoaded, mascaraLoaded)
                )
                .ignoreElement();
    }

    private Boolean combineSelection(Boolean eyelashesLoaded, Boolean mascaraLoaded) throws Exception {
        // Eyelashes applies when its template loaded and subType is not MASCARA, so NONE counts as
        // eyelashes. Mascara applies only when its template loaded and subType is MASCARA.
        // Example: both loaded with subType EYELASHES gives eyelashes true and mascara false, so
        // selectedEyelashUnit is true.
        boolean isNeedApplyEyelashes = eyelashesLoaded && subType != ItemSubType.MASCARA,
                isNeedApplyMascara = mascaraLoaded && subType == ItemSubType.MASCARA;

        boolean selectedEyelashUnit = isNeedApplyEyelashes || isNeedApplyMascara;

        // With something to apply, and with the eyelashes SKU hidden while the mascara SKU is
        // visible, quick launch shows the mascara tab and applies mascara instead of eyelashes.
        if(selectedEyelashUnit && shouldQuickLaunch()) {
            tabUnit.selectTab(tabUnit.mascaraTab);

            isNeedApplyEyelashes = false;
            isNeedApplyMascara = true;
        } else {
            updateTabForSubType(subType);
        }
        // initTabs disables the tabs, so the user cannot switch tabs until both templates have
        // loaded.
        tabUnit.setTabsEnabled(true);

        Log.trace(TAG, "skuUnit first subType: " + subType);
        Log.trace(TAG, "isFromOriginal: " + isFromOriginal);
        Log.trace(TAG, "isNeedApplyEyelashes: " + isNeedApplyEyelashes);
        Log.trace(TAG, "isNeedApplyMascara: " + isNeedApplyMascara);
        // The eyelashes unit loads first. The SkuApplyCallback then loads the mascara palette, and
        // that step's RefreshCallback completes the selection. The second argument is true when
        // subType is EYELASHES or the eyelashes unit already has a selection.
        eyelashesUnit.loadItems(
                isNeedApplyEyelashes,
                subType == ItemSubType.EYELASHES || isEyelashesUnitSelected(),
                false,
                false,
                new SkuApplyCallback(this, isNeedApplyMascara, selectedEyelashUnit));

        return true;
    }

    private boolean shouldQuickLaunch() {
        // True when the quick-launch flag is on and, of the two SKUs, the eyelashes one is hidden
        // and the mascara one is not.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()
                    && eyelashesUnit.getSkuUnit().isHidden()
                    && !mascaraUnit.getSkuUnit().isHidden();
    }

    private boolean hasNoSessionData() {
        // A missing effect level means nothing from this session has been applied to the image.
        return getEditData().getEffectLevel() == null;
    }

    void setFromOriginal(boolean fromOriginal) {
        isFromOriginal = fromOriginal;
    }

    void applySeekBarFromSession() {
        // readIntensity returns 75 when there is no effect level.
        setSeekBarProgress(readIntensity(getEditData()));
    }

    void refreshEyelashesTab() {
        // Goes through showErrorDialog, which refreshes the eyelashes unit.
        showErrorDialog();
    }

    void refreshMascaraTab() {
        // Goes through showBusyState, which refreshes the mascara unit.
        showBusyState();
    }

    void runEyelashesAction(SkuUnit2.ChangeCallback callback) {
        eyelashesUnit.getSkuUnit().applyBuiltinSku(false, callback);
    }

    void runMascaraAction(SkuUnit2.ChangeCallback callback) {
        mascaraUnit.getSkuUnit().applyBuiltinSku(false, callback);
    }

    void refreshMascara(MascaraPanel.NoOpCallback callback) {
        mascaraUnit.loadPalette(false, true, false, callback);
    }

    private void onEyelashesTabSelected() {
        // Every branch ends in selectEyelashes, and the failure callbacks also select, so the tab
        // switch completes whether or not the SKU change works. With the perfect SKU and no
        // eyelash selection, the built-in SKU is applied first. With no SKU, or a non-perfect SKU
        // whose type is not the eyelashes name, the default SKU is applied first. Otherwise the
        // tab selects at once.
        if(isPerfectSku() && !eyelashesUnit.isSelected()) {
            eyelashesUnit.getSkuUnit().applyBuiltinSku(false, new SkuUnit2.ChangeCallback() {
                @Override
                public void onSuccess() {
                    selectEyelashes();
                }

                @Override
                public void onFailure() {
                    selectEyelashes();
                }
            });
        } else if((isNoSku() || !isPerfectSku()) && !getSkuName().equals(ItemSubType.EYELASHES.getName())) {
            eyelashesUnit.getSkuUnit().applyDefaultSku(true, new SkuUnit2.ChangeCallback() {
                @Override
                public void onSuccess() {
                    selectEyelashes();
                }

                @Override
                public void onFailure() {
                    selectEyelashes();
                }
            });
        } else {
            selectEyelashes();
        }
    }

    private void selectEyelashes() {
        // An existing selection is applied again for the newly shown tab.
        if(eyelashesUnit.isSelected()) {
            eyelashesUnit.applySelection(false);
        }

        // With no eyelash selection the seek bar is hidden.
        if(!eyelashesUnit.isSelected()) {
            if (eyelashesUnit.isSelected()) {
                eyelashesUnit.showIntensity();
            } else {
                setSeekBarVisible(false);
            }
        }
        // From here on getActiveSku and the colour picker treat eyelashes as current.
        subType = ItemSubType.EYELASHES;

        eyelashesUnit.getSkuUnit().hideLoading();
        colorPicker.setSkuId(eyelashesUnit.getSkuUnit().getSku().getGuid());
        // Scrolls only when the list and its adapter exist. The adapter is cast to
        // SelectableAdapter to read the selected position.
        if(eyelashesUnit.recyclerView != null && eyelashesUnit.recyclerView.getAdapter() != null)
            RecyclerScrollUnit.scrollToPosition(eyelashesUnit.recyclerView, ((SelectableAdapter) eyelashesUnit.recyclerView.getAdapter()).getSelectedPosition());
    }

    private void onMascaraTabSelected() {
        // Mirrors onEyelashesTabSelected for the mascara unit, comparing against the mascara type
        // name, and every branch ends in selectMascara.
        if(isPerfectSku() && !mascaraUnit.isSelected()) {
            mascaraUnit.getSkuUnit().applyBuiltinSku(false, new SkuUnit2.ChangeCallback() {
                @Override
                public void onSuccess() {
                    selectMascara();
                }

                @Override
                public void onFailure() {
                    selectMascara();
                }
            });
        } else if((isNoSku() || !isPerfectSku()) && !getSkuName().equals(ItemSubType.MASCARA.getName())) {
            mascaraUnit.getSkuUnit().applyDefaultSku(true, new SkuUnit2.ChangeCallback() {
                @Override
                public void onSuccess() {
                    selectMascara();
                }

                @Override
                public void onFailure() {
                    selectMascara();
                }
            });
        } else {
            selectMascara();
        }
    }

    private void selectMascara() {
        // With a mascara selection, the SKU's current palette is selected again. The remaining
        // steps match selectEyelashes, with MASCARA as subType.
        if(mascaraUnit.isSelected()) {
            mascaraUnit.selectPalette(mascaraUnit.getSkuUnit().getPalette());
        }

        if(!mascaraUnit.isSelected()) {
            if (mascaraUnit.isSelected()) {
                mascaraUnit.showIntensity();
            } else {
                setSeekBarVisible(false);
            }
        }
        subType = ItemSubType.MASCARA;

        mascaraUnit.getSkuUnit().hideLoading();
        colorPicker.setSkuId(mascaraUnit.getSkuUnit().getSku().getGuid());
        if(mascaraUnit.recyclerView != null && mascaraUnit.recyclerView.getAdapter() != null)
            RecyclerScrollUnit.scrollToPosition(mascaraUnit.recyclerView, ((SelectableAdapter) mascaraUnit.recyclerView.getAdapter()).getSelectedPosition());
    }

    private boolean isNoSku() {
        // Compares by reference against the NO_SKU constant. Returns false with no effect level.
        return getEditData().getEffectLevel() != null && getEditData().getEffectLevel().getSku() == SkuManager3.NO_SKU;
    }

    private boolean isPerfectSku() {
        // Compares by reference against the PERFECT_SKU constant. Returns false with no effect
        // level, so the tab handlers then skip the built-in SKU branch.
        return getEditData().getEffectLevel() != null && getEditData().getEffectLevel().getSku() == SkuManager3.PERFECT_SKU;
    }

    private String getSkuName() {
        // With no effect level this returns the NONE name, which the tab handlers compare against
        // their own type name.
        return getEditData().getEffectLevel() != null ? getEditData().getEffectLevel().getSku().getType() : ItemSubType.NONE.getName();
    }

    void applyMascaraIfNeeded() {
        // When both units have a selection and PanelDataCenter reports the mascara pattern's guid
        // as supporting eyelashes, the eyelashes SKU takes the mascara pattern.
        if(eyelashesUnit.isSelected() && mascaraUnit.isSelected() && PanelDataCenter.supportsEyelashes(mascaraUnit.getPattern().getGuid())) {
            eyelashesUnit.getSkuUnit().setPattern(mascaraUnit.getPattern());
        }
    }

    void applyEyelashesIfNeeded() {
        // The reverse of applyMascaraIfNeeded: the mascara SKU takes the eyelash pattern when both
        // units have a selection and that pattern supports mascara.
        if(mascaraUnit.isSelected() && eyelashesUnit.isSelected() && PanelDataCenter.supportsMascara(eyelashesUnit.getCurrentPattern().getGuid())) {
            mascaraUnit.getSkuUnit().setPattern(eyelashesUnit.getCurrentPattern());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset on each resume, so the first user tab tap afterwards sends the page-view event
        // again through markTabInteraction.
        tabSelected = false;

        if(needsMenuUpdate) {
            needsMenuUpdate = false;
            Log.trace(TAG, "onResume update eyelashMenu");
            // Both calls pass the no-op callback. They differ only in the second argument, which
            // follows isQuickLaunchEnabled.
            if(isQuickLaunchEnabled()) {
                eyelashesUnit.loadItems(false, true, true, false, EyelashesController.Callback.NO_OP);
            } else {
                eyelashesUnit.loadItems(false, false, true, false, EyelashesController.Callback.NO_OP);
            }
        }
    }

    final void setNeedsMenuUpdate(boolean needsUpdate){
        needsMenuUpdate = needsUpdate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_eyelashes_panel_2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first, because initColorPicker hands the picker the seek bar that
        // initSeekBar creates.
        initViews();
        initColorPicker();
    }

    private void initColorPicker() {
        // Shared by onCompareStart and onCompareEnd, which show and hide a comparison built from
        // createEditLevel.
        final ColorPickerUnit.EditCompareHandler compareHandler = new ColorPickerUnit.EditCompareHandler(this);
        // Each picker callback below works on getActiveSku, so it follows whichever unit subType
        // and the selections make current at call time.
        colorPicker = ColorPickerUnit.createForPanel(this, new ColorPickerContract.NoOpColorPicker() {
            @Override
            public io.reactivex.Completable save() {
                // Records this SKU's palette in ColorSelectionCache, then stores the picked
                // colours as the custom palette.
                SkuUnit2.Palette color = getActiveSku().getPalette();
                ColorSelectionCache.getInstance().addItem(color.getSkuGuid(), color.getGuid());
                return applyPickedColors();
            }

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colorInfos) {
                // The colours go into the edit data's effect level first. Then the active SKU is
                // applied again with the busy indicator on and as final, which renders the full
                // image and adds history.
                saveColors(colorInfos);
                applySku(getActiveSku(), true, true, EyelashesController.Callback.NO_OP);
            }

            @Override
            public void commit() {
                saveColorsToLevel();
                onClose();
            }

            void onClose() {
                // Only mascara shows a palette list, so only its adapter is refreshed after the
                // picker closes.
                if(subType == ItemSubType.MASCARA) {
                    mascaraUnit.getPaletteAdapter().refreshData();
                }
            }

            // Wraps the current edit data in a new DataEditCenter. When PaletteRepository holds
            // saved colours for this palette and pattern pair, the effect level takes them, and
            // the first colour's intensity becomes the level's intensity.
            DataEditCenter createEditLevel() {
                SkuUnit2 sku = getActiveSku();
                YMKPrimitiveData.ColorCountInfo colorObj = sku.getPalette().getData();
                YMKPrimitiveData.ColorSourceInfo patternObj = sku.getPattern().getData();

                DataEditCenter editCenter = new DataEditCenter(getEditData());
                List<YMKPrimitiveData.PrimitiveColor> colors =
                        PaletteRepository.getInstance().getColors(colorObj.getGuid(),  patternObj.getGuid());
                if( !CollectionUtils.isEmpty(colors) ) {
                    DataEditCenter.EffectLevel updatable = editCenter.getEffectLevel();
                    updatable.setColors(colors);
                    updatable.setIntensity( colors.get(0).getIntensity());
                    editCenter.setEffectLevel(updatable);
                }

                return editCenter;
            }

            io.reactivex.Completable applyPickedColors() {
                // The seek bar moves to the intensity of the picker's selected colour. For
                // example, selected index 1 shows the intensity of colour 1.
                final int colorToShow = colorPicker.getColors().get(colorPicker.getSelectedIndex()).getIntensity();
                setSeekBarProgress(colorToShow);

                if(subType == ItemSubType.MASCARA) {
                    // For mascara, the selected swatch takes the picked colours and only its row
                    // is redrawn.
                    if(mascaraUnit.getPaletteAdapter().hasSelectedItem()) {
                        SwatchListAdapter.PaletteItem item = mascaraUnit.getPaletteAdapter().getSelectedItem();
                        item.setColors(colorPicker.getColors());
                        mascaraUnit.getPaletteAdapter().refreshItem(mascaraUnit.getPaletteAdapter().getSelectedPosition());
                    }
                }

                return createPickerRequest(getActiveSku());
            }

            io.reactivex.Completable createPickerRequest(SkuUnit2 sku) {
                YMKPrimitiveData.ColorCountInfo color = sku.getPalette().getData();
                YMKPrimitiveData.ColorSourceInfo pattern = sku.getPattern().getData();

                // The custom palette is stored under the palette data, pattern data, edit context
                // and beauty mode.
                return PanelDataCenter.updateCustomPalette(color, pattern, getEditData().getEditContext(), EyelashesPanel.this.getBeautyMode());
            }

            @Override
            public void onCompareStart() {
                compareHandler.show(colorPicker, createEditLevel());
            }

            @Override
            public void onCompareEnd() {
                compareHandler.hide(colorPicker);
            }

            @Override
            public void onReset() {
                // The saved colours are read before their cache entry is removed below.
                DataEditCenter.EffectLevel beforeReset = createEditLevel().getEffectLevel();

                final List<YMKPrimitiveData.PrimitiveColor> colors = beforeReset.getColors();
                // With no saved colours there is nothing to reset to, so the picker and cache are
                // left alone.
                if(CollectionUtils.isEmpty(colors)) {
                    return;
                }

                updateColorPicker( beforeReset );

                // The session is held for the whole reset and closed in doFinally, on success or
                // failure.
                final Session session = openSession();
                ColorSelectionCache.getInstance().removeItem(beforeReset.getSku().getGuid(), beforeReset.getPaletteGuid());

                // Once the custom palette is stored, the colours read at the start are applied
                // again on the main thread through onColorsChanged. addDisposable ties the
                // subscription to the panel.
                addDisposable(
                        applyPickedColors()
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doFinally(session::close)
                                .subscribe(
                                        () -> resetColors(colors),
                                        error -> logResetError(error)));
            }

            private void resetColors(List<YMKPrimitiveData.PrimitiveColor> colors) throws Exception {
                onColorsChanged(colors);
            }

            private void saveColors(List<YMKPrimitiveData.PrimitiveColor> colorInfos) {
                getEditData().getEffectLevel().setColors(colorInfos);
            }

            private void logResetError(Throwable error) throws Exception {
                Log.e(TAG, "[onReset] failed.", error);
            }

            void saveColorsToLevel() {
                // Does nothing when there is no effect level.
                DataEditCenter.EffectLevel effectLevel = getEditData().getEffectLevel();
                if(effectLevel == null) {
                    return;
                }

                // Saves only when the repository has no palette for this palette and pattern guid
                // pair. Each colour first takes the level's intensity: a level at 60 saves every
                // colour at 60.
                if( !PaletteRepository.getInstance().contains(effectLevel.getPaletteGuid(), effectLevel.getPatternGuid()) ) {
                    List<YMKPrimitiveData.PrimitiveColor> saves = effectLevel.getColors();
                    for(YMKPrimitiveData.PrimitiveColor color : saves) {
                        color.setIntensity( effectLevel.getIntensity());
                    }
                    PaletteRepository.Palette palette =
                            new PaletteRepository.Palette.PaletteBuilder()
                            .setMode(getBeautyMode())
                            .setMajorId(effectLevel.getPaletteGuid())
                            .setMinorId(effectLevel.getPatternGuid())
                            .setColors(saves)
                            .build();
                    PaletteRepository.getInstance().save(palette);
                }
            }

            @Override
            public void onOpenCamera() {
                // Opens the camera for the active SKU. The SKU type, SKU guid and pattern guid go
                // in as extras, and the palette guid goes under both SkuItemGuid and PaletteGuid.
                final SkuUnit2 skuUnit = getActiveSku();
                final YMKPrimitiveData.ColorCountInfo color = skuUnit.getPalette().getData();
                final YMKPrimitiveData.ColorSourceInfo pattern = skuUnit.getPattern().getData();

                startActivity(
                        new Intent(getContext(), CameraActivity.class)
                                .putExtra(getResources().getString(R.string.extra_from_makeup_panel), true)
                                .putExtra("SkuType", getBeautyMode().getFeatureType().toString())
                                .putExtra("SkuGuid", skuUnit.getSku().getGuid())
                                .putExtra("SkuItemGuid", color.getGuid())
                                .putExtra("PatternGuid", pattern.getGuid())
                                .putExtra("PaletteGuid", color.getGuid())
                                .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
            }
        });

        // The picker and the panel drive the same single seek bar.
        colorPicker.setSeekBars(new SeekBarUnit[]{seekBarUnit});

        // With an effect level already present, the picker starts from its colours.
        if( getEditData().getEffectLevel() != null) {
            updateColorPicker(getEditData().getEffectLevel());
        }
    }

    public void updateColorPicker(DataEditCenter.EffectLevel effectLevel) {
        // Expects a non-null level. With NO_SKU the buttons are disabled and the picker's colours
        // are left as they were. Any other SKU loads the level's colours and enables the buttons.
        if( effectLevel.getSku() != SkuManager3.NO_SKU) {
            colorPicker.setColors( effectLevel.getColors() );
            colorPicker.setButtonsEnabled(true);
        } else {
            colorPicker.setButtonsEnabled(false);
        }
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        final SessionState sessionState = event.getSessionState();
        // Unchanged events stop here, after the superclass has already handled them.
        if ( !event.hasChanged()) {
            return;
        }

        // loadSubTypeFromTemplate sets subType first, then the template's own sub type overwrites
        // it. Any value other than EYELASHES or MASCARA takes the default branch.
        MakeupTemplate template = MakeupTemplate.forSession(sessionState, BeautyMode.EYE_LASHES);
        loadSubTypeFromTemplate(template);
        subType = template.getSubType();
        switch (subType) {
        case EYELASHES:
            // Eyelashes is restored first. If exactly one unit then has a selection, mascara
            // follows the eyelash pattern and selects its palette again; otherwise mascara's
            // selection is cleared. The seek bar is then restored and bound to the eyelashes SKU.
            eyelashesUnit.restoreState(sessionState, new EyelashesController.Callback() {
                @Override
                public void onFinished() {
                    if (isExactlyOneUnitActive()) {
                        mascaraUnit.selectPattern(eyelashesUnit.getCurrentPattern());
                        mascaraUnit.selectPalette(mascaraUnit.getPalette());
                    } else {
                        mascaraUnit.clearSelection();
                    }
                    restoreSession(sessionState, eyelashesUnit.getSkuUnit());
                }
            });
            break;
        case MASCARA:
            // The mirror case: when exactly one unit has a selection after the mascara restore,
            // the eyelashes unit selects and applies the mascara pattern; otherwise its selection
            // is cleared.
            mascaraUnit.restoreState(sessionState, new MascaraPanel.NoOpCallback() {
                @Override
                public void onFinished() {
                    if (isExactlyOneUnitActive()) {
                        eyelashesUnit.selectPattern(mascaraUnit.getPattern());
                        eyelashesUnit.applySelection(true);
                    } else {
                        eyelashesUnit.clearSelection();
                    }
                    restoreSession(sessionState, mascaraUnit.getSkuUnit());
                }
            });
            break;
        default:
            // The two units restore one after the other, the status guids are cleared, and the
            // seek bar is restored against the eyelashes SKU.
            eyelashesUnit.restoreState(sessionState, new EyelashesController.Callback() {
                @Override
                public void onFinished() {
                    mascaraUnit.restoreState(sessionState, new MascaraPanel.NoOpCallback() {
                        @Override
                        public void onFinished() {
                            updateStatusGuids("", "");
                            restoreSession(sessionState, eyelashesUnit.getSkuUnit());
                        }
                    });
                }
            });
            break;
        }
    }

    private void restoreSession(SessionState sessionState, SkuUnit2 unit) {
        // Returns early without a session edit centre or effect level. Otherwise the seek bar
        // takes the session intensity, the Stylist is loaded at that intensity, and the seek bar
        // is bound to the unit.
        if (sessionState.getEditCenter() == null ||
                sessionState.getEditCenter().getEffectLevel() == null ) {
            return;
        }

        setSeekBarProgress(readIntensity(sessionState.getEditCenter()));
        applyPatternSku(unit.getPattern(), unit.getPalette(), getSeekBarProgress(), EyelashesBasePanel.FinishListener.EMPTY );
        bindSkuUnit(unit);
    }

    private void applyPatternSku(final SkuUnit2.Pattern2 pattern,
                                  final SkuUnit2.Palette item, final int intensity, final EyelashesBasePanel.FinishListener finishListener) {
        // Pattern and palette go to the Stylist at once. Colours and the intensity follow only
        // after loadColorItems completes, inside a CloseableTask holding an open session, and
        // finishListener runs after them.
        final Stylist stylist = Stylist.getInstance();
        stylist.setPattern(pattern);
        stylist.setPalette(item);

        FutureUtils.addCallback(EyelashesBasePanel.loadColorItems(item.getData()),
                new EyelashesBasePanel.CloseableTask(openSession()) {
                    @Override
                    public void onSuccess(Object result) {
                        onColorsLoaded((List) result);
                    }

                    public void onColorsLoaded(List<YMKPrimitiveData.PrimitiveColor> colorObjs) {
                        stylist.setColors(colorObjs);

                        // The Stylist gets a one-entry intensity list; an intensity of 40 gives
                        // [40].
                        List<Integer> intensities = new ArrayList<>();
                        intensities.add(intensity);
                        stylist.setIntensities(intensities);
                        finishListener.onFinished();
                    }
                });

    }

    private void updateTabForSubType(ItemSubType subtype) {
        Log.trace(TAG, "subtype: " + subtype);
        Log.trace(TAG, "mTab.getSelectedMode(): " + tabUnit.getSelectedSubType());
        // Selects the tab that matches subtype unless it is already selected. NONE changes
        // nothing.
        if(subtype == ItemSubType.EYELASHES && (!tabUnit.hasSelectedTab() || tabUnit.getSelectedSubType() != ItemSubType.EYELASHES)) {
            tabUnit.selectTab(tabUnit.eyelashesTab);
        } else if(subtype == ItemSubType.MASCARA && (!tabUnit.hasSelectedTab() || tabUnit.getSelectedSubType() != ItemSubType.MASCARA)) {
            tabUnit.selectTab(tabUnit.mascaraTab);
        }
    }

    private static int readIntensity(DataEditCenter editCenter){
        DataEditCenter.EffectLevel editableData = editCenter.getEffectLevel();
        // Returns 75 when the edit centre has no effect level.
        return editableData == null ? 75 : editableData.getIntensity();
    }

    private void initViews() {
        // Runs from onActivityCreated, once getView() exists for the seek bar, the units and the
        // tabs to find their views.
        initSeekBar();
        initEyelashesUnit();
        initMascaraUnit();
        initTabs();
    }

    private void initSeekBar(){
        // Only user drags apply anything; programmatic setProgress calls are only logged. While
        // the thumb is tracking, isFinal is false and just a preview renders. Releasing applies
        // once more with the full image and history.
        seekBarUnit = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int val, boolean isFromUser, boolean isTracking) {
                Log.d(TAG, "[onProgressChanged] progress:" + val + " fromUser:" + isFromUser + " isTracking:" + isTracking);
                if( isFromUser ) {
                    logApplyEvent();
                    // When exactly one unit is selected, the drag applies to that selected unit's
                    // sku.
                    SkuUnit2 sku = isExactlyOneUnitActive()
                    ? (isEyelashesUnitSelected() ? eyelashesUnit.getSkuUnit() : mascaraUnit.getSkuUnit())
                            : getActiveSku();
                    applySku(sku, false, !isTracking, EyelashesBasePanel.FinishCallback.EMPTY);
                }
            }
        };
        // Work started from the seek bar shows the PROCESSING message.
        seekBarUnit.setActionHandler(WorkUnits.forPanel(this)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .build());

        setSeekBarProgress( readIntensity(getEditData()) );
    }

    private boolean isExactlyOneUnitActive() {
        // Exclusive or of the two selections: true for exactly one selection, false for both or
        // neither.
        return (isEyelashesUnitSelected() && !isMascaraUnitSelected())
                || (!isEyelashesUnitSelected() && isMascaraUnitSelected());
    }
    private SkuUnit2 getInactiveSku() {
        // Returns the eyelashes SKU when eyelashes has no selection, otherwise mascara's. With
        // exactly one unit selected, that is the unselected one.
        return !isEyelashesUnitSelected()
                ? eyelashesUnit.getSkuUnit()
                : mascaraUnit.getSkuUnit();
    }

    private SkuUnit2 getActiveSku() {
        // Prefers the unit matching subType if that unit has a selection. Otherwise it returns
        // eyelashes if selected, else mascara, even when mascara has no selection. Example:
        // subType MASCARA with only eyelashes selected fails both checks and returns eyelashes.
        Log.trace(TAG, "current item subtype: " + subType);
        if(eyelashesUnit.isSelected() && subType == ItemSubType.EYELASHES) {
            return eyelashesUnit.getSkuUnit();
        }
        if(mascaraUnit.isSelected() && subType == ItemSubType.MASCARA) {
            return mascaraUnit.getSkuUnit();
        }
        return eyelashesUnit.isSelected()
                ? eyelashesUnit.getSkuUnit()
                : mascaraUnit.getSkuUnit();
    }

    private void initTabs() {
        viewFlipper = (ViewFlipper) findView(R.id.viewFlipper_2);
        tabUnit = new EyelashTabUnit(getView()) {
            @Override
            void onEyelashesTabChanged( View eyelashesButton, int tabNum, boolean isUserInvoked) {
                // The flipper follows every tab change, including programmatic selectTab calls.
                // Only user taps go on to log and apply SKUs.
                viewFlipper.setDisplayedChild(tabNum);
                if( !isUserInvoked )
                    return;

                markTabInteraction();
                onEyelashesTabSelected();
            }

            @Override
            void onMascaraTabChanged( View mascaraButton, int tabNum, boolean isUserInvoked) {
                viewFlipper.setDisplayedChild(tabNum);
                if( !isUserInvoked )
                    return;

                markTabInteraction();
                onMascaraTabSelected();
            }

            private void markTabInteraction() {
                // Only the first user tap since resume sends the page-view event, through the
                // listener's onDismiss.
                if( !tabSelected ) {
                    tabSelected = true;
                    skuPanelListener.onDismiss();
                }
            }
        };

        tabUnit.setupClickListeners();
        // Stays disabled until combineSelection enables the tabs.
        tabUnit.setTabsEnabled(false);
    }

    private void initEyelashesUnit() {
        eyelashesUnit = new EyelashesController(
                this,
                getView());
    }

    private void initMascaraUnit() {
        mascaraUnit = new MascaraPanel(
                this,
                getView());
    }

    private void loadSubTypeFromTemplate(MakeupTemplate template) {
        // With session data the template decides: MASCARA stays MASCARA, and anything else becomes
        // EYELASHES. Without session data, detectSubType chooses from the units.
        if(hasSessionData()) {
            subType = template.getSubType() == ItemSubType.MASCARA
                    ? ItemSubType.MASCARA
                    : ItemSubType.EYELASHES;
        } else {
            subType = detectSubType();
        }
    }

    private ItemSubType detectSubType() {
        // Resources outrank visibility, and eyelashes wins ties. Both units with resources gives
        // EYELASHES. Neither with resources and only mascara visible gives MASCARA. Every other
        // case gives EYELASHES.
        boolean eyelashesVisible = !eyelashesUnit.getSkuUnit().isHidden();
        boolean mascaraVisible = !mascaraUnit.getSkuUnit().isHidden();

        boolean eyelashesHasResources = eyelashesUnit.hasResources();
        boolean mascaraHasResources = mascaraUnit.hasResources();

        if(eyelashesHasResources || mascaraHasResources) {
            return eyelashesHasResources
                    ? ItemSubType.EYELASHES
                    : ItemSubType.MASCARA;
        }

        return mascaraVisible && !eyelashesVisible
                ? ItemSubType.MASCARA
                : ItemSubType.EYELASHES;
    }

    private boolean hasSessionData() {
        return getEditData().getEffectLevel() != null;
    }

    private void setSeekBarProgress(int seekBarProgress) {
        seekBarUnit.setProgress(seekBarProgress);
    }

    private int getSeekBarProgress(){
        int value = seekBarUnit.getProgress();
        return value;
    }

    private void applySessionToUnit(
            final SkuUnit2 sku,
            final EyelashesBasePanel.FinishListener listener) {

        // Writes the effect level the following task uses, and listener runs once it is set in
        // either branch.
        final DataEditCenter editCenter = getEditData();

        // With neither unit busy, the Stylist builds the level and the seek bar sets its
        // intensity. With either unit busy, the sku's palette colours load first, and a NO_SKU
        // level holding the sku's pattern and palette guids, those colours and the seek bar
        // intensity is written instead.
        if( !isAnyUnitBusy() ) {
            DataEditCenter.EffectLevel updatable = Stylist.getInstance().createEffectLevel();
            updatable.setIntensity(getSeekBarProgress());
            editCenter.setEffectLevel(updatable);
            listener.onFinished();

        } else {

            FutureUtils.addCallback(
                    EyelashesBasePanel.loadColorItems(sku.getPalette().getData()),
                    new EyelashesBasePanel.CloseableTask(openSession()) {
                        @Override
                        public void onSuccess(Object result) {
                            onColorsLoaded((List) result);
                        }

                        public void onColorsLoaded(List<YMKPrimitiveData.PrimitiveColor> colorObjs) {
                            // requireNonNull makes a null colour list throw here in the callback,
                            // before the level is built.
                            final DataEditCenter.EffectLevel level
                                    = new DataEditCenter.EffectLevel(
                                    SkuManager3.NO_SKU,
                                    sku.getPattern().getGuid(),
                                    sku.getPalette().getGuid(),
                                    null,
                                    Objects.requireNonNull(colorObjs),
                                    getSeekBarProgress());
                            level.setIntensity(getSeekBarProgress());
                            editCenter.setEffectLevel(level);
                            listener.onFinished();
                        }
                    }); }
    }

    private void setSeekBarVisible(boolean visible) {
        seekBarUnit.setVisibility(
                visible ? View.VISIBLE : View.GONE);
    }

    final boolean isQuickLaunchEnabled() {
        DataEditCenter.EffectLevel level = getEditData().getEffectLevel();
        // True when there is no effect level, otherwise whether its SKU is the perfect SKU.
        return level != null ? SkuManager3.isPerfectSku(level.getSku()) : true;
    }

    final SeekBarUnit getSeekBarUnit() {
        return seekBarUnit;
    }

    final String getSkuGuid() {
        DataEditCenter.EffectLevel level = getEditData().getEffectLevel();
        // Returns the effect level's palette guid, or an empty string when there is no level.
        return level != null ? level.getPaletteGuid() : "";
    }

    final String getPatternGuid() {
        DataEditCenter.EffectLevel level = getEditData().getEffectLevel();
        return level != null ? level.getPatternGuid() : "";
    }

    final void applyIntensity(SkuUnit2 skuItem, boolean needTryReadSessionIntensity) {
        // The session intensity is kept only when needTryReadSessionIntensity is true and the SKU
        // is a mascara SKU; otherwise the seek bar's value is used. Example: true with an
        // eyelashes SKU uses the seek bar.
        int intensity = readIntensity(getEditData());
        if (!needTryReadSessionIntensity || !skuItem.isMascaraSku()) {
            intensity = seekBarUnit.getProgress();
        }

        Log.trace(TAG, "lastIntensity: " + intensity);
        SkuUnit2.PaletteQuery query = new SkuUnit2.PaletteQuery.Builder().setIntensity(intensity).build();

        final EyelashesPanel panel = this;
        // The palette lookup runs on the database scheduler, and the found palette's intensity
        // lands on the seek bar on the main thread. Errors go to the default Rx handler.
        addDisposable(  Single.fromCallable((Callable<Integer>) () -> fetchIntensity(skuItem, query))
                .subscribeOn( YmkDatabase.queryScheduler )
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe( (io.reactivex.functions.Consumer<Integer>) integer -> { panel.onIntensityLoaded(integer);} ,
                        RxErrorHandlers.DEFAULT) );
    }

    private static Integer fetchIntensity(SkuUnit2 skuItem, SkuUnit2.PaletteQuery query) throws Exception {
        return skuItem.findPalette(query).getIntensity();
    }

    private void onIntensityLoaded(Integer integer) throws Exception {
        Log.trace(TAG, "intensity from sku: " + integer);
        setSeekBarProgress(integer);
    }

    /**
     * Binds the seek bar to getInactiveSku's unit when exactly one unit is selected, otherwise to
     * getActiveSku's.
     */
    final void updateSeekBarVisibility() {
        bindSkuUnit(
                isExactlyOneUnitActive()
                        ? getInactiveSku()
                        : getActiveSku());
    }

    final void applySku(
            final SkuUnit2 skuItem,
            final boolean showBusy,
            final boolean isFinal,
            final EyelashesBasePanel.FinishCallback callback
    ) {
        // The seek bar is rebound before anything is applied, so it tracks the unit selections as
        // they stand now.
        updateSeekBarVisibility();

        Log.trace(TAG, "skuUnit subType: " + subType);

        final SkuUnit2.Pattern2 pattern = skuItem.getPattern();
        final SkuUnit2.Palette item = skuItem.getPalette();
        // True for a mascara SKU when eyelashes has no selection and neither unit is busy.
        boolean noEyelashUnitSelected =skuItem.isMascaraSku()
                && !eyelashesUnit.isSelected()
                && !isAnyUnitBusy();
        // In that case the eyelashes unit's default pattern replaces the sku's own pattern, and
        // both units select it. The built-in eyelash SKU is applied first, and the step continues
        // on success or failure.
        if ( noEyelashUnitSelected) {
            if (!eyelashesUnit.isSelected()) {
                eyelashesUnit.getSkuUnit().applyBuiltinSku(false, new SkuUnit2.ChangeCallback() {
                    @Override
                    public void onSuccess() {
                        useDefaultPattern();
                    }

                    @Override
                    public void onFailure() {
                        useDefaultPattern();
                    }

                    private void useDefaultPattern() {
                        SkuUnit2.Pattern2 defaultPattern = eyelashesUnit.getDefaultPattern();
                        Log.trace(TAG, "skuUnit patternHolder - choose default mascara pattern: " + defaultPattern.getGuid());
                        mascaraUnit.selectPattern(defaultPattern);
                        selectAndGoToEyelash(defaultPattern);
                        applyPatternAndSku(skuItem, showBusy, isFinal, defaultPattern, item, callback);
                    }
                });
            } else {
                SkuUnit2.Pattern2 defaultPattern = eyelashesUnit.getDefaultPattern();
                Log.trace(TAG, "skuUnit patternHolder - choose default mascara pattern: " + defaultPattern.getGuid());
                mascaraUnit.selectPattern(defaultPattern);
                selectAndGoToEyelash(defaultPattern);
                applyPatternAndSku(skuItem, showBusy, isFinal, defaultPattern, item, callback);
            }
        } else {
            applyPatternAndSku(skuItem, showBusy, isFinal, pattern, item, callback);
        }
    }

    private void applyPatternAndSku(
            final SkuUnit2 sku,
            final boolean showBusy,
            final boolean isFinal,
            final SkuUnit2.Pattern2 pattern,
            final SkuUnit2.Palette palette,
            final EyelashesBasePanel.FinishCallback finishCallback)
    {
        Log.trace(TAG, "skuUnit patternHolder: " + pattern.getGuid());
        // Steps chained by callbacks. First the Stylist gets pattern, palette and colours. Next
        // the status guids update, and hand-picked colours override the loaded ones at the first
        // colour's intensity. Then applySessionToUnit writes the effect level. Last the picker
        // refreshes and a task runs.
        applyPatternSku(pattern,
                palette,
                getSeekBarProgress(),
                new EyelashesBasePanel.FinishListener() {
                    @Override
                    public void onFinished() {
                        updateStatusGuids(palette.getGuid(), pattern.getGuid());
                        if( colorPicker.hasCustomColors()) {
                            final Stylist stylist = Stylist.getInstance();
                            stylist.setColors(colorPicker.getColors());
                            List<Integer> intensities = new ArrayList<Integer>();
                            intensities.add(colorPicker.getColors().get(0).getIntensity());
                            stylist.setIntensities(intensities);
                        }

                        applySessionToUnit(
                                sku,
                                new EyelashesBasePanel.FinishListener() {
                                    @Override
                                    public void onFinished() {
                                        updateColorPicker(getEditData().getEffectLevel());

                                        try {
                                            // When showBusy is set, a session is opened and
                                            // tracked as the active task.
                                            if (showBusy) {
                                                trackBusyIndicator(showBusyIndicator(BusyIndicatorDialog.Text.PROCESSING.stringResId));
                                            }

                                            // Any earlier task is reset before the new one is
                                            // built.
                                            Stylist.getInstance().resetTask();

                                            // Every apply renders a preview; a final apply also
                                            // renders the full image and adds a history entry.
                                            final BeautifierTaskInfo.Builder builder = BeautifierTaskInfo.builder().preview();
                                            if (isFinal) {
                                                builder.fullImage().withHistory();
                                            }

                                            final BeautifierTaskInfo info = builder.build();
                                            final boolean behavesNormally = Stylist.getInstance().applyTask(info);
                                            // When applyTask returns false, the busy task begun
                                            // above is finished here.
                                            if( !behavesNormally && showBusy)
                                            {
                                                hideBusyIndicator();
                                            }
                                        }catch (Throwable error) {
                                            Log.warn(TAG, "updatePreviewWithSku", error);
                                        }

                                        finishCallback.onFinished();
                                    }
                                });
                    }
                });
    }

    private static void updateStatusGuids(String paletteGuid, String patternGuid) {
        // Empty strings clear both guids, as the default restore branch and clearSelectionState
        // pass.
        StatusManager.getInstance().setPaletteGuid(paletteGuid);
        StatusManager.getInstance().setPatternGuid(patternGuid);
    }

    final boolean areBothUnitsBusy() {
        // True only when both units report busy, whereas isAnyUnitBusy below needs just one.
        return eyelashesUnit.isBusy() && mascaraUnit.isBusy();
    }

    private boolean isAnyUnitBusy() {
        return eyelashesUnit.isBusy() || mascaraUnit.isBusy();
    }

    final boolean isNeitherUnitEnabled() {
        return !eyelashesUnit.isSelected() && !mascaraUnit.isSelected();
    }

    final boolean isMascaraSingleItem() {
        return mascaraUnit.isSingleItem();
    }

    final boolean isEyelashesActive() {
        return eyelashesUnit.isSelected() && eyelashesUnit.isSelected();
    }

    final boolean isMascaraColorSelected() {
        return mascaraUnit.isSelected();
    }

    final boolean isEyelashesBusy() {
        return eyelashesUnit.isBusy();
    }

    final boolean isMascaraBusy() {
        return mascaraUnit.isBusy();
    }

    final boolean isEyelashesUnitSelected() {
        return eyelashesUnit.isSelected();
    }

    final boolean isMascaraUnitSelected() {
        return mascaraUnit.isSelected();
    }

    final SkuUnit2.Pattern2 getEyelashesPattern() {
        return eyelashesUnit.getPattern();
    }

    final SkuUnit2.Palette getMascaraItem() {
        return mascaraUnit.getPalette();
    }

    final SkuUnit2.Pattern2 getSelectedEyelashesPattern() {
        return eyelashesUnit.getSelectedPattern();
    }

    final void resetEyelashes() {
        eyelashesUnit.reset();
    }

    final void resetMascara() {
        mascaraUnit.reset();
    }

    final void clearEyelashesPreview() {
        eyelashesUnit.clearSelection();
    }

    final void clearMascaraPreview() {
        mascaraUnit.clearSelection();
    }

    final void refreshEyelashesState() {
        eyelashesUnit.refresh();
    }

    final void resetEyelashesPattern() {
        eyelashesUnit.resetPattern();
    }

    final void clearMascaraPattern() {
        mascaraUnit.clearPattern();
    }

    final void finishEyelashesSelection() {
        eyelashesUnit.getSkuUnit().finishSelection();
    }

    final void resetMascaraPattern() {
        mascaraUnit.resetPattern();
    }

    final void selectAndGoToEyelash(final SkuUnit2.Pattern2 pattern) {
        // Selects the pattern in the eyelashes unit and applies that selection.
        Log.trace(TAG, "selectAndGoToEyelash");
        eyelashesUnit.selectPattern(pattern);
        eyelashesUnit.applySelection(true);
    }

    final void applyPaletteToEyelashes(final SkuUnit2.Palette palette) {
        // The palette is passed on only when the eyelashes unit already has a selection.
        if(eyelashesUnit.isSelected()) {
            eyelashesUnit.selectPalette(palette);
        }

    }

    final void applyPatternToMascara(final SkuUnit2.Pattern2 pattern) {
        // The pattern is passed on only when the mascara unit already has a selection.
        if(mascaraUnit.isSelected()) {
            mascaraUnit.selectPattern(pattern);
        }
    }

    // ---- what the two units (EyelashesController, MascaraPanel) ask of their host ----

    private final List<SkuUnit2.ChangeCallback> readyWaiters = new ArrayList<>();
    /**
     * Set by onSessionReady and not cleared anywhere in this class.
     */
    private boolean applyReady;
    /**
     * Set by startEditing; nothing in this class clears it.
     */
    private boolean editing;

    /** The tab the unit being built sits under; 0 before the tabs exist. */
    final int getPanelPosition() {
        // Math.max turns the -1 that getSelectedIndex reports for no tab into 0.
        return tabUnit == null ? 0 : Math.max(0, tabUnit.getSelectedIndex());
    }

    /** A unit's SKU changed: the seek bar follows the unit that now applies. */
    final void notifySkuChanged() {
        updateSeekBarVisibility();
    }

    final void showTutorialButton() {
        setupTutorialButton();
    }

    /** With nothing from the session (the original image), the units select their default entry. */
    final boolean shouldSelectDefault() {
        return isFromOriginal;
    }

    final void dismissPopups() {
        eyelashesUnit.getSkuUnit().hidePanel();
        mascaraUnit.getSkuUnit().hidePanel();
    }

    /** After the More page the eyelashes menu is reloaded on resume. */
    final void setMoreClicked(boolean moreClicked) {
        setNeedsMenuUpdate(moreClicked);
    }

    static void onItemClicked() {
        // Records a user apply event for the analytics.
        logApplyEvent();
    }

    /** An eyelashes item is about to be applied: eyelashes becomes the current sub type. */
    final void prepareApply() {
        subType = ItemSubType.EYELASHES;
    }

    /** The editor's session takes applies once its photo is loaded (or the session reported ready). */
    final boolean isApplyReady() {
        return applyReady || getEditViewActivity().isLoaded();
    }

    /** Runs the callback once the editor session is ready (at once when it already is). */
    final void waitUntilReady(SkuUnit2.ChangeCallback callback) {
        if (isApplyReady()) {
            callback.onSuccess();
        } else {
            // Queued callbacks run in order on onSessionReady. Only onSuccess is ever called on
            // them here.
            readyWaiters.add(callback);
        }
    }

    @Override
    public void onSessionReady() {
        super.onSessionReady();
        applyReady = true;
        // The list is copied and cleared before the loop. A callback that calls waitUntilReady
        // then runs at once, because applyReady is already true, and never alters the list being
        // iterated.
        List<SkuUnit2.ChangeCallback> waiters = new ArrayList<>(readyWaiters);
        readyWaiters.clear();
        for (SkuUnit2.ChangeCallback waiter : waiters) {
            waiter.onSuccess();
        }
    }

    /** Colours picked by hand are dropped by a new pattern, so the change is confirmed first. */
    final boolean needsConfirm() {
        return colorPicker != null && colorPicker.hasCustomColors();
    }

    /** Applies the change; the picked colours give way to the new pattern's colours. */
    final void confirmChange(Runnable apply) {
        apply.run();
    }

    final boolean isEditing() {
        return editing;
    }

    final void startEditing() {
        // Leaving the original image means the units stop selecting their default entries.
        editing = true;
        setFromOriginal(false);
    }

    final void setPattern(SkuUnit2.Pattern2 pattern) {
        Stylist.getInstance().setPattern(pattern);
    }

    final void updateSku(SkuUnit2 sku, boolean needTryReadSessionIntensity) {
        applyIntensity(sku, needTryReadSessionIntensity);
    }

    final void notifySelectionChanged() {
        updateSeekBarVisibility();
        updateButtons();
    }

    final void clearSelectionState() {
        updateStatusGuids("", "");
    }

    final void hideSliders() {
        setSeekBarVisible(false);
    }

    final void updateButtons() {
        // Null-checked because the picker is created after the units in onActivityCreated. The
        // buttons follow whether an effect level exists.
        if (colorPicker != null) {
            colorPicker.setButtonsEnabled(hasSessionData());
        }
    }

    final void setupImageViewer() {
        refreshEditor();
    }

    /** Refreshes the eyelashes unit when it has a selection; false when there is none to refresh. */
    final boolean resetEditingSession() {
        if (!eyelashesUnit.isSelected()) {
            return false;
        }
        eyelashesUnit.refresh();
        return true;
    }

    /** The seek bar drives the intensity of this unit's SKU. */
    private void bindSkuUnit(SkuUnit2 unit) {
        unit.bindSeekBars(seekBarUnit, null);
    }

    private void showErrorDialog() {
        eyelashesUnit.refresh();
    }

    private void showBusyState() {
        mascaraUnit.refresh();
    }

    private Session showBusyIndicator(int messageRes) {
        // Opens a panel session that stands for the busy indicator.
        return openSession();
    }

    /** The busy indicator stays until the task's result comes back (onTaskResult ends the task). */
    private void trackBusyIndicator(Session session) {
        beginTask(session);
    }

    private void hideBusyIndicator() {
        finishActiveTask();
    }

    ColorPickerUnit getColorPicker() {
        return colorPicker;
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        return skuPanelListener;
    }

    static void logApplyEvent() {
        YMKApplyBaseEvent.recordUserApply();
    }

    /**
     * Two-tab FeatureTabUnit whose handlers the panel supplies as an anonymous subclass. Those
     * handlers pass the tabNum they receive to the ViewFlipper.
     */
    abstract static class EyelashTabUnit extends FeatureTabUnit {
        private final FeatureTabUnit.Tab eyelashesTab = new FeatureTabUnit.Tab(R.id.eyelashes_panel_view) {

            @Override
            protected String getTabName() {
                return "eyelashes";
            }

            @Override
            public void onTabSelected(View button, int tabNum, boolean isUserInvoked) {
                onEyelashesTabChanged(button, tabNum, isUserInvoked);
            }
        };

        private final FeatureTabUnit.Tab mascaraTab = new FeatureTabUnit.Tab(R.id.eyelashes_panel_view_2) {
            @Override
            protected String getTabName() {
                return "mascara";
            }

            @Override
            public void onTabSelected(View button, int tabNum, boolean isUserInvoked) {
                onMascaraTabChanged(button, tabNum, isUserInvoked);
            }
        };

        /**
         * Fixed order, eyelashes then mascara, for the tab list this unit returns.
         */
        private final List<FeatureTabUnit.Tab> tabs
                = Arrays.asList(eyelashesTab, mascaraTab);

        EyelashTabUnit(View parentView) {
            super(parentView);
        }

        @Override
        protected List<FeatureTabUnit.Tab> getTabs() {
            return tabs;
        }

        final boolean hasSelectedTab() {
            return getSelectedIndex() != -1;
        }

        final ItemSubType getSelectedSubType() {
            // Any index other than the eyelashes tab's, including -1 for none, reports MASCARA.
            // Check hasSelectedTab first when that matters, as updateTabForSubType does.
            return getSelectedIndex() == indexOf(eyelashesTab)
                    ? ItemSubType.EYELASHES
                    : ItemSubType.MASCARA;
        }

        abstract void onEyelashesTabChanged(View eyelashesButton, int tabNum, boolean isUserInvoked);

        abstract void onMascaraTabChanged(View mascaraButton, int tabNum, boolean isUserInvoked);
    }
}
