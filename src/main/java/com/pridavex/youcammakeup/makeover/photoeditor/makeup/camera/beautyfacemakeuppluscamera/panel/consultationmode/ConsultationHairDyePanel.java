/*
 * A live-camera hair dye panel offers two tabs: a row of single-color swatches and a list of hair
 * dye sets, whose palettes carry ombre settings. Taps on a swatch or a set and user moves of the
 * intensity or shine seek bars lead to createFilter. It builds a HairDyeItem from either the
 * current set's pattern or the selected swatch color, saves the setting to PanelDataCenter, and
 * waits for the camera to apply it. createResult loads the set data asynchronously; the set tab
 * stays hidden unless the first SKU has set items. extractFirstId and applyDisplayState rely on
 * tabUnit, which updateIcons creates through setupTabs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHairCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuSetProductItemInfoUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuInfo2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit.SkuSetWrapper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.HairDyePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye2.HairDyeSkuSetAdapter;
import com.pf.common.AppContext;
import com.pf.common.rx.RxActions;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.CompletableSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class ConsultationHairDyePanel extends OneBrandBasePanel {

    /**
     * Pages between the swatch view and the set view; each tab callback sets its displayed child
     * to that tab's position.
     */
    private ViewFlipper tabFlipper;
    /**
     * Built in setupTabs and left GONE there; only extractFirstId makes it visible, once set items
     * are known to exist.
     */
    private PanelTabUnit tabUnit;
    /**
     * Shown while the SKU panel is hidden and made invisible while it is visible; see
     * onPanelVisibilityChanged.
     */
    private View fineTuneView;

    // Color palette
    private RecyclerView swatchRecycler = null;
    /**
     * Replaced by every initRecyclerAndAdapter call, so updateIcons and setupSwatchRecycler each
     * install a fresh LiveHairPaletteAdapter.
     */
    protected SwatchListAdapter<?, ?> swatchAdapter;

    /**
     * Stays null until createHairDyeAdapter runs inside the set load, which is why
     * resetPaletteAndSelection and applyCurrentLook check it first.
     */
    private RecyclerView hairDyeRecycler;
    private HairDyeSkuSetAdapter hairDyeAdapter;

    /**
     * Created on demand by updateProductInfo and rebuilt when isOutdated reports a change;
     * showProductInfo and hideProductInfo do nothing while it is null.
     */
    SkuSetProductItemInfoUnit productInfoUnit;

    /**
     * Handed out by getSkuPanelListener; its onDismiss is overridden to do nothing.
     */
    SkuPanel.SkuPanelListener skuPanelListener = new TryoutListener() {
        @Override
        public void onDismiss() {
        }
    };

    /**
     * Both are created in initSeekBars; createFilter copies their values onto the swatch color,
     * and setSeekBarVisibility skips its work while either is still null.
     */
    private SeekBarUnit colorIntensitySeekBar;
    private SeekBarUnit shineSeekBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the inherited rootView field as well as returned.
        rootView = inflater.inflate(R.layout.panel_consultation_hair_dye, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With the feature flag off, the camera filter is switched on for the panel's lifetime,
        // and onDestroy switches it back off; with the flag on, neither call is made.
        if (!FeatureFlags.isEnabled()) {
            liveCameraView.getCameraSettings().getFilterCtrl().setFilterEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!FeatureFlags.isEnabled()) {
            liveCameraView.getCameraSettings().getFilterCtrl().setFilterEnabled(false);
        }
    }

    // Override functions from OneBrandBasePanel.
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    @Nullable
    @Override
    protected CLMakeupLiveFilter createFilter() {

        // Without a live filter there is nothing to render into, so null is returned before any
        // selection state is touched.
        final CLMakeupLiveFilter filter = liveCameraView.getCameraSettings().getFilterCtrl().getFilter();
        if (filter == null) {
            return null;
        }

        // Empty GUIDs are passed on for whichever case does not apply: the set path fills
        // patternGuid and skuGuid stays empty, while the swatch path fills only skuGuid.
        String patternGuid = "";
        String skuGuid = "";
        String skuSetGuid = "";

        List<YMKPrimitiveData.PrimitiveColor> primitiveColorList = new ArrayList<>();
        HairDyeItem.Builder hairDyeItemBuilder = new HairDyeItem.Builder();

        SkuSetWrapper skuSetWrapper = null;

        // Three cases: the current SKU is the set marker id, so the palette comes from the set's
        // pattern; else a locked SKU gives one swatch color; else null is returned and no effect
        // is applied or saved.
        if ("SKU_SET_SKU_ID".equals(skuController.getSku().getSkuId())) {
            // The reset is posted to the main thread rather than run inline, so the effect build
            // below goes on without waiting for it.
            AppContext.runOnMainThread(this::resetSelectionAndRefresh);

            skuSetWrapper = skuController.getPaletteUnit().getSkuSetWrapper();
            skuSetGuid = skuSetWrapper.getSkuSet().getSkuSetGuid();
            List<String> paletteGuidList = new ArrayList<>();
            float ombreRange = 0.0f, ombreLineOffset = 0.0f;
            // With the NONE wrapper the color and GUID lists stay empty and both ombre values stay
            // 0.
            if (skuSetWrapper != SkuSetWrapper.NONE) {

                SkuSetSupportedPattern pattern = skuSetWrapper.getPattern();

                primitiveColorList.addAll(SkuSetUnit.getSkuSetPalettes(pattern));
                paletteGuidList = SkuSetWrapper.getPaletteGuids(pattern);

                if (pattern != null) {
                    patternGuid = pattern.getGuid();
                    {
                        // Ombre values are stored as strings in the pattern metadata; a missing
                        // key counts as "0", so a range of "0.35" gives 0.35f and no entry gives
                        // 0f.
                        String rangeStr = (String) pattern.getMetadata().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_RANGE);
                        ombreRange = Float.valueOf(rangeStr == null ? "0" : rangeStr);
                    }
                    {
                        String offsetStr = (String) pattern.getMetadata().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_LINE_OFFSET);
                        ombreLineOffset = Float.valueOf(offsetStr == null ? "0" : offsetStr);
                    }
                }
            }

            // The palette GUID list and the color list are passed together to HairDyeItem.create,
            // one GUID list beside its colors.
            hairDyeItemBuilder.setPalette(HairDyeItem.create(paletteGuidList, primitiveColorList))
                    .setOmbreLineOffset(ombreLineOffset)
                    .setOmbreRange(ombreRange);
        } else if (isSkuLocked()) {
            // Switches the controller back to the palette unit and clears any highlighted set,
            // again posted to the main thread.
            AppContext.runOnMainThread(this::resetPaletteAndSelection);

            // With no swatch selected, skuGuid stays empty but the color is still looked up below.
            if (swatchAdapter.getSelectedItem() != null) {
                skuGuid = ((SwatchListAdapter.PaletteItem) swatchAdapter.getSelectedItem()).getSkuGuid();
            }

            // When no primary color can be found, the camera is reset to the plain hair dye mode
            // and null is returned without saving anything.
            final YMKPrimitiveData.PrimitiveColor primitiveColor = getPrimaryColor(skuController, getBeautyMode(), swatchAdapter);
            if (primitiveColor == null) {
                CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
                return null;
            }

            // The seek bar values replace the color's own intensity and shine, so every seek bar
            // move re-renders with the new numbers.
            primitiveColor.setIntensity(colorIntensitySeekBar.getValue());
            primitiveColor.setShine(shineSeekBar.getValue());
            // One GUID paired with the one color added on the next line.
            List<String> paletteGuids = Collections.singletonList(skuGuid);
            primitiveColorList.add(primitiveColor);
            hairDyeItemBuilder.setPalette(HairDyeItem.create(paletteGuids, primitiveColorList));
        } else {
            return null;
        }

        // The builder comes from the camera's effect controller for HAIR_DYE and receives every
        // GUID, the color list and the finished HairDyeItem.
        final ApplyEffectCtrl.EffectBuilder builder =
                liveCameraView.getCameraSettings().getEffectCtrl().getBuilder(getBeautyMode())
                        .setPatternGuid(patternGuid)
                        .setSkuGuid(skuGuid)
                        .setSkuSetGuid(skuSetGuid)
                        .setColors(primitiveColorList)
                        .setHairDye(hairDyeItemBuilder.build());

        // The set path saves the setting together with the set id; the swatch path saves the
        // setting alone.
        if (skuSetWrapper != null) {
            PanelDataCenter.save(getBeautyMode(), builder.getEffectSetting(0), SkuSetUnit.getSkuSetId(skuSetWrapper));
        } else {
            PanelDataCenter.save(getBeautyMode(), builder.getEffectSetting(0));
        }

        // get() blocks the calling thread until the camera has applied the effect; success returns
        // the filter, while interruption or failure is logged and gives null.
        final ApplyEffectCtrl.ApplyEffectResult result = builder.build();
        try {
            liveCameraView.getCameraSettings().applyEffect(result).get();
            return filter;
        } catch (InterruptedException | ExecutionException e) {
            Log.e("OneBrandFoundationPanel", "", e);
            return null;
        }
    }

    /**
     * Clears the controller's selection and the swatch highlight while a set is being applied.
     */
    private void resetSelectionAndRefresh() {
        skuController.resetSelection();
        swatchAdapter.clearSelection();
    }

    /**
     * Counterpart for the swatch path: reapplies the palette unit and clears the set list's
     * selection.
     */
    private void resetPaletteAndSelection() {
        skuController.applyPaletteUnit();

        if (hairDyeAdapter != null) {
            hairDyeAdapter.clearSelection();
        }
    }

    @Override
    protected void updateIcons() {

        // The base work runs first, then the fine-tune view and tabs are looked up;
        // initRecyclerAndAdapter gives swatchAdapter a value before setupSwatchRecycler replaces
        // it in initUi.
        super.updateIcons();

        this.fineTuneView = findViewById(R.id.fine_tune);
        setupTabs();

        initRecyclerAndAdapter();
    }

    @Override
    protected io.reactivex.Single<Boolean> createResult(boolean resume) {
        // Emits the resume flag on the main thread only once the set load completes; an error in
        // the load reaches the Single instead.
        return createSkuSetLoad(skuController.getPaletteUnit()).toSingleDefault(Boolean.valueOf(resume)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    protected void applyDisplayState(boolean resume) {

        // The hair dye SKU GUID saved in the camera session is read as the set GUID to restore.
        String skuSetGuid =  CameraSession.getInstance().getSkuGuid(BeautyMode.HAIR_DYE);

        // && binds tighter than ||, so this reads as (custom and not built-in) or a saved set GUID
        // is present; otherwise nothing is restored.
        if (skuController.isCustom() && !skuController.isBuiltin() || !TextUtils.isEmpty(skuSetGuid)) {
            // Without a saved set the swatch UI is built and the SKU panel hidden; with one, the
            // set tab is selected and that set is selected again.
            if (TextUtils.isEmpty(skuSetGuid)) {
                initUi(resume);
                skuController.hidePanel();
            } else {
                tabUnit.selectTab(tabUnit.secondaryTab);

                final SkuSetUnit.SkuSetWrapper skuSetWrapper = skuController.getPaletteUnit().getSkuSetWrapper(skuSetGuid);
                // The found position is passed to selectHairDyeItem unchecked.
                int position = hairDyeAdapter.findPosition(skuSetWrapper);
                selectHairDyeItem(position);
            }
        }
    }

    /**
     * The placeholder item restores the current look and hides product info; a real item applies
     * its wrapper, shows its product info and rebuilds the filter.
     */
    private void selectHairDyeItem(int position) {

        hairDyeAdapter.setSelectedPosition(position);
        final HairDyeSkuSetAdapter.HairDyeItem item = hairDyeAdapter.getSelectedItem();

        // The controller's UI is refreshed before either branch runs.
        skuController.refreshUI();
        if (item == HairDyeSkuSetAdapter.HairDyeItem.PLACEHOLDER) {
            applyCurrentLook();
            hideProductInfo();
        } else {
            applySkuSetWrapper(item.getWrapper());
            updateProductInfo(skuController.getPaletteUnit());
            // Runs after applySkuSetWrapper so the filter reads the newly stored wrapper and
            // pattern; its return value is ignored.
            createFilter();
        }
    }

    @Override
    protected void initUi(boolean resume) {

        // Seek bars are created first, so skuController holds them before the swatch list is
        // bound.
        initSeekBars();

        setupSwatchRecycler();
        showSwatchRow();

        // A selected position of -1 means nothing is selected, and then no palette is applied;
        // with a selection, resume also loads the filter.
        if (swatchAdapter.getSelectedPosition() != -1) {
            applyPalette(((SwatchListAdapter.PaletteItem) swatchAdapter.getSelectedItem()).getPalette());
            if (resume) {
                onSkuReady();
            }
        }
    }

    /**
     * This panel supplies no pattern list or pattern adapter: createAdapter, getListView and
     * getPatternAdapter all return null.
     */
    @Override
    protected OneBrandPatternAdapter createAdapter(RecyclerView view) {
        return null;
    }

    @Override
    protected RecyclerView getListView() {
        return null;
    }

    @Override
    protected OneBrandPatternAdapter getPatternAdapter() {
        return null;
    }

    /**
     * Left empty, so the call from setScrollPosition has no effect here.
     */
    @Override
    protected void setSelectedIndex(int index) {
    }

    @Override
    protected boolean isSkuSetPanel() {
        return true;
    }

    @Override
    protected SwatchListAdapter<?, ?> getPrimaryAdapter() {
        return swatchAdapter;
    }

    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        // Each call builds a new adapter instead of returning a stored one.
        return new OneBrandPaletteAdapter.LiveHairPaletteAdapter(getActivity());
    }

    private void initRecyclerAndAdapter() {
        swatchRecycler = getRecyclerView();
        swatchAdapter = getSecondaryAdapter();
    }

    private void setupSwatchRecycler() {
        initRecyclerAndAdapter();
        // The SKU panel is bound to the new adapter before its palettes are set and it is attached
        // to the recycler.
        new SkuUnit(skuController.getPanel()).bindWidget(swatchAdapter);
        swatchAdapter.setPalettes(skuController.getPalettes());
        swatchRecycler.setAdapter(swatchAdapter);
        setupSwatchListeners();
    }

    /** Shows the swatch row (hidden until the SKUs are bound). */
    private void showSwatchRow() {
        swatchRecycler.setVisibility(View.VISIBLE);
    }

    /** The chosen swatch's SKU is ready: its makeup goes on. */
    private void onSkuReady() {
        loadFilterAsync();
    }

    /** A swatch was tapped by the user. */
    private void onSwatchClick() {
        LiveMakeupBaseFragment.markUserSelectedOnly();
    }

    private void setupSwatchListeners() {
        // Color cells and the "none" cell have separate handlers, keyed by each view type's
        // ordinal.
        swatchAdapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), this::onColorItemClick);
        swatchAdapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), this::onNoneItemClick);
    }

    private boolean onColorItemClick(SelectableAdapter.ViewHolder viewHolder) {
        onSwatchClick();
        // The tapped position drives the whole selection through setScrollPosition.
        setScrollPosition(viewHolder.getItemPosition());
        return true;
    }

    private boolean onNoneItemClick(SelectableAdapter.ViewHolder viewHolder) {
        onSwatchClick();
        // The "none" cell brings back the current look instead of a color.
        applyCurrentLook();
        return true;
    }

    @Override
    protected void setScrollPosition(int index) {

        // The selected item is cast to PaletteItem, so the index must point at a color cell;
        // selecting, scrolling and applying the palette come before the controller is told the new
        // index.
        swatchAdapter.setSelectedPosition(index);
        RecyclerScrollUnit.scrollToPosition(swatchRecycler, index);

        final SkuUnit2.Palette palette =
                ((SwatchListAdapter.PaletteItem) swatchAdapter.getSelectedItem()).getPalette();

        this.applyPalette(palette);
        setSelectedIndex(palette.getIndex());
        skuController.notifyIndexChange(palette.getIndex());
        skuController.setSelectedPalette(((SwatchListAdapter.PaletteItem)swatchAdapter.getSelectedItem()).getPalette());

        // Once the SKU has been applied with the current seek bar values, onSkuReady loads the
        // filter.
        HairDyePanel.applySkuWithSeekBars(skuController, colorIntensitySeekBar, shineSeekBar).subscribe(
                RxActions.toConsumer(this::onSkuReady));
    }

    @Override
    protected void applyCurrentLook() {

        super.applyCurrentLook();

        // After the base work, seek bars are hidden, position 0 is selected in both lists, and the
        // palette unit is reapplied.
        setSeekBarVisibility(View.INVISIBLE);
        swatchAdapter.setSelectedPosition(0);
        skuController.applyPaletteUnit();

        if (hairDyeAdapter != null) {
            hairDyeAdapter.setSelectedPosition(0);
        }
    }

    @Override
    protected DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getDefaultLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuPanelListener;
    }

    @Override
    public void onPanelVisibilityChanged(SkuUnit2 skuPanel, int visibility) {

        // The camera filter is enabled only while the SKU panel is not visible; fine-tune and
        // sharing follow the same rule.
        setFilterEnabled(visibility != View.VISIBLE);
        skuController.refreshPanelState();

        if (visibility != View.VISIBLE) {
            fineTuneView.setVisibility(View.VISIBLE);

            shareListener.onShow();
        } else {
            fineTuneView.setVisibility(View.INVISIBLE);

            shareListener.onHide();
        }
    }

    /*************************************
     *
     * Seek bar methods.
     *
     *************************************/

    private void initSeekBars() {

        // Intensity uses a float bar and shine an integer bar, both defaulting to 50; only
        // user-driven changes rebuild the filter, and the event is sent only when isApply is
        // false.
        colorIntensitySeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean isApply) {
                if (fromUser) {
                    ConsultationHairDyePanel.this.createFilter();
                    if (!isApply) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.COLOR_INTENSITY).send();
                    }
                }
            }
        };
        colorIntensitySeekBar.setDefaultValue(50);
        colorIntensitySeekBar.setTitle(R.string.panel_fine_tune_hair_dye_color_intensity);

        shineSeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean isApply) {
                if (fromUser) {
                    ConsultationHairDyePanel.this.createFilter();
                    if (!isApply) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.SHINE_INTENSITY).send();
                    }
                }
            }
        };
        shineSeekBar.setDefaultValue(50);
        shineSeekBar.setTitle(R.string.panel_fine_tune_hair_dye_shine);

        // Registered with the controller so it can read and set both values.
        skuController.setSeekBars(colorIntensitySeekBar, shineSeekBar);
    }

    private void setSeekBarVisibility(int visibility) {

        // Returns early if initSeekBars has not run yet, for example when applyCurrentLook runs
        // first.
        if (colorIntensitySeekBar == null || shineSeekBar == null) {
            return;
        }

        colorIntensitySeekBar.setVisibility(visibility);
        shineSeekBar.setVisibility(visibility);
    }

    /*************************************
     *
     * SkuSet(HairDye) related methods.
     *
     *************************************/

    @Override
    SkuUnit2.Builder createSkuPanelBuilder() {
        // Puts the SKU panel in set mode and gives it its own set unit for HAIR_DYE.
        return super.createSkuPanelBuilder().
                setSupportedMode(SupportedMode.SKU_SET).
                setSkuSetUnit(createSkuSetUnit());
    }

    @Override
    YMKTryoutEvent.Page getPage() {
        return YMKTryoutEvent.Page.HAIR_CAM;
    }

    private SkuSetUnit createSkuSetUnit() {
        return new SkuSetUnit.Builder(getActivity(), BeautyMode.HAIR_DYE).build();
    }

    // Loads the SKU list and, if its first SKU has sets, fills the hair dye list with them.
    private io.reactivex.Completable createSkuSetLoad(SkuSetUnit skuSetUnit) {

        // The chain: initialize the set unit, read the SKU list, keep it only if the first SKU has
        // set items (otherwise it completes with nothing shown), then on the main thread show the
        // tab, create the adapter, and load the items.
        return skuSetUnit.initialize().
                toSingle(this::getSkuList).
                filter((io.reactivex.functions.Predicate<List>) (List skuList) -> {return ConsultationHairDyePanel.hasSkuMetadata(skuSetUnit, skuList);}).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                map((List skuList) -> {return extractFirstId(skuList);}).
                flatMapCompletable((String id) -> {return loadSkuSetItems(skuSetUnit, id);});
    }

    /**
     * Runs as the supplier for toSingle once initialize completes.
     */
    private List getSkuList() throws Exception { return skuController.getSkus(); }

    private static boolean hasSkuMetadata(SkuSetUnit skuSetUnit, List skuList) throws Exception {
        // Only the first SKU is checked; its id is converted to a string to look up set items, and
        // an empty SKU list counts as having none.
        return !CollectionUtils.isEmpty(skuList) && !CollectionUtils.isEmpty(skuSetUnit.getSkuSetItems(String.valueOf(((SkuInfo2) skuList.get(0)).getId()))); // get first sku to check
    }

    private String extractFirstId(List skuList) throws Exception {

        // Touches views, which is why the main-thread switch comes before this step in the chain.
        tabUnit.setVisibility(View.VISIBLE);
        createHairDyeAdapter();
        return String.valueOf(((SkuInfo2) skuList.get(0)).getId());
    }

    private CompletableSource loadSkuSetItems(SkuSetUnit skuSetUnit, String id) throws Exception { return createSkuSetItemsCompletable(skuSetUnit, id); }

    private io.reactivex.Completable createSkuSetItemsCompletable(SkuSetUnit skuSetUnit, String id) {
        // The set items are fetched in fromCallable, palette items are prepared on the io
        // scheduler, and the wrapper load is deferred so getSkuSetWrapper is read only after
        // preparation finishes.
        return io.reactivex.Single.
                fromCallable((Callable<List>) () -> {return getSkuSetItems(skuSetUnit, id);}).
                observeOn(io.reactivex.schedulers.Schedulers.io()).
                flatMapCompletable((List skuSetItems) -> {return loadPaletteItems(skuSetItems);}).
                observeOn(io.reactivex.schedulers.Schedulers.io()).
                andThen(io.reactivex.Completable.defer((Callable<CompletableSource>) () -> {return getSkuSetCompletable();}));
    }

    private static List getSkuSetItems(SkuSetUnit skuSetUnit, String id) throws Exception { return skuSetUnit.getSkuSetItems(id); }

    private CompletableSource loadPaletteItems(List skuSetItems) throws Exception {
        return hairDyeAdapter.prepareData(skuSetItems);
    }

    /**
     * Loads whichever wrapper the palette unit holds at the time it is called.
     */
    private CompletableSource getSkuSetCompletable() throws Exception { return skuController.getPaletteUnit().getSkuSetWrapper().load(); }

    /*************************************
     *
     * HairDye related methods.
     *
     *************************************/

    private void createHairDyeAdapter() {

        // Placeholder cells use the placeholder layout and real sets use the drawable layout.
        this.hairDyeRecycler = (RecyclerView) findViewById(R.id.hair_dye_recycler);
        this.hairDyeAdapter = new HairDyeSkuSetAdapter(
                getActivity(),
                new HairDyeSkuSetAdapter.HairDyeViewHolderFactory.PlaceholderViewHolderFactory(R.layout.tryout_color_item_placeholder),
                new HairDyeSkuSetAdapter.HairDyeViewHolderFactory.DrawableViewHolderFactory(R.layout.hair_dye_item));

        hairDyeRecycler.setAdapter(hairDyeAdapter);

        setHairDyeClickListener();
    }

    private void setHairDyeClickListener() {
        // Every view type, the placeholder included, goes through onHairDyeItemClick.
        hairDyeAdapter.setClickListenerForAll(this::onHairDyeItemClick);
    }

    private boolean onHairDyeItemClick(SelectableAdapter.ViewHolder viewHolder) {
        selectHairDyeItem(viewHolder.getItemPosition());
        return true;
    }

    private void applySkuSetWrapper(SkuSetWrapper skuSetWrapper) {

        // The NONE wrapper, or a set whose SKU GUID has no metadata, falls back to the palette
        // unit.
        if (skuSetWrapper == SkuSetWrapper.NONE) {
            skuController.applyPaletteUnit();
            return;
        }

        List<SkuMetadata> skuMetadataList = skuController.getPaletteUnit().getMetadataList(skuSetWrapper.getSkuSet().getSkuGuid());
        if (CollectionUtils.isEmpty(skuMetadataList)) {
            skuController.applyPaletteUnit();
            return;
        }

        // The first metadata entry becomes the controller's SKU, then the wrapper and a pattern
        // built from the set id and pattern GUID are stored in the palette unit.
        final SkuMetadata metadata = skuMetadataList.get(0);
        skuController.setSku(metadata);

        skuController.getPaletteUnit().setSkuSetWrapper(skuSetWrapper);

        // A set without a pattern gets an empty pattern id.
        String patternId = skuSetWrapper.getPattern() == null ? "" : skuSetWrapper.getPattern().getGuid();
        skuController.getPaletteUnit().setPattern(new SkuUnit2.Pattern2(SkuSetUnit.getSkuSetId(skuSetWrapper), patternId, getBeautyMode()));
    }

    protected void updateProductInfo(SkuSetUnit skuSetUnit) {

        // A new info unit is created only when none exists or the current one is outdated for this
        // set unit.
        if (productInfoUnit == null || productInfoUnit.isOutdated(skuSetUnit)) {
            productInfoUnit = new SkuSetProductItemInfoUnit(getActivity(), getBeautyMode(), getView(), skuSetUnit, false);
        }

        productInfoUnit.show();
    }

    protected void showProductInfo() {
        if (productInfoUnit != null) {
            productInfoUnit.show();
        }
    }

    protected void hideProductInfo() {
        if (productInfoUnit != null) {
            productInfoUnit.hide();
        }
    }

    private void setupTabs() {
        // The primary tab shows the swatch page, hides product info and shows sharing; the
        // secondary tab shows the set page, shows product info and hides sharing.
        tabFlipper = (ViewFlipper) findViewById(R.id.feature2_live_hair_feature_tab_flipper);

        tabUnit = new PanelTabUnit(getView()) {
            @Override
            void onPrimaryTabSelected(View view, int position, boolean isUserAction) {
                tabFlipper.setDisplayedChild(position);
                hideProductInfo();
                shareListener.onShow();
            }

            @Override
            void onSecondaryTabSelected(View view, int position, boolean isUserAction) {
                tabFlipper.setDisplayedChild(position);
                showProductInfo();
                shareListener.onHide();
            }
        };

        // The tabs start set up but hidden, with the primary tab selected.
        tabUnit.setup();
        tabUnit.setVisibility(View.GONE);
        tabUnit.selectTab(tabUnit.primaryTab);
    }


    /**
     * Holds exactly two fixed tabs and forwards each tab's onSelected to an abstract hook that the
     * panel implements.
     */
    private static abstract class PanelTabUnit extends FeatureTabUnit {

        private final View tabContainer;

        private final PrimaryTab primaryTab;
        private final SecondaryTab secondaryTab;

        private final List<FeatureTabUnit.Tab> tabs;

        PanelTabUnit(View rootView) {
            super(rootView);
            // The tab container is what setVisibility shows or hides.
            tabContainer = rootView.findViewById(R.id.feature_tab_container);

            primaryTab = new PrimaryTab() {
                @Override
                public void onSelected(View view, int position, boolean isUserAction) {
                    PanelTabUnit.this.onPrimaryTabSelected(view, position, isUserAction);
                }
            };

            secondaryTab = new SecondaryTab() {
                @Override
                public void onSelected(View view, int position, boolean isUserAction) {
                    PanelTabUnit.this.onSecondaryTabSelected(view, position, isUserAction);
                }
            };

            // The list holds the primary tab first, then the secondary one.
            tabs = Arrays.asList(new FeatureTabUnit.Tab[]{primaryTab, secondaryTab});
        }

        @Override
        protected List<FeatureTabUnit.Tab> getTabs() {
            return tabs;
        }

        final void setVisibility(int visibility) {
            tabContainer.setVisibility(visibility);
        }

        abstract void onPrimaryTabSelected(View view, int position, boolean isUserAction);

        abstract void onSecondaryTabSelected(View view, int position, boolean isUserAction);

        /**
         * Bound to the secondary tab view id, titled with the essential-set string.
         */
        private static abstract class SecondaryTab extends FeatureTabUnit.Tab {
            SecondaryTab() {
                super(R.id.live_feature2_secondary_tab);
            }

            @Override
            public String getTitle() {
                return ResourceUtils.getString(R.string.tab_feature2_secondary_essential_set);
            }
        }

        /**
         * Bound to the primary tab view id, titled with the color-set string.
         */
        private static abstract class PrimaryTab extends FeatureTabUnit.Tab {
            PrimaryTab() {
                super(R.id.live_feature2_primary_tab);
            }

            @Override
            public String getTitle() {
                return ResourceUtils.getString(R.string.tab_feature2_primary_color_set);
            }
        }
    }
}
