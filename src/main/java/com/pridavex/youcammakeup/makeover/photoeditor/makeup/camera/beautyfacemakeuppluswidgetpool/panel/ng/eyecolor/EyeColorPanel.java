/*
 * Runs the eye-contact editing panel. It has a pattern list, a palette list, an opacity seek bar,
 * a colour-intensity seek bar, an SKU selector and a custom colour picker, and all of them feed
 * one EyeContactData record held in the panel's DataEditCenter. A row tap, a seek-bar drag, a
 * picker edit, an SKU switch or a session state change updates that record and then calls
 * refreshPreview, which hands a DataEditCenter built from the edit data to the Stylist for
 * rendering. Pattern and palette lists load through RxJava chains that read SKU data on an io
 * thread and touch adapters on the main thread. onActivityCreated must run setupToolbar before
 * resolveTemplate, and onTemplateChosen later builds both recyclers and the first preview.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyecolor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.debug.NotAnError;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import w.BarrierView;
import ui.dialogs.BusyIndicatorDialog;

/**
 * Most fields stay null until onActivityCreated assigns them (seek bars, SKU units, tabs, colour
 * picker) or onTemplateChosen assigns them (recyclers and adapters).
 */
public final class EyeColorPanel extends EditingSessionPanel {

    private final static String LOG_TAG = "EyeColorPanel";

    /**
     * Set in setupPatternRecycler during onTemplateChosen. The tab callbacks null-check it because
     * a tab can be tapped before that point.
     */
    private RecyclerView patternRecycler = null;
    private EyeColorPatternAdapter patternAdapter = null;
    private RecyclerView paletteRecycler = null;
    private EyeColorPaletteAdapter paletteAdapter = null;

    /**
     * Colour-intensity bar, built as an IntegerSeekBar in updateUndoButton and registered with
     * SkuUnit2 as seek bar 0.
     */
    private SeekBarUnit paletteSeekBar = null;
    /**
     * Opacity bar, built as a FloatSeekBar in updateUndoButton and registered with SkuUnit2 as
     * seek bar 1.
     */
    private SeekBarUnit patternSeekBar = null;

    /**
     * Holds the chosen SKU, pattern and palette, which several methods read back through
     * getSelectedPattern and getSelectedPalette. skuPanelListener also returns it as the primary
     * SKU panel.
     */
    SkuUnit2 skuUnit = null;
    /**
     * Wraps patternAdapter with SKU item deletion and focus handling. It is built from skuUnit's
     * panel, so it can only be created after setupQuickLaunch.
     */
    private SkuUnit skuHelper = null;

    private EyeColorTabUnit tabUnit = null;

    /**
     * Its children are switched by tab position, and onSkuChanged forces child 0.
     */
    private ViewFlipper viewFlipper = null;
    /**
     * Created in resolveTemplate. When it holds custom colours, refreshPreview takes colours from
     * it rather than from the edit state.
     */
    private ColorPickerUnit colorPicker;

    /**
     * True when the chosen template's target is a DownloadUseUtils.UseTemplate.
     * applyPatternAndPalettes clears it the first time it uses the template's palette, so it takes
     * effect once.
     */
    private boolean fromTemplate;

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    protected Completable onTemplateChosen(MakeupTemplate template) {
        // The returned Completable completes as soon as the setup steps run and does not wait for
        // the preview chain. finishSessionSetup runs only when that separately subscribed chain
        // completes, so seek bars and tab visibility are synced after both lists are filled.
        return applySkuTemplate(skuUnit)
                .flatMapCompletable(templateResult -> {
                    // Set before buildPreviewChain below, because applyPatternAndPalettes reads it
                    // while choosing a palette.
                    fromTemplate = template.getTarget() instanceof DownloadUseUtils.UseTemplate;
                    // Ties the picker's stored colours to the SKU that the template just selected.
                    colorPicker.setSkuId(skuUnit.getSkuMetadata().getGuid());
                    updateUndoButton();
                    setupPatternRecycler();
                    setupPaletteRecycler();
                    // buildPreviewChain(templateResult) applies the selected pattern only when
                    // templateResult is true and a pattern row is selected. Otherwise it only
                    // refreshes the palette list.
                    buildPreviewChain(templateResult).subscribe(RxActions.onComplete(this::finishSessionSetup));
                    return Completable.complete();
                });
    }

    /**
     * Called on the main thread after the first preview chain completes. It pushes the edit-state
     * values into the seek bars, refreshes the before view, then shows or hides the tabs based on
     * whether an SKU exists.
     */
    private void finishSessionSetup() throws Exception {
        syncSeekBars();
        showBeforeState(skuUnit);
        setupLaunchViewStub();
    }

    private void syncSeekBars() {
        DataEditCenter.EyeContactData editState = getCurrentEditState();
        // Both values are floats and the int cast truncates them, so an intensity of 40.7 is shown
        // as 40.
        int colorIntensity = (int) editState.getColorIntensity();
        int opacity = (int) editState.getOpacity();
        patternSeekBar.setProgress(opacity);
        paletteSeekBar.setProgress(colorIntensity);
    }

    /**
     * Creates the colour picker with callbacks bound to this panel's edit state, hands it both
     * seek bars, and loads the existing eye-contact colours into it if a record already exists.
     */
    private void resolveTemplate() {
        // A single handler is shared by onCompareStart and stopCompare, so show and hide act on
        // the same comparison.
        ColorPickerUnit.EditCompareHandler compareHandler = new ColorPickerUnit.EditCompareHandler(this);

        colorPicker = ColorPickerUnit.createForPanel(this, new ColorPickerContract.NoOpColorPicker() {
            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colorList) {
                // The list is ignored. Any colour change forces a full render with quick apply,
                // history and cache enabled.
                refreshPreview(true, true);
            }

            @Override
            public Completable save() {
                // Records this SKU and pattern pair as user-coloured before applySelection pushes
                // the picker colours into the palette item.
                ColorSelectionCache.getInstance().addItem(getCurrentEditState().getSkuMetadata().getGuid(), getCurrentEditState().getPatternGuid());
                return applySelection();
            }

            @Override
            public void cancel() {
                restoreSaved();
            }

            @Override
            public void clearSelection() {
                EyeColorPanel.this.patternAdapter.clearPickedColor();
            }

            @Override
            public void onReset() {
                // The reset source is buildEditData's record, whose colours are replaced by
                // PaletteRepository's colours for the selected palette and pattern when any are
                // stored. With nothing stored, the current colours come back. An empty list ends
                // the reset with nothing changed.
                DataEditCenter.EyeContactData reset = buildEditData().getEyeContact();
                List<YMKPrimitiveData.PrimitiveColor> resetColors = reset.getColors();
                if (CollectionUtils.isEmpty(resetColors)) {
                    return;
                }
                EyeColorPaletteAdapter.PaletteItem selectedPalette = (EyeColorPaletteAdapter.PaletteItem) EyeColorPanel.this.paletteAdapter.getSelectedItem();
                // The same list is written into the palette item, the current edit state and the
                // edit data, so all three agree before the picker is refreshed.
                selectedPalette.getPalette().getData().setColors(resetColors);
                EyeColorPanel.this.getCurrentEditState().setColors(resetColors);
                EyeColorPanel.this.getEditData().setEyeContact(reset);
                applyEditState(reset);
                // The session is closed in doFinally, so it ends whether applySelection succeeds
                // or fails.
                Session session = EyeColorPanel.this.openSession();
                // Removing the entry undoes what save() recorded in ColorSelectionCache for this
                // SKU and pattern.
                ColorSelectionCache.getInstance().removeItem(reset.getSkuMetadata().getGuid(), reset.getPatternGuid());

                // The subscription is tracked with addDisposable. On success it renders through
                // onColorsChanged, and on failure it only logs.
                addDisposable(applySelection()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(() -> this.reapplyPalettes(resetColors),
                                this::logApplyError)
                );
            }

            @Override
            public void onOpenCamera() {
                // Needs a selected item in both adapters. SkuItemGuid and PatternGuid both carry
                // the selected pattern's guid, and PaletteGuid carries the palette's guid.
                YMKPrimitiveData.ColorCountInfo seq = ((EyeColorPaletteAdapter.PaletteItem) EyeColorPanel.this.paletteAdapter.getSelectedItem()).getPalette().getData();
                YMKPrimitiveData.ColorSourceInfo colorLook = EyeColorPanel.this.patternAdapter.getSelectedItem().getPattern().getData();
                startActivity(new Intent(EyeColorPanel.this.getContext(), CameraActivity.class)
                        .putExtra(EyeColorPanel.this.getResources().getString(R.string.extra_from_makeup_panel), true)
                        .putExtra("SkuType", EyeColorPanel.this.getBeautyMode().getFeatureType().toString())
                        .putExtra("SkuGuid", EyeColorPanel.this.skuUnit.getSkuMetadata().getGuid())
                        .putExtra("SkuItemGuid", colorLook.getGuid())
                        .putExtra("PatternGuid", colorLook.getGuid())
                        .putExtra("PaletteGuid", seq.getGuid())
                );
            }

            private void logApplyError(Throwable e) throws Exception {
                Log.e(LOG_TAG, "[onReset] failed.", e);
            }

            // onColorsChanged ignores the list and renders from the picker or the edit state, so
            // the argument does not affect the result.
            private void reapplyPalettes(List<YMKPrimitiveData.PrimitiveColor> palettes) throws Exception {
                onColorsChanged(palettes);
            }

            @Override
            public void onCompareStart() {
                // The comparison uses buildEditData, meaning the edit data with repository colours
                // for the selected palette and pattern where any exist.
                compareHandler.show(EyeColorPanel.this.colorPicker, buildEditData());
            }

            @Override
            public void stopCompare() {
                compareHandler.hide(EyeColorPanel.this.colorPicker);
            }

            Completable applySelection() {
                // Reads the first picker colour, so the picker must hold at least one colour. That
                // colour's intensity becomes the intensity bar's value.
                EyeColorPanel.this.paletteSeekBar.setProgress(EyeColorPanel.this.colorPicker.getColors().get(0).getIntensity());

                // Only editable palette rows take the picker colours, and the row is rebound to
                // show them. An editable pattern row is only rebound.
                if (EyeColorPanel.this.paletteAdapter.canEditColor(EyeColorPanel.this.paletteAdapter.getSelectedPosition())) {
                    EyeColorPaletteAdapter.PaletteItem paletteItem = (EyeColorPaletteAdapter.PaletteItem) EyeColorPanel.this.paletteAdapter.getSelectedItem();
                    paletteItem.setColors(EyeColorPanel.this.colorPicker.getColors());
                    EyeColorPanel.this.paletteAdapter.notifyItemChanged(EyeColorPanel.this.paletteAdapter.getSelectedPosition());
                }
                if (EyeColorPanel.this.patternAdapter.canEditColor(EyeColorPanel.this.patternAdapter.getSelectedPosition())) {
                    EyeColorPanel.this.patternAdapter.notifyItemChanged(EyeColorPanel.this.patternAdapter.getSelectedPosition());
                }
                YMKPrimitiveData.ColorCountInfo selectedPattern = ((EyeColorPaletteAdapter.PaletteItem) EyeColorPanel.this.paletteAdapter.getSelectedItem()).getPalette().getData();
                // Persists the selected palette for the pattern found by the edit state's pattern
                // guid, under this beauty mode and the edit data's source.
                return PanelDataCenter.updateCustomPalette(selectedPattern, PanelDataCenter.findPattern(EyeColorPanel.this.getCurrentEditState().getPatternGuid()), EyeColorPanel.this.getEditData().getEditSource(), EyeColorPanel.this.getBeautyMode());
            }

            DataEditCenter buildEditData() {
                EyeColorPaletteAdapter.PaletteItem paletteItem = (EyeColorPaletteAdapter.PaletteItem) EyeColorPanel.this.paletteAdapter.getSelectedItem();
                YMKPrimitiveData.ColorCountInfo palette = paletteItem.getPalette().getData();
                YMKPrimitiveData.ColorSourceInfo colorSourceInfo = EyeColorPanel.this.patternAdapter.getSelectedItem().getPattern().getData();
                // Builds a new DataEditCenter from the panel's edit data. When the repository
                // holds colours for the palette and pattern pair, they replace its eye-contact
                // colours and the first colour's intensity becomes its intensity.
                DataEditCenter editData = new DataEditCenter(EyeColorPanel.this.getEditData());
                List<YMKPrimitiveData.PrimitiveColor> colors = PaletteRepository.getInstance().getColors(palette.getGuid(), colorSourceInfo.getGuid());
                if (!CollectionUtils.isEmpty(colors)) {
                    DataEditCenter.EyeContactData eyeData = editData.getEyeContact();
                    eyeData.setColors(colors);
                    eyeData.setColorIntensity(colors.get(0).getIntensity());
                    editData.setEyeContact(eyeData);
                }
                return editData;
            }

            void restoreSaved() {
                // On cancel, saves the cached colours into PaletteRepository under the cached
                // palette and pattern pair only when no entry exists for that pair. An existing
                // entry is left as it is.
                DataEditCenter.EyeContactData cache = getEditData().getEyeContact();
                if(cache==null){
                    return;
                }
                PaletteRepository repository = PaletteRepository.getInstance();
                if (!repository.contains(cache.getPaletteGuid(), cache.getPatternGuid())) {
                    List<YMKPrimitiveData.PrimitiveColor> colorList = cache.getColors();
                    for (YMKPrimitiveData.PrimitiveColor primitiveColor : colorList) {
                        // Each colour is stamped with the cached intensity, truncated to int, so
                        // 62.9 becomes 62.
                        primitiveColor.setIntensity((int) cache.getColorIntensity());
                    }
                    PaletteRepository.Palette selectedPalette = new PaletteRepository.Palette.PaletteBuilder()
                            .setMode(EyeColorPanel.this.getBeautyMode())
                            .setMajorId(cache.getPaletteGuid())
                            .setMinorId(cache.getPatternGuid())
                            .setColors(colorList)
                            .build();
                    PaletteRepository.getInstance().save(selectedPalette);
                }
            }
        });
        // The picker reads and writes the same two seek bars the panel owns.
        colorPicker.setSeekBars(paletteSeekBar, patternSeekBar);
        if(getEditData().getEyeContact()!=null){
            applyEditState(getEditData().getEyeContact());
        }
    }

    /**
     * Enables the picker buttons only when the given record has colours. Intensities are written
     * onto the current edit state's colours, skipping null entries, while the picker receives the
     * given record's colours. When both are the same record, as when refreshPreview passes
     * getCurrentEditState, the picker gets colours at the current intensity.
     */
    private void applyEditState(DataEditCenter.EyeContactData reset){
        if(!CollectionUtils.isEmpty(reset.getColors())){
            for(YMKPrimitiveData.PrimitiveColor color: getCurrentEditState().getColors()){
                if(color==null){
                    continue;
                }
                color.setIntensity((int)getCurrentEditState().getColorIntensity());
            }
            colorPicker.setColors(reset.getColors());
            colorPicker.setButtonsEnabled(true);
        }else{
            colorPicker.setButtonsEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and its container attaches
        // it.
        return inflater.inflate(R.layout.layout_eye_color_panel, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupToolbar needs getView(), which exists once onCreateView has run. It must come
        // before resolveTemplate, which passes the seek bars created here to the colour picker.
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        resolveTemplate();
    }

    private void setupToolbar() {
        // The seek bars are created first because setupQuickLaunch passes them into the SkuUnit2
        // builder, and skuHelper then needs skuUnit's panel.
        updateUndoButton();
        setupQuickLaunch();
        setupTabs();

        skuHelper = new SkuUnit(skuUnit.getPanel()) {
            @Override
            protected void onItemDeleted(boolean selectedForPreview, String recommendName) {
                // When the deleted item was the previewed one, the selected pattern row is applied
                // again, reloading palettes and the preview.
                if (selectedForPreview) {
                    EyeColorPanel.this.applyPatternItem((BasePatternAdapter.PatternItem) EyeColorPanel.this.patternAdapter.getSelectedItem()).subscribe(RxActions.ignore());
                }
            }
        };
    }

    private void updateUndoButton() {
        // Also called from onTemplateChosen, where it builds new seek-bar units and assigns them
        // to both fields.
        patternSeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean isMoving) {
                Log.d(LOG_TAG, "[onProgressChanged] pattern progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isMoving);

                // Progress changes not flagged fromUser leave the edit state and the preview
                // untouched.
                if (!fromUser) {
                    return;
                }

                YMKApplyBaseEvent.recordUserApply();
                EyeColorPanel.this.saveOpacityValue(progress);
                // While the thumb is moving, quickApply is false and only history is enabled. On
                // release it is true, which adds quick apply and cache.
                refreshPreview(false, !isMoving);
            }
        };
        patternSeekBar.setActionHandler(WorkUnits.forEditView(this)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .build());
        patternSeekBar.setTitle(R.string.eye_color_pattern_title);
        paletteSeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean isMoving) {
                Log.d(LOG_TAG, "[onProgressChanged] palette progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isMoving);

                if (!fromUser) {
                    return;
                }

                YMKApplyBaseEvent.recordUserApply();
                // Same flow as the opacity bar, but the value goes into the edit state's colour
                // intensity.
                EyeColorPanel.this.saveColorIntensity(progress);
                refreshPreview(false, !isMoving);
            }
        };
        paletteSeekBar.setActionHandler(WorkUnits.forEditView(this)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .build());
        paletteSeekBar.setTitle(R.string.label_intensity);
    }

    private void setupTabs() {

        // Child positions line up with tab positions: onSkuChanged shows child 0, and both tab
        // callbacks show the tapped position.
        viewFlipper = (ViewFlipper) findView(R.id.viewFlipper_2);

        tabUnit = new EyeColorTabUnit(getView()) {
            @Override
            void onTabSelected(View view, int position, boolean viaUser) {
                // Reached through reselectListener, the pattern tab. It scrolls the palette list
                // to its selected row.
                viewFlipper.setDisplayedChild(position);
                if (paletteRecycler != null) {
                    RecyclerScrollUnit.scrollTo(paletteRecycler, ((SelectableAdapter) paletteRecycler.getAdapter()).getSelectedPosition());
                }
            }

            @Override
            void onTabReselected(View view, int position, boolean viaUser) {
                // Reached through selectListener, the colour tab. It scrolls the pattern list to
                // its selected row.
                viewFlipper.setDisplayedChild(position);
                if (patternRecycler != null) {
                    RecyclerScrollUnit.scrollTo(patternRecycler, ((SelectableAdapter) patternRecycler.getAdapter()).getSelectedPosition());
                }
            }
        };
        tabUnit.setupClickListeners();
        // Starts with the colour tab (selectListener) selected.
        tabUnit.select(tabUnit.selectListener);
    }

    private void setupLaunchViewStub() {
        // Tabs are visible only when an SKU exists, and in that case the colour tab is selected
        // again.
        tabUnit.setTabVisibility(skuUnit.hasSku() ? View.VISIBLE : View.GONE);

        if (skuUnit.hasSku()) {
            tabUnit.select(tabUnit.selectListener);
        }
    }

    private void setupQuickLaunch() {
        // Seek bar slot 0 is intensity and slot 1 is opacity. The selection condition counts an
        // SKU as selected only when its pattern is not NONE.
        skuUnit = new SkuUnit2.Builder(this)
                .setOnSkuSelectedListener(this::onSkuChanged)
                .setSeekBar(0, paletteSeekBar)
                .setSeekBar(1, patternSeekBar)
                .setSkuSelectedCondition(this::isSkuSelected)
                .withDefaults()
                .build();
    }

    /**
     * Resets the UI to the colour page for the new SKU, scopes the picker to its guid, then
     * rebuilds the lists with templateResult true so the selected pattern is applied.
     */
    private void onSkuChanged(SkuUnit2 skuUnit2, SkuMetadata metadata, boolean recommended) {
        showBeforeState(skuUnit2);
        tabUnit.select(tabUnit.selectListener);
        setupLaunchViewStub();
        viewFlipper.setDisplayedChild(0);
        colorPicker.setSkuId(metadata.getGuid());
        buildPreviewChain(true).subscribe(RxActions.ignore());
    }

    private boolean isSkuSelected() {
        // Compares by reference against the NONE constant.
        return skuUnit.getSelectedPattern() != SkuUnit2.Pattern2.NONE;
    }

    private void setupPaletteRecycler() {
        paletteRecycler = (RecyclerView) findView(R.id.paletteRecycler);

        // Without an item animator, notifyItemChanged in applySelection rebinds rows without a
        // change animation.
        paletteRecycler.setItemAnimator(null);
        paletteAdapter = new EyeColorPaletteAdapter(getActivity());
        paletteRecycler.setAdapter(paletteAdapter);
        saveLookData();
    }

    private void setupPatternRecycler() {
        this.patternRecycler = (RecyclerView) findView(R.id.patternRecycler);

        this.patternAdapter = new EyeColorPatternAdapter(this, patternRecycler);
        // This wrapped adapter is replaced below. The pattern click listeners are registered on
        // patternAdapter in between, and the final wrapping adds the focus handler.
        this.patternRecycler.setAdapter(this.skuHelper.bindWidget(this.patternAdapter));

        onTaskFinished();
        this.patternRecycler.setAdapter(skuHelper.bindWidgetWithFocusHandler(patternAdapter, new SkuUnit.FocusHandler() {
            @Override
            public boolean shouldKeepFocus() {
                // Focus stays on the list while the edit activity shows its barrier.
                return EyeColorPanel.this.getEditViewActivity().isBarrierShowing();
            }

            @Override
            public void onFocusChanged(BarrierView.OnBarrierTouchListener listener) {
                EyeColorPanel.this.showBarrier(EyeColorPanel.this.patternRecycler, listener);
            }

            @Override
            public void onDismiss() {
                EyeColorPanel.this.getEditViewActivity().hideBarrier();
            }
        }));
    }

    private void saveLookData() {

        SelectableAdapter.Trigger paletteClickListener = this::onPaletteSelected;

        // Only COLOR rows respond to taps, so other palette view types are not selectable this
        // way.
        paletteAdapter.setClickListener(EyeColorPaletteAdapter.ViewType.COLOR.ordinal(), paletteClickListener);
    }

    /**
     * Always returns true. Tapping the already selected row does nothing else.
     */
    private boolean onPaletteSelected(SelectableAdapter.ViewHolder holder) {
        int position = holder.getAdapterPosition();

        if (position == paletteAdapter.getSelectedPosition()) {
            return true;
        }

        YMKApplyBaseEvent.recordUserApply();


        paletteAdapter.setSelectedPosition(position);
        EyeColorPaletteAdapter.PaletteItem palette = (EyeColorPaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem();


        skuUnit.setSelectedPalette(palette.getPalette());


        // When the pattern with a blank guid is selected, a palette tap also selects the pattern
        // adapter's default row, so both lists have a real selection before applying.
        if (isBlank(patternAdapter.getSelectedGuid())) {
            patternAdapter.setSelectedPosition(patternAdapter.getDefaultPosition());
            skuUnit.setSelectedPattern(patternAdapter.getSelectedItem().getPattern());
        }

        // Writes the new palette, and the pattern if one was picked above, into the edit state and
        // renders.
        applyWhenPatternOrPaletteChanged();

        return true;
    }

    private void onTaskFinished() {
        SelectableAdapter.Trigger patternClickListener = this::onPatternSelected;
        // Unlike the palette list, every pattern view type responds to taps.
        this.patternAdapter.setClickListenerForAll(patternClickListener);
    }

    private boolean onPatternSelected(SelectableAdapter.ViewHolder holder) {
        int position = holder.getAdapterPosition();

        if (position == patternAdapter.getSelectedPosition()) {
            return true;
        }

        YMKApplyBaseEvent.recordUserApply();

        patternAdapter.setSelectedPosition(position);
        // Fire-and-forget: palettes load on io, then applyPatternAndPalettes runs on the main
        // thread.
        applyPatternItem((BasePatternAdapter.PatternItem) patternAdapter.getSelectedItem()).subscribe(RxActions.ignore());
        return true;
    }

    /**
     * The SKU patterns are fetched and the adapter is updated on a Schedulers.io() worker thread;
     * selection and applying happen after switching to the main thread.
     */
    private Completable buildPreviewChain(boolean templateResult) {
        return Single
                .fromCallable(this::fetchSkuItems)
                .flatMap(this::updatePatternList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(items -> (this.applyPreviewResult2(templateResult, items)));
    }

    private List<SkuUnit2.Pattern2> fetchSkuItems() throws Exception {
        return skuUnit.getPatterns();
    }

    private SingleSource<List<SkuUnit2.Pattern2>> updatePatternList(List<SkuUnit2.Pattern2> skuItems) throws Exception {
        // The adapter's loaded result is discarded and the original SKU list is passed on
        // unchanged.
        return this.patternAdapter.loadItems(skuItems).map(items -> skuItems);
    }

    private CompletableSource applyPreviewResult2(boolean applyPattern, List<SkuUnit2.Pattern2> skuItems) throws Exception {
        // Highlights the SKU's selected pattern in the list, or the first row when that pattern is
        // missing.
        selectPattern(skuUnit.getSelectedPattern().getData());
        // Applying a pattern reloads palettes for it. The default path only refreshes the palette
        // list from the current pattern.
        if (applyPattern && patternAdapter.hasSelection()) {
            return applyPatternItem((BasePatternAdapter.PatternItem) patternAdapter.getSelectedItem());
        } else {
            return applyDefaultStatus();
        }
    }

    private Completable applyDefaultStatus() {
        // There is no subscribeOn here, so the palettes are resolved on whichever thread
        // subscribes, which is the main thread in buildPreviewChain and after a session change.
        return Single.fromCallable(this::resetEditingSession)
                .flatMapCompletable(this::applyPaletteList);
    }

    private CompletableSource applyPaletteList(List<SkuUnit2.Palette> palettes) throws Exception {
        return Completable.fromRunnable(() -> updatePaletteList(palettes));
    }

    private void updatePaletteList(List<SkuUnit2.Palette> palettes) {
        paletteAdapter.setItems(palettes);
        // Re-selects the SKU's selected palette in the new list, or clears the selection when it
        // is absent.
        savePaletteState(skuUnit.getSelectedPalette());
    }

    private void selectPattern(YMKPrimitiveData.ColorSourceInfo requestLook) {
        // If the guid is missing from a three-row list, row 0 is selected. With an empty list the
        // selection is left unchanged.
        int patternIndex = patternAdapter.indexOf(requestLook.getGuid());
        if (patternIndex == -1) {
            if (patternAdapter.getDataCount() == 0) {
                return;
            }
            patternIndex = 0;
        }
        patternAdapter.setSelectedPosition(patternIndex);

        RecyclerScrollUnit.scrollTo(patternRecycler, patternIndex);
    }

    private void savePaletteState(SkuUnit2.Palette requestPalette) {
        // With a blank-guid pattern selected, no palette may stay selected.
        if (patternAdapter.hasSelection()) {
            if (isBlank(patternAdapter.getSelectedGuid())) {
                paletteAdapter.clearSelection();
                return;
            }
        }
        int paletteIndex = paletteAdapter.indexOf(requestPalette);
        if (paletteIndex == -1) {
            paletteAdapter.clearSelection();
            return;
        }
        paletteAdapter.setSelectedPosition(paletteIndex);
        RecyclerScrollUnit.scrollTo(paletteRecycler, paletteIndex);
    }

    private List<SkuUnit2.Palette> resetEditingSession() {
        // Palettes come from the selected pattern when that pattern has its own palettes,
        // otherwise from the SKU.
        return isPatternPaletteMode() ? patternAdapter.findPalettes(skuUnit) : skuUnit.getPalettes();
    }

    private boolean isPatternPaletteMode() {
        return patternAdapter.hasOwnPalettes(patternAdapter.getSelectedPosition());
    }

    private Completable applyPatternItem(BasePatternAdapter.PatternItem patternSelection) {
        // The SKU's pattern and patternChanged flag are set at once, before the asynchronous
        // palette load.
        skuUnit.setSelectedPattern(patternSelection.getPattern());
        skuUnit.setPatternChanged(true);
        SkuUnit2.Pattern2 pattern = patternSelection.getPattern();
        return Single.fromCallable(this::resetEditingSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(palettes -> (this.applyPatternAndPalettes(pattern, palettes)));
    }

    private CompletableSource applyPatternAndPalettes(SkuUnit2.Pattern2 pattern, List<SkuUnit2.Palette> palettes) throws Exception {
        paletteAdapter.setItems(palettes);
        // The blank-guid pattern carries no palette, so the selection is cleared and the SKU gets
        // Palette.NONE.
        if (isBlank(pattern.getGuid())) {
            paletteAdapter.clearSelection();
            skuUnit.setSelectedPalette(SkuUnit2.Palette.NONE);
            paletteAdapter.clearSelection();
        } else {
            int colorPaletteIndex = -1;
            // The palette is chosen in this order: the template's palette, once, while
            // fromTemplate is set; the pattern's default palette; the SKU's current palette; the
            // first COLOR row.
            if (pattern.hasDefaultPalette()) {
                // Example: the template chose palette P, which is among the SKU's palettes. P's
                // row is selected and fromTemplate turns false, so later pattern taps use the
                // default palette.
                if (fromTemplate && hasPaletteId(skuUnit.getSelectedPalette().getGuid())) {
                    fromTemplate = false;
                    colorPaletteIndex = paletteAdapter.indexOf(skuUnit.getSelectedPalette().getGuid());
                } else {
                    colorPaletteIndex = paletteAdapter.indexOf(PanelDataCenter.getDefaultPaletteGuid(pattern.getGuid()));
                }
            }
            if (colorPaletteIndex == -1) {
                SkuUnit2.Palette recentPalette = skuUnit.getSelectedPalette();
                colorPaletteIndex = paletteAdapter.indexOf(recentPalette.getGuid());
            }
            // An index is still missing when neither guid is in the adapter, for example with
            // pattern-owned palettes.
            if (colorPaletteIndex < 0) {
                paletteAdapter.clearSelection();
                Log.e(LOG_TAG, "updatePreviewForPalettesAndPattern::index couldn't be invalid");
                colorPaletteIndex = findColorPaletteIndex();
                if (colorPaletteIndex == -1) {
                    // NotAnError is passed only so the log carries a stack trace. The method
                    // returns without applying anything.
                    Log.w(LOG_TAG, "is there no palette in adapter?", new NotAnError());
                    return Completable.complete();
                }
            }
            paletteAdapter.setSelectedPosition(colorPaletteIndex);
            SkuUnit2.Palette selectedPaletteItem = ((EyeColorPaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette();
            skuUnit.setSelectedPalette(selectedPaletteItem);
            // Scrolls the palette list to the chosen row.
            savePaletteState(selectedPaletteItem);
        }
        applyWhenPatternOrPaletteChanged();

        return Completable.complete();
    }

    private int findColorPaletteIndex() {
        // Rows [header, colour, colour] give 1. Non-COLOR rows are skipped, and a list with no
        // COLOR row gives -1.
        for (int i = 0; i < paletteAdapter.getDataCount(); i++) {
            if (paletteAdapter.getItemViewType(i) == EyeColorPaletteAdapter.ViewType.COLOR.ordinal()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches the SKU's palettes, not the adapter's. source must be non-null because equals is
     * called on it.
     */
    private boolean hasPaletteId(String source) {
        for (SkuUnit2.Palette palette : skuUnit.getPalettes()) {
            if (source.equals(palette.getGuid())) {
                return true;
            }
        }
        return false;
    }

    private void syncPaletteSeekBar() {
        // Without an SKU the intensity starts at 40 and the opacity at 0, and resolveSelection may
        // return a different value for the current selection.
        int optionValue = skuUnit.hasSku() ? (int) getCurrentEditState().getColorIntensity() : 40;
        SkuUnit2.PaletteQuery pq = new SkuUnit2.PaletteQuery.Builder().setColorIntensity(optionValue).build();
        int colorIntensity = skuUnit.resolveSelection(pq).getColorIntensity();
        paletteSeekBar.setProgress(colorIntensity);
    }

    private void syncPatternSeekBar() {
        int intensity = skuUnit.hasSku() ? (int) getCurrentEditState().getOpacity() : 0;
        SkuUnit2.PaletteQuery pq = new SkuUnit2.PaletteQuery.Builder().setOpacity(intensity).build();
        int opacity = skuUnit.resolveSelection(pq).getOpacity();
        patternSeekBar.setProgress(opacity);
    }

    /**
     * Creates the eye-contact record on first use with empty guids, no colours, intensity 40 and
     * opacity 0. It then reads the record back from the edit data, so callers get the instance the
     * edit data actually holds.
     */
    private DataEditCenter.EyeContactData getCurrentEditState() {
        DataEditCenter workingData = getEditData();
        DataEditCenter.EyeContactData lastSelectedLook = workingData.getEyeContact();
        if (lastSelectedLook == null) {
            lastSelectedLook = new DataEditCenter.EyeContactData(skuUnit.getSkuMetadata(), "", "", Collections.emptyList(), 40f, 0f);
            workingData.setEyeContact(lastSelectedLook);
            lastSelectedLook = workingData.getEyeContact();
        }

        return lastSelectedLook;
    }

    private SavingResult saveSkuState(SkuUnit2.Pattern2 requestPattern) {
        DataEditCenter.EyeContactData oldModel = getCurrentEditState();

        String oldSkuId = oldModel.getPatternGuid();
        // The pattern guid must be non-null, since equals is called on it.
        if (requestPattern.getGuid().equals(oldSkuId)) {
            return SavingResult.UNCHANGED;
        }
        // When the pattern owns its palettes, the record gets SkuManager3.NO_SKU instead of the
        // pattern's SKU metadata. Palette, colours, intensity and opacity carry over from the old
        // record.
        DataEditCenter.EyeContactData setData = new DataEditCenter.EyeContactData(isPatternPaletteMode() ? SkuManager3.NO_SKU : requestPattern.getSkuMetadata(),
                requestPattern.getGuid(), oldModel.getPaletteGuid(), oldModel.getColors(), oldModel.getColorIntensity(), oldModel.getOpacity());
        getEditData().setEyeContact(setData);
        return SavingResult.MODIFIED;
    }

    /**
     * Unlike saveSkuState, this method changes the current record in place. A new palette guid
     * also replaces the colours with that palette's colours.
     */
    private SavingResult applyPalette(SkuUnit2.Palette requestPalette) {
        DataEditCenter.EyeContactData oldEditState = getCurrentEditState();
        String prevPaletteId = oldEditState.getPaletteGuid();
        if (requestPalette.getGuid().equals(prevPaletteId)) {
            return SavingResult.UNCHANGED;
        }
        oldEditState.setPaletteGuid(requestPalette.getGuid());
        oldEditState.setColors(PanelDataCenter.getPaletteColors(requestPalette.getData()));
        return SavingResult.MODIFIED;
    }

    private SavingResult saveColorIntensity(int requestIntensity) {
        DataEditCenter.EyeContactData oldEditState = getCurrentEditState();
        float prevIntensity = oldEditState.getColorIntensity();
        // Compares int against float, so 55 and 55.0 count as unchanged.
        if (requestIntensity == prevIntensity) {
            return SavingResult.UNCHANGED;
        }
        oldEditState.setColorIntensity((float) requestIntensity);
        return SavingResult.MODIFIED;
    }

    private SavingResult saveOpacityValue(int requestOpacity) {
        DataEditCenter.EyeContactData oldEditState = this.getCurrentEditState();
        float prevOpacity = oldEditState.getOpacity();
        // Same int-versus-float test as saveColorIntensity.
        if ((float) requestOpacity == prevOpacity) {
            return SavingResult.UNCHANGED;
        }
        oldEditState.setOpacity((float) requestOpacity);
        return SavingResult.MODIFIED;
    }

    /**
     * Stops queued Stylist work, resets both seek bars for the new selection, writes pattern,
     * palette, intensity and opacity into the edit state, and renders once when a pattern row is
     * selected.
     */
    private void applyWhenPatternOrPaletteChanged() {
        Stylist.getInstance().stopPendingTasks();
        syncPatternSeekBar();
        syncPaletteSeekBar();
        boolean modified = false;
        SkuUnit2.Pattern2 requestPattern = null;
        if (patternAdapter.hasSelection()) {
            requestPattern = patternAdapter.getSelectedItem().getPattern();
            SavingResult result = saveSkuState(requestPattern);
            // UNCHANGED and MODIFIED both carry isSuccess true, so modified becomes true as soon
            // as any save runs.
            modified |= result.isSuccess;
            Log.d(LOG_TAG, "applyWhenPatternOrPaletteChanged::ConfigErrorCode=" + result.name());
        }
        SkuUnit2.Palette requestPalette;
        // A selected row wins. Otherwise a non-empty list falls back to the SKU's palette. An
        // empty list stops before any palette, intensity or opacity is saved.
        if (paletteAdapter.hasSelection()) {
            requestPalette = ((EyeColorPaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette();
        } else if (paletteAdapter.getDataCount() > 0) {
            Log.d(LOG_TAG, "applyWhenPatternOrPaletteChanged::None pattern with fake palette");
            requestPalette = skuUnit.getSelectedPalette();
        } else {
            Log.e(LOG_TAG, "applyWhenPatternOrPaletteChanged::palette list couldn't be empty");
            return;
        }
        SavingResult result = applyPalette(requestPalette);
        modified |= result.isSuccess;
        Log.d(LOG_TAG, "applyWhenPatternOrPaletteChanged::ConfigErrorCode=" + result.name());
        // These progress values are the ones the two sync calls at the top just set.
        int intensity = paletteSeekBar.getProgress();
        result = saveColorIntensity(intensity);
        modified |= result.isSuccess;

        int opacity = patternSeekBar.getProgress();
        result = saveOpacityValue(opacity);
        modified |= result.isSuccess;

        // Nothing renders when no pattern row is selected.
        if (modified && requestPattern != null) {
            refreshPreview(true, true);
        }
    }

    private void refreshPreview(boolean forceApply, boolean quickApply) {
        // When the picker holds custom colours they override the edit state, with intensity taken
        // from the first colour. Otherwise the edit state's colours go to the picker.
        showBeforeState(this.skuUnit);
        if(colorPicker.hasCustomColors()){
            DataEditCenter.EyeContactData instance = getCurrentEditState();
            instance.setColors(colorPicker.getColors());
            instance.setColorIntensity(colorPicker.getColors().get(0).getIntensity());
        }else {
            applyEditState(getCurrentEditState());
        }

        // quickApply true adds quick apply and cache to history. false keeps only history.
        BeautifierTaskInfo info = quickApply
                ? BeautifierTaskInfo.builder().enableQuickApply().enableHistory().enableCache().build()
                : BeautifierTaskInfo.builder().enableHistory().build();
        // The request gets a new DataEditCenter built from the panel's edit data, plus the
        // Stylist's initial pending key.
        Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(new DataEditCenter(this.getEditData()), info)
                .setPendingKey(Stylist.getInstance().initialKeyPending)
                .setForceApply(forceApply)
                .build();
        this.applyStyle(request);
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent imageStateInfo) {
        // The superclass is notified first, even for events where the state did not change.
        super.onImageStateChanged(imageStateInfo);
        SessionState newState = imageStateInfo.getNewState();

        if (!imageStateInfo.isStateChanged()) {
            return;
        }

        // Captured before skuUnit reacts to the new state, so applyPreviewResultForSession can
        // tell whether the SKU changed.
        String skuId = EyeColorPanel.this.skuUnit.getSkuMetadata().getGuid();
        // Errors go to RxErrorHandler.DEFAULT. On success the before view and tab visibility are
        // refreshed.
        addDisposable(skuUnit.onSessionStateChanged(newState)
                .toSingleDefault(true)
                .flatMapCompletable(event -> (this.applyPreviewResultForSession(skuId, event)))
                .subscribe(() -> this.refreshAfterSession(), RxErrorHandler.DEFAULT));
    }

    private CompletableSource applyPreviewResultForSession(String lastSkuId, Boolean forcePatternSelection) throws Exception {
        String currentSkuId = skuUnit.getSkuMetadata().getGuid();
        syncSeekBars();
        YMKPrimitiveData.ColorSourceInfo patternItem = skuUnit.getSelectedPattern().getData();
        Completable result = Completable.complete();
        // Same SKU: re-highlight its pattern and refresh palettes, or clear them for a blank
        // pattern. New SKU: rebuild both lists without applying a pattern, then refresh palettes.
        if (currentSkuId.equals(lastSkuId)) {
            selectPattern(patternItem);
            if (isBlank(patternItem.getGuid())) {
                paletteAdapter.clearSelection();
            } else {
                result = applyDefaultStatus();
            }
        } else {
            result = buildPreviewChain(false).andThen(applyDefaultStatus());
        }
        return result;
    }

    private void refreshAfterSession() throws Exception {
        showBeforeState(skuUnit);
        setupLaunchViewStub();
    }

    private static boolean isBlank(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * isSuccess is the flag applyWhenPatternOrPaletteChanged ORs into its modified value.
     */
    private enum SavingResult {
        UNCHANGED(true),
        MODIFIED(true),
        ERROR_OCCURRED(false);

        public final boolean isSuccess;

        SavingResult(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        return skuPanelListener;
    }

    /**
     * Closing the SKU panel sends the EyeColor feature page view, and the panel is bound to
     * skuUnit.
     */
    private final SkuPanel.SkuPanelListener skuPanelListener = new SkuPanelCallback() {
        @Override
        public void onDismiss() {
            new FeatureRoomPageView(YMKFeatures.EventFeature.EyeColor).send();
        }

        @Override
        public SkuUnit2 getPrimarySkuPanel() {
            return EyeColorPanel.this.skuUnit;
        }
    };

    /**
     * Compares only the low 24 RGB bits and ignores alpha: 0xFF112233 and 0x80112233 XOR to
     * 0x7F000000, which masks to 0, so the result is true.
     */
    public static boolean isSameRgb(int rgb1, int rgb2) {
        return 0 == ((rgb1 ^ rgb2) & 0x00FFFFFF);
    }

    /**
     * Each of the two tabs forwards its tap to an abstract callback that the panel implements in
     * setupTabs.
     */
    private static abstract class EyeColorTabUnit extends FeatureTabUnit {
        private final View tabView;
        private final SelectListener selectListener;
        private final ReselectListener reselectListener;
        private final List<FeatureTabUnit.Tab> listeners;

        EyeColorTabUnit(View view) {
            super(view);

            this.tabView = view.findViewById(R.id.tabView);

            // The colour tab's listener calls onTabReselected, and the pattern tab's listener
            // (below) calls onTabSelected.
            this.selectListener = new SelectListener() {
                @Override
                public void onTabClick(View v, int position, boolean viaUser) {
                    onTabReselected(v, position, viaUser);
                }
            };

            this.reselectListener = new ReselectListener() {
                @Override
                public void onTabClick(View v, int position, boolean viaUser) {
                    onTabSelected(v, position, viaUser);
                }
            };

            // The order of this list is the order getTabs hands the listeners to
            // FeatureTabUnit, so swapping the two entries changes which callback a tab position
            // reaches.
            this.listeners = Arrays.asList(selectListener, reselectListener);
        }

        @Override
        protected List<FeatureTabUnit.Tab> getTabs() {
            // Returns the same fixed two-item list on every call.
            return listeners;
        }

        /**
         * Hides or shows the whole tab strip, not single tabs.
         */
        final void setTabVisibility(int visibility) {
            tabView.setVisibility(visibility);
        }

        abstract void onTabSelected(View view, int position, boolean viaUser);
        abstract void onTabReselected(View view, int position, boolean viaUser);

        /** The colour tab (first); a tap on it reaches onTabClick. */
        private abstract static class SelectListener extends FeatureTabUnit.ColorTab {
            public abstract void onTabClick(View v, int position, boolean viaUser);

            @Override
            public void onTabSelected(View v, int position, boolean viaUser) {
                onTabClick(v, position, viaUser);
            }
        }

        /** The pattern tab (second); a tap on it reaches onTabClick. */
        private abstract static class ReselectListener extends FeatureTabUnit.PatternTab {
            public abstract void onTabClick(View v, int position, boolean viaUser);

            @Override
            public void onTabSelected(View v, int position, boolean viaUser) {
                onTabClick(v, position, viaUser);
            }
        }
    }

}
