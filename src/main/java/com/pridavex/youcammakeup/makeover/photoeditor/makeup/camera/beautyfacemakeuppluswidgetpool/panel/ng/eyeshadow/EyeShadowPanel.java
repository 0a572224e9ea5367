/*
 * Drives the eye shadow editing panel: the user picks a series (SKU), a palette and a pattern, and
 * the choice is written into the shared edit data and then rendered by a stylist request. Setup in
 * onActivityCreated builds the views, adapters, controller, palette panel and color picker in a
 * fixed order. Selecting a series, category, template or history step calls loadPalettes with an
 * InitMode whose flags choose the steps. Palettes and then patterns are fetched on a worker pool,
 * and each result is handled on the main thread by PaletteFetchCallback, refreshForMode and
 * PatternFetchCallback, ending in applyPaletteOrPatternChanged and applyEffect. A busy flag with
 * one queued runnable keeps template and apply reloads from overlapping a load chain.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.Runnables;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKFeatureRoomOperationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateEntry;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ViewAnimationUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.FavoriteDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.BaseFeaturePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.base.Preconditions2;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxCallbacks;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import ui.dialogs.AlertDialog;

public final class EyeShadowPanel extends BaseFeaturePanel {

    /**
     * loadPalettes, loadPatterns, applyEffect and the favorite click handler all return without
     * doing anything when this gate does not pass.
     */
    private final ActivityUtils.PassGate clickGate = PermissionChecker.gate(this);
    private View closeView;
    private ViewFlipper viewFlipper;
    private TabHandler tabs;
    private View headerView;
    private RecyclerView categoryRecycler;
    private RecyclerView paletteRecycler;
    private BasePaletteAdapter<? extends SwatchListAdapter.PaletteItem, ?> paletteAdapter;
    private EyeShadowPaletteCategoryAdapter categoryAdapter;
    private EyeShadowController controller;
    private BlushPanel helper;
    private RecyclerView patternRecycler;
    private EyeShadowPatternAdapter patternAdapter;
    /**
     * Holds the SKU whose palettes were last put into the palette adapter. loadPalettes compares
     * it with the selected SKU and rebuilds the adapter only when they differ or the mode asks for
     * a palette fetch.
     */
    private SkuMetadata lastMetadata;
    SkuUnit2 skuUnit;
    private SkuUnit skuUnitAction;
    private EyeShadowPalettePanel palettePanel;
    private ColorPickerUnit colorPicker;
    private ViewUtils tipOne;
    private ViewUtils tipTwo;
    /**
     * Set by loadPalettes and cleared by clearBusy at the end of a load chain. While it is set,
     * runInitOrQueue defers new loads instead of starting them.
     */
    private boolean busy;
    /**
     * Holds at most one deferred loadPalettes call. A later request overwrites an earlier one, so
     * only the newest mode runs when clearBusy fires.
     */
    private Runnable pendingRunnable = Runnables.doNothing();
    /**
     * Returned by getSkuPanelState. Both answers are fixed to true, so the SKU panel always shows
     * the pattern area and the top tab.
     */
    private final SkuPanel.SkuPanelListener panelListener = new SkuPanel.SkuPanelListener() {
        @Override
        public boolean isPatternVisible() {
            return true;
        }

        @Override
        public boolean isTopTabVisible() {
            return true;
        }
    };
    /**
     * One instance serves both the color picker unit and the controller's color picker listener,
     * so both sides share one compare handler and one save path.
     */
    private final ColorPickerCallback colorPickerCallback = new ColorPickerCallback();

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_eye_shadow, container, false);
    }

    /**
     * The init order matters. skuUnitAction needs skuUnit's panel, the palette adapter needs the
     * controller and skuUnitAction, and each recycler needs its adapter. The color picker comes
     * last because it reads the controller's seek bar and the edit data that ensureEditData
     * prepares. On the first initPaletteAdapter call categoryAdapter is still null, so
     * currentCategory() yields UNDEFINED.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViewFlipper();
        initSkuUnit();
        initSkuUnitAction();
        initController();
        initPaletteAdapter();
        initPaletteRecycler();
        initPatternAdapter();
        initPatternRecycler();
        initCategoryAdapter();
        initCategoryView();
        initPalettePanel();
        initHelper();
        ensureEditData();
        initColorPickerUnit();
    }

    /**
     * The picker drives only the controller's seek bar. It is then seeded from the stored eye
     * shadow data so that its buttons start enabled or disabled to match.
     */
    private void initColorPickerUnit() {
        colorPicker = ColorPickerUnit.createForPanel(this, colorPickerCallback);
        colorPicker.setSeekBars(new SeekBarUnit[]{controller.getSeekBar()});
        applyEyeShadowData(getShadowData());
    }

    /**
     * A non-empty color list is pushed to the picker and its buttons are enabled. An empty or
     * missing list only disables the buttons and leaves the picker's previous colors in place.
     */
    private void applyEyeShadowData(DataEditCenter.EyeShadowData data) {
        if (!CollectionUtils.isEmpty(data.getColors())) {
            colorPicker.setColors(data.getColors());
            colorPicker.setButtonsEnabled(true);
        } else {
            colorPicker.setButtonsEnabled(false);
        }
    }

    /**
     * The flipper's children follow the tab positions: child 0 is the palette list and child 1 is
     * the pattern list. Each tab handler switches the flipper by its own position.
     */
    private void initViewFlipper() {
        viewFlipper = (ViewFlipper) findView(R.id.eyeShadowFlipper);
        viewFlipper.setInAnimation(ViewAnimationUtils.getInAnimation());
        viewFlipper.setOutAnimation(ViewAnimationUtils.getOutAnimation());

        tabs = new TabHandler(getView()) {
            @Override
            void onPaletteTabSelected(View view, int position, boolean selected) {
                if (controller.isActive()) {
                    if (selected) {
                        controller.setActive(false);
                        skuUnit.showSkuList();
                    }
                } else {
                    skuUnit.showSkuList();
                }
                setToggleVisible(skuUnit.isBuiltin());
                setToggleClickable(true);
                viewFlipper.setDisplayedChild(position);
                scrollRecyclerToSelected(paletteRecycler);
            }

            @Override
            void onPatternTabSelected(View view, int position, boolean selected) {
                viewFlipper.setDisplayedChild(position);
                updateSeriesVisibility(selected);
                setToggleVisible(skuUnit.isBuiltin());
                setToggleClickable(false);
                scrollRecyclerToSelected(patternRecycler);
            }

            @Override
            void onToggleClick(View view) {
                updatePerfectPalette(skuUnit.getSelectedSku());
                palettePanel.show();
                new YMKFeatureRoomOperationEvent.Builder(YMKFeatureRoomOperationEvent.Operation.UNFOLD).send();
            }
        };
        tabs.setupClickListeners();
    }

    /**
     * Acts only when the pattern tab is showing. For a built-in SKU and visible=true, it activates
     * the controller and chooses between the SKU list and the edit view. For other SKUs it hides
     * the SKU list and passes the unit to the helper panel.
     */
    private void updateSeriesVisibility(boolean visible) {
        // first tab is palette tab
        if (viewFlipper.getDisplayedChild() == 0) {
            return;
        }
        if (skuUnit.isBuiltin()) {
            if (visible) {
                controller.setActive(true);
                refreshSelectionState();
            }
        } else {
            skuUnit.hideSkuList();
            helper.show(skuUnit);
        }
    }

    /**
     * With no palette selected, or with the default entry selected, the SKU list stays in view.
     * Otherwise the list is hidden and the helper shows the controller's current colors.
     */
    private void refreshSelectionState() {
        if (paletteAdapter.isDefaultPosition(paletteAdapter.getSelectedPosition()) || !paletteAdapter.hasSelection()) {
            skuUnit.showSkuList();
        } else {
            skuUnit.hideSkuList();
            syncEditState();
        }
    }

    /**
     * A series change shows the after state, selects the SKU, which saves it and reloads palettes,
     * and tells the color picker the new SKU id. On a SKU change the category header shows only
     * for the perfect SKU.
     */
    private void initSkuUnit() {
        skuUnit = new SkuUnit2.Builder(this)
                .setOnSeriesChangeListener(new SkuUnit2.OnSeriesChangeListener() {
                    @Override
                    public void onSeriesChange(SkuUnit2 unit, SkuMetadata sku, boolean sample) {
                        showAfterState(unit);
                        selectSeries(sku);
                        colorPicker.setSkuId(sku.getGuid());
                    }
                })
                .setOnSkuChanged(new SkuUnit2.OnSkuChangeListener() {
                    @Override
                    public void onSkuChanged(SkuUnit2 unit, SkuMetadata sku, boolean changed) {
                        headerView.setVisibility(SkuManager3.isPerfectSku(sku) ? View.VISIBLE : View.GONE);
                    }
                })
                .withSeriesList().build();
    }

    /**
     * saveSkuMetadata replaces the stored eye shadow data when the SKU guid differs. loadPalettes
     * with SERIES_CHANGE then fetches palettes and patterns and applies the result.
     */
    private void selectSeries(SkuMetadata sku) {
        skuUnit.setSku(sku);
        saveSkuMetadata(sku);
        loadPalettes(InitMode.SERIES_CHANGE);
    }

    private void initSkuUnitAction() {
        // Palette deletion runs through this unit with database mode turned off. A deletion
        // removes the custom palette, and the session opened here is closed in doFinally whether
        // the removal succeeds or fails.
        skuUnitAction = new SkuUnit(skuUnit.getPanel()) {
            @Override
            protected boolean isDatabaseMode() {
                return false;
            }

            @Override
            protected void onItemDeleted(final boolean currentPalette, String guid) {
                Session session = openSession();
                // singleOrError takes exactly one emission from the removal. handleDeleteResult
                // runs only when that one value arrives.
                loadPaletteByGuid(guid).doFinally(session::close).singleOrError()
                        .subscribe(RxCallbacks.fromAction(() -> handleDeleteResult(currentPalette)));
            }

            // When the current palette was deleted, the palette panel reloads the current
            // category. Otherwise, if only default entries remain in the adapter, the five-color
            // category is selected instead.
            private void handleDeleteResult(boolean currentPalette) throws Exception {
                if (currentPalette) {
                    palettePanel.loadCategory(currentCategory());
                } else if (paletteAdapter.isAllDefault()) {
                    selectFiveColorCategory();
                }
            }
        };

    }

    /**
     * Runs only for the perfect SKU. When the applied colors differ from the base palette, the
     * palette panel is set to NONE so that no stock palette looks selected for edited colors.
     */
    private void updatePerfectPalette(SkuMetadata sku) {
        if (SkuManager3.isPerfectSku(sku)) {
            EyeShadowController.ApplyState state = controller.getApplyState();
            boolean changedColors = hasChangedColors(state);
            palettePanel.setSelectedPalette(changedColors ? SkuUnit2.Palette.NONE : state.getPalette());
        }
    }

    /**
     * On VISIBLE the controller is shown, the hint views are hidden and the category tabs are
     * rebuilt. Any other visibility shows the hint. The header copies the visibility only for
     * built-in panels and is GONE otherwise.
     */
    @Override
    public void onPanelVisibilityChanged(SkuUnit2 panel, int visibility) {
        super.onPanelVisibilityChanged(panel, visibility);

        if (visibility == View.VISIBLE) {
            controller.show();
            hideHint();
            resetCategoryTabs();
        } else {
            showHint();
        }

        headerView.setVisibility(panel.isBuiltin() ? visibility : View.GONE);
    }

    /**
     * The view group is looked up once on first use and cached for later calls.
     */
    private void hideHint() {
        if (tipOne == null) {
            tipOne = ViewUtils.findViews(getView(), R.id.home_backdrop_indicator, R.id.eye_shadow_panel_view);
        }
        tipOne.setVisibility(View.INVISIBLE);
    }

    /**
     * Cached after the first lookup, in the same way as tipOne.
     */
    private void showHint() {
        if (tipTwo == null) {
            tipTwo = ViewUtils.findViews(getView(), R.id.home_backdrop_indicator);
        }
        tipTwo.setVisibility(View.VISIBLE);
    }

    /**
     * The current category is read before the adapter is rebuilt, because the new adapter starts
     * with no selection. findCategoryIndex falls back to the default category and then to index 0
     * when the old category is absent.
     */
    @SuppressWarnings("ConstantConditions")
    private void resetCategoryTabs() {
        PaletteCategory category = currentCategory();
        initCategoryAdapter();
        initCategoryView();

        int index = findCategoryIndex(categoryAdapter, category);
        categoryAdapter.setSelectedPosition(index);
        RecyclerScrollUnit.scrollToPositionOption(categoryRecycler, index, true);
    }

    /**
     * Built-in SKUs get the controller's adapter for the current category, and all other SKUs get
     * a plain eye shadow adapter. The same adapter is handed to skuUnitAction so that deletions
     * act on the list that is on screen. This method runs again for every palette refetch, so the
     * triggers are registered again each time.
     */
    private void initPaletteAdapter() {
        paletteAdapter = skuUnit.isBuiltin() ? controller.createPaletteAdapter(getActivity(), currentCategory())
                : new EyeShadowPaletteAdapter(getActivity());
        skuUnitAction.setAdapter(paletteAdapter);
        // Tapping a NONE-type item selects it if it is not already selected and runs
        // onPaletteSelected. That resets the controller, the pattern, the SKU and the colors
        // before it applies the change.
        paletteAdapter.setTrigger(EyeShadowPaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                int position = holder.getItemPosition();
                if (position != paletteAdapter.getSelectedPosition()) {
                    paletteAdapter.setSelectedPosition(position);

                    clearApplyEvent();
                    onPaletteSelected();
                }
                scrollToActivePalette();
                return true;
            }
        });
        // One trigger is shared by the full palette type and all five sub-palette color types, so
        // every palette cell takes the same selection path.
        final SelectableAdapter.Trigger paletteTrigger = EyeShadowPanel.this::onPaletteTrigger;
        paletteAdapter.setTrigger(EyeShadowPaletteAdapter.ViewType.PALETTE.ordinal(), paletteTrigger);
        paletteAdapter.setTrigger(EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_1.ordinal(), paletteTrigger);
        paletteAdapter.setTrigger(EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_2.ordinal(), paletteTrigger);
        paletteAdapter.setTrigger(EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_3.ordinal(), paletteTrigger);
        paletteAdapter.setTrigger(EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_4.ordinal(), paletteTrigger);
        paletteAdapter.setTrigger(EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_5.ordinal(), paletteTrigger);
    }

    /**
     * A tap on the selected position only scrolls. A new position clears the pending apply event,
     * selects and applies the palette, starts a pattern rebuild, and mirrors the palette in the
     * palette panel.
     */
    private boolean onPaletteTrigger(SelectableAdapter.ViewHolder holder) {
        int position = holder.getItemPosition();
        if (position != paletteAdapter.getSelectedPosition()) {
            clearApplyEvent();
            selectPalette(position);
            palettePanel.refreshPalette(paletteAdapter.getItem(position).getPalette());
        }
        scrollToActivePalette();
        return true;
    }

    /**
     * Scrolls to the selected palette and its paired palette in the eye shadow palette list.
     */
    private void scrollToActivePalette() {
        // The selected position doubles as the first selection. Positions up to 0 and positions
        // past the data count are ignored. The paired index is the first adapter entry with the
        // same guid, or the next row when that entry is the selected one. For example, with
        // selection 4 and the guid first found at 2, rows 4 and 2 are marked and the list scrolls
        // to 4. If the guid is first found at 4 itself, rows 4 and 5 are marked and the list
        // scrolls to 5.
        int type = paletteAdapter.getSelectedPosition();
        if (type <= 0) return;
        if (paletteAdapter.getDataCount() <= type) return;
        if (paletteAdapter instanceof EyeShadowPaletteAdapter) {
            List<Integer> selections = new ArrayList<>();
            selections.add(type);
            final SwatchListAdapter.PaletteItem item = paletteAdapter.getItem(type);
            int index = ((EyeShadowPaletteAdapter) paletteAdapter).indexOf(item.getGuid());
            if (index == type) {
                index = type + 1;
            }
            selections.add(index);
            paletteAdapter.setSelectedItems(selections);
            int indexToShow = Math.max(selections.get(0), selections.get(1));
            RecyclerScrollUnit.scrollToPosition(paletteRecycler, indexToShow);
        }
    }

    /**
     * The controller is reset before a built-in SKU receives the new palette and the NONE pattern,
     * so no state from the previous palette carries over. The palette, the NONE pattern, NO_SKU
     * and an empty color list are saved in turn. Patterns then reload without applying, and the
     * effect is applied in full before the panel is dismissed.
     */
    private void onPaletteSelected() {
        SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
        SkuUnit2.Pattern2 pattern = SkuUnit2.Pattern2.NONE;

        controller.reset();
        if (skuUnit.isBuiltin()) {
            controller.setPalette(palette);
            controller.setPattern(pattern, null);
        }

        patternAdapter.clearSelection();
        skuUnit.setPalette(palette);

        savePalette(palette);
        skuUnit.setPattern(pattern);
        savePattern(pattern);

        saveSkuMetadata(SkuManager3.NO_SKU);
        saveColors(Collections.<YMKPrimitiveData.PrimitiveColor>emptyList());
        loadPatterns(InitMode.UPDATE_ITEMS);
        applyEffect(true, true);
        dismissPanel();
    }

    /**
     * The header is looked up again on every call because resetCategoryTabs and
     * updateCategoryForSession rebuild the category adapter and attach it through this method.
     */
    private void initCategoryView() {
        headerView = findView(R.id.sku_panel_header);
        categoryRecycler = (RecyclerView) headerView.findViewById(R.id.eyeshadow_palette_category_recyclerView);
        categoryRecycler.setAdapter(categoryAdapter);
    }

    private void initCategoryAdapter() {
        categoryAdapter = new EyeShadowPaletteCategoryAdapter(getActivity());
        // A category tap records the category's event name on the SKU unit, selects the tapped row
        // and hides the header. It then switches to the perfect SKU series, which reloads palettes
        // for the new category's color count, and finally reloads the SKU list.
        categoryAdapter.setTrigger(EyeShadowPaletteCategoryAdapter.ViewType.CATEGORY.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                skuUnit.setCategoryEvent(
                        categoryAdapter.getItem(holder.getItemPosition()).category.eventName);
                categoryAdapter.setSelectedPosition(holder.getItemPosition());
                headerView.setVisibility(View.GONE);

                selectSeries(SkuManager3.PERFECT_SKU);
                skuUnit.reloadSkus();
                return true;
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private void selectPalette(int index) {
        paletteAdapter.setSelectedPosition(index);
        applyPalette(paletteAdapter.getSelectedItem().getPalette());
        loadPatterns(InitMode.BUILD_IMAGE);
    }

    /**
     * Also marks the SKU unit as modified, so every palette change made through this path counts
     * as an edit.
     */
    private void applyPalette(SkuUnit2.Palette palette) {
        skuUnit.setPalette(palette);
        skuUnit.setModified(true);
    }

    private void initPaletteRecycler() {
        paletteRecycler = (RecyclerView) findView(R.id.eyeShadowRecyclerView);
        paletteRecycler.setAdapter(paletteAdapter);
    }

    /**
     * A pattern needs a palette. When no palette is selected (-1) or the default entry is, the
     * first non-default palette is selected before the pattern. A pattern tap on an already
     * selected position does nothing more. Long clicks and the default trigger are set to no-ops.
     */
    private void initPatternAdapter() {
        patternAdapter = new EyeShadowPatternAdapter(this, patternRecycler);
        patternAdapter.setTrigger(EyeShadowPatternAdapter.ViewType.PATTERN.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                int selected = paletteAdapter.getSelectedPosition();
                if (selected == -1 || paletteAdapter.isDefaultPosition(selected)) {
                    paletteAdapter.setSelectedPosition(paletteAdapter.firstNonDefaultIndex());
                    scrollToActivePalette();
                }
                int i = holder.getItemPosition();
                if (i != patternAdapter.getSelectedPosition()) {
                    clearApplyEvent();
                    selectPattern(i);
                }
                return true;
            }
        });
        patternAdapter.setLongClickListener(EyeShadowPatternAdapter.ViewType.PATTERN.ordinal(), SelectableAdapter.Trigger.NONE);
        patternAdapter.setDefaultTrigger(SelectableAdapter.Trigger.NONE);
    }

    /**
     * The selection is stored in the adapter first, because applyPaletteOrPatternChanged reads the
     * pattern back from the adapter's selected item.
     */
    private void selectPattern(int position) {
        patternAdapter.setSelectedPosition(position);

        EyeShadowPatternAdapter.PatternItem item = patternAdapter.getSelectedItem();
        SkuUnit2.Pattern2 pattern = item.getPattern();
        skuUnit.setPattern(pattern);
        if (skuUnit.isBuiltin()) {
            controller.setPattern(pattern, null);
        }
        updateSeriesVisibility(true);
        applyPaletteOrPatternChanged();
    }

    private void initPatternRecycler() {
        patternRecycler = (RecyclerView) findView(R.id.eye_shadow_present_recyclerView);
        patternRecycler.setAdapter(patternAdapter);
    }

    /**
     * When the controller's header becomes VISIBLE the tab container turns INVISIBLE, and for any
     * other value it turns VISIBLE, so the two never show together.
     */
    private void initController() {
        controller = new EyeShadowController(this, Preconditions2.checkNotNull(getView()));
        controller.setHeaderVisibilityListener(new EyeShadowController.HeaderVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                tabs.setContainerVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // One PerfectStyleCallback object receives both apply and clear notifications from the
        // controller.
        final PerfectStyleCallback callback = new PerfectStyleCallback();
        controller.setClearCallback(callback);
        controller.setApplyCallback(callback);

        // An activated favorite button saves the item as a favorite, shows the favorite dialog and
        // sends a favorite operation event. A deactivated one removes the current custom palette.
        controller.setFavoriteClickListener(new EyeShadowController.FavoriteClickListener() {
            @Override
            public void onFavoriteClick(View view, PerfectStylePaletteAdapter.PaletteItem item) {
                if (!clickGate.pass()) {
                    return;
                }

                if (view.isActivated()) {
                    saveFavoritePalette(item);
                    new FavoriteDialog(getActivity()).show();
                    new YMKFeatureRoomOperationEvent.Builder(YMKFeatureRoomOperationEvent.Operation.FAVORITE).send();
                } else {
                    unfavoriteCurrentPalette();
                }
            }
        });

        controller.setColorPickerListener(colorPickerCallback);
    }

    private void initPalettePanel() {
        // The palette panel shares skuUnit as its SKU manager and skuUnitAction as its palette
        // picker, and it starts hidden.
        palettePanel = new EyeShadowPalettePanel.Builder()
                .setHost(this)
                .setRootView(findView(R.id.eyeShadowPalettePanel))
                .setSkuManager(skuUnit)
                .setPalettePicker(skuUnitAction)
                .build();
        palettePanel.hide();

        final View closeButton = initCloseView();

        // The close view can be clicked only while the palette panel is shown. It is made
        // unclickable again on hide.
        palettePanel.setVisibilityListener(new EyeShadowPalettePanel.VisibilityListener() {
            @Override
            public void onShown(boolean animated) {
                closeButton.setClickable(true);
            }

            @Override
            public void onHidden(boolean animated) {
                closeButton.setClickable(false);
            }
        });

        palettePanel.setSelectionListener(new EyeShadowPalettePanel.SelectionListener() {
            @Override
            public void onSelected(SkuUnit2.Palette palette, boolean removed) {
                if (removed && paletteAdapter.isAllDefault()) {
                    selectFiveColorCategory();
                    return;
                }
                clearApplyEvent();
                restorePalette(palette);
                loadPatterns(InitMode.BUILD_IMAGE);
            }
        });

        // Reset asks skuUnitAction to confirm deleting all eye shadow entries, using the eye
        // shadow clear-all message.
        palettePanel.setResetClickListener(getClickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skuUnitAction.confirmDeleteAll(CategoryType.EYE_SHADOWS, getString(R.string.ymk_clear_all_eye_shadow_message));
            }
        }));
    }

    /**
     * The close view starts unclickable. The palette panel's visibility listener turns clicks on
     * and off from then on.
     */
    private View initCloseView() {
        closeView = findView(R.id.eyeShadowPaletteCloseView);
        closeView.setOnClickListener(getClickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePalettePanel();
            }
        }));
        closeView.setClickable(false);
        return closeView;
    }

    /**
     * Clickability is cleared here directly too, so closing through this path does not depend on
     * the visibility listener.
     */
    private void hidePalettePanel() {
        palettePanel.hide();
        closeView.setClickable(false);
    }

    /**
     * The COLOR_5 row is selected in the category adapter before the series switch, so the palette
     * fetch in loadPalettes asks for five-color palettes.
     */
    private void selectFiveColorCategory() {
        categoryAdapter.setSelectedPosition(categoryAdapter.findPosition(PaletteCategory.COLOR_5));
        selectSeries(SkuManager3.PERFECT_SKU);
    }

    /**
     * Falls back from the requested category to the default (three-color) one and then to 0. For
     * example, FAVORITE missing from the adapter with COLOR_3 at row 2 gives 2, and with neither
     * present it gives 0.
     */
    private static int findCategoryIndex(EyeShadowPaletteCategoryAdapter adapter, PaletteCategory category) {
        int index = adapter.findPosition(category);
        if (index < 0) {
            index = findDefaultCategoryIndex(adapter);
        }
        return (index < 0) ? 0 : index;
    }

    private static int findDefaultCategoryIndex(EyeShadowPaletteCategoryAdapter adapter) {
        return adapter.findPosition(PaletteCategory.DEFAULT);
    }

    @SuppressWarnings("ConstantConditions")
    private void restorePalette(SkuUnit2.Palette palette) {
        controller.syncPalette(palette);
        if (!paletteAdapter.hasSelection()) {
            palette = SkuUnit2.Palette.NONE;
        }
        applyPalette(palette);
        syncEditState();
        int index = paletteAdapter.indexOf(palette.getGuid());
        paletteAdapter.setSelectedPosition(index);
        paletteAdapter.setSelectedPosition(paletteAdapter.indexOf(palette.getGuid()));

        scrollRecyclerToSelected(paletteRecycler);
    }

    private void initHelper() {
        helper = new BlushPanel(this);
    }

    /**
     * Makes sure the edit data holds an eye shadow data object before the color picker reads it in
     * the next init step.
     */
    private void ensureEditData() {
        DataEditCenter edc = getEditData();
        if (edc.getEyeShadowData() == null) {
            edc.setEyeShadowData(new DataEditCenter.EyeShadowData());
        }
    }

    /**
     * Only an active controller pushes its current colors to the helper. Otherwise nothing is
     * shown.
     */
    private void syncEditState() {
        if (controller.isActive()) {
            helper.showColors(controller.getApplyState().getColors());
        }
    }

    /**
     * Yields UNDEFINED while the category adapter is not yet built or has no valid selection.
     * UNDEFINED's color count is -1.
     */
    private PaletteCategory currentCategory() {
        return (categoryAdapter != null && categoryAdapter.hasValidSelection())
                ? categoryAdapter.getSelectedItem().category
                : PaletteCategory.UNDEFINED;
    }

    /**
     * The starting palette is resolved first and decides whether the panel shows the after state
     * or is dismissed. For built-in SKUs, reset modes rebuild the controller and reload the
     * palette panel. Fetch-only modes reload the panel and then resync its selection once that
     * finishes. Modes with a pattern fetch continue the chain in loadPatterns, and the others end
     * it here with clearBusy.
     */
    private void refreshForMode(InitMode mode) {
        SkuUnit2.Palette palette = resolveInitialPalette(mode, skuUnit.getPalette());
        updateTabForPalette(palette);

        if (skuUnit.isBuiltin()) {
            controller.prepareReload();
            if (mode.resetPerfectStyleUnit()) {
                controller.beginEdit();
                applyPaletteToController(palette, mode);
                EyeShadowController.ApplyState state = controller.getApplyState();
                SkuUnit2.Palette statePalette = state.getPalette();
                // The state palette is passed on only when its colors are unchanged. A null
                // argument reloads the palette panel without selecting anything.
                applyPaletteAsync(hasChangedColors(state) ? null : statePalette);
            } else if (mode.fetchPalette()) {
                FutureUtils.addCallback(applyPaletteAsync(null), PermissionChecker.guard(PermissionChecker.gate(this),
                        new FutureCallback2<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                updatePerfectPalette(skuUnit.getSelectedSku());
                            }

                            @Override
                            public void onFailure(Throwable t) {
                            }
                        }));
            }
        }
        if (mode.fetchPattern()) {
            loadPatterns(mode);
        } else {
            clearBusy();
        }
    }

    /**
     * A palette found in the adapter is selected and scrolled to. The exception is a built-in
     * series change from NONE, which takes the first real palette. A palette that is not found
     * becomes the first real palette on a built-in series change. History modes only clear the
     * selection. Every other mode applies NONE.
     */
    private SkuUnit2.Palette resolveInitialPalette(InitMode mode, SkuUnit2.Palette palette) {
        int index = findPaletteIndex(palette);
        if (index >= 0) {
            if (skuUnit.isBuiltin() && mode == InitMode.SERIES_CHANGE
                    && palette == SkuUnit2.Palette.NONE) {
                palette = currentPaletteOrDefault();
            } else {
                paletteAdapter.setSelectedPosition(index);
                scrollRecyclerToSelected(paletteRecycler);
                scrollToActivePalette();
            }
        } else if (skuUnit.isBuiltin() && mode == InitMode.SERIES_CHANGE) {
            palette = currentPaletteOrDefault();
        } else if (mode.onHistoryChange()) {
            paletteAdapter.clearSelection();
        } else {
            palette = SkuUnit2.Palette.NONE;
            applyPalette(palette);
        }
        return palette;
    }

    /**
     * For the perfect style adapter, an item guid lookup comes first and the palette guid search
     * is the fallback. Other adapters are searched by palette object. A negative result means the
     * palette is not in the list.
     */
    private int findPaletteIndex(SkuUnit2.Palette palette) {
        if (paletteAdapter instanceof PerfectStylePaletteAdapter) {
            int index = paletteAdapter.indexOf(palette.getGuid());
            if (index < 0) {
                index = ((PerfectStylePaletteAdapter) paletteAdapter).findPaletteIndex(palette.getGuid());
            }
            return index;
        }
        return paletteAdapter.indexOf(palette);
    }

    /**
     * The first non-default entry supplies the palette: from its apply state for the perfect style
     * adapter, and from the item itself otherwise. With none present, NONE is used. The adapter
     * selection is then moved to that palette's guid and the palette is applied, which marks the
     * SKU unit modified.
     */
    private SkuUnit2.Palette currentPaletteOrDefault() {
        SkuUnit2.Palette palette;
        int current = paletteAdapter.firstNonDefaultIndex();
        if (current >= 0) {
            if (paletteAdapter instanceof PerfectStylePaletteAdapter) {
                palette = (
                        ((PerfectStylePaletteAdapter) paletteAdapter).getItem(current)).getApplyState().getPalette();
            } else {
                palette = paletteAdapter.getItem(current).getPalette();
            }
        } else {
            palette = SkuUnit2.Palette.NONE;
        }
        paletteAdapter.setSelectedPosition(paletteAdapter.indexOf(palette.getGuid()));
        applyPalette(palette);
        return palette;
    }

    /**
     * NONE dismisses the panel, and any real palette shows the after state.
     */
    private void updateTabForPalette(SkuUnit2.Palette palette) {
        if (palette == SkuUnit2.Palette.NONE) {
            dismissPanel();
        } else {
            showAfterState(skuUnit);
        }
    }

    private boolean isBusy() {
        return busy;
    }

    private void markBusy() {
        busy = true;
    }

    /**
     * Busy is cleared before the queued request runs. The queued loadPalettes call marks busy
     * again if it starts a load. The queue is then reset to a no-op.
     */
    private void clearBusy() {
        busy = false;
        pendingRunnable.run();
        pendingRunnable = Runnables.doNothing();
    }

    /**
     * Marks busy before doing any work. Modes that fetch patterns clear the controller's patterns
     * and switch to the palette tab unless the mode keeps the tab.
     */
    private void loadPalettes(InitMode mode) {
        if (!clickGate.pass()) {
            return;
        }
        markBusy();
        if (mode.fetchPattern()) {
            controller.clearPatterns();
            if (!mode.doNotChangeTab()) {
                tabs.selectTab(tabs.paletteTab);
            }
        }

        SkuMetadata sku = skuUnit.getSelectedSku();
        // If the SKU is unchanged and the mode needs no palette fetch, the adapter's current list
        // is reused and refreshForMode runs at once on this thread.
        if (SkuMetadata.isSame(lastMetadata, sku) && !mode.fetchPalette()) {
            refreshForMode(mode);
        } else {
            // A new adapter and recycler binding are made before the fetch starts, so the results
            // land in a list built for the current SKU and category.
            lastMetadata = sku;
            initPaletteAdapter();
            initPaletteRecycler();

            // Runs on the AsyncTask thread pool. The callback is delivered on the main thread
            // through a guard with its own gate, and the session it opens is closed when the
            // callback completes.
            ListenableFutureTask<List<SkuUnit2.Palette>> task = ListenableFutureTask.create(new Callable<List<SkuUnit2.Palette>>() {
                @Override
                public List<SkuUnit2.Palette> call() throws Exception {
                    List<SkuUnit2.Palette> palettes = fetchPalettes();
                    for (SkuUnit2.Palette palette : palettes) {
                        // load the palette data off the main thread
                        palette.getData();
                        palette.getColors();
                    }
                    return palettes;
                }

                // Non-built-in SKUs return all their palettes. On a built-in SKU, the favorite
                // category returns the favorite palettes and any other category returns palettes
                // with that category's color count, which is -1 when the category is UNDEFINED.
                private List<SkuUnit2.Palette> fetchPalettes() {
                    if (!skuUnit.isBuiltin()) {
                        return skuUnit.getPalettes();
                    } else if (categoryAdapter.isFavoritePosition(categoryAdapter.getSelectedPosition())) {
                        return skuUnit.getFavoritePalettes();
                    } else {
                        return skuUnit.getPalettes(currentCategory().colorCount);
                    }
                }
            });
            FutureUtils.addCallback(task, PermissionChecker.guard(PermissionChecker.gate(this),
                    new PaletteFetchCallback(mode, getEditViewActivity().openSession(1500L, 0))), CallingThread.MAIN);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
    }

    /**
     * Patterns are fetched on the thread pool and handed to PatternFetchCallback on the main
     * thread with the same mode, which decides whether to apply.
     */
    private void loadPatterns(InitMode mode) {
        if (!clickGate.pass()) {
            return;
        }

        ListenableFutureTask<List<EyeShadowPatternAdapter.PatternItem>> task =
                ListenableFutureTask.create(EyeShadowPanel.this::fetchPatterns);
        FutureUtils.addCallback(task, PermissionChecker.guard(PermissionChecker.gate(this),
                new PatternFetchCallback(mode, getEditViewActivity().openSession(1500L, 0))), CallingThread.MAIN);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    /**
     * With no palette or the default entry selected, the palette adapter supplies the patterns for
     * the SKU. Otherwise the SKU unit's patterns are used. Each pattern is wrapped as a
     * PatternItem through a Guava transform.
     */
    private List<EyeShadowPatternAdapter.PatternItem> fetchPatterns() throws Exception {
        List<SkuUnit2.Pattern2> patterns;
        if (paletteAdapter.isDefaultPosition(paletteAdapter.getSelectedPosition())) {
            patterns = paletteAdapter.findPatterns(skuUnit);
        } else {
            patterns = skuUnit.getPatterns();
        }
        return Lists.<SkuUnit2.Pattern2, EyeShadowPatternAdapter.PatternItem>transform(
                patterns, EyeShadowPatternAdapter.PatternItem::new);
    }

    /**
     * Saves the palette, then the pattern, then the colors. Each save reports MODIFIED only when
     * the stored value changed, and the effect is applied only if at least one did. Colors are
     * saved only when both palette and pattern are real. Customized palettes take their colors
     * from the controller's applied state, and the others take the palette's own colors.
     */
    @SuppressWarnings("unchecked")
    private void applyPaletteOrPatternChanged() {
        SavingResult result;
        boolean modified;

        SkuUnit2.Palette palette = currentPaletteForSave();
        result = savePalette(palette);
        modified = result.isSuccess();
        Log.d("EyeShadowPanel", "applyWhenPaletteOrPatternChanged::ConfigErrorCode(palette)=" + result.name());

        SkuUnit2.Pattern2 pattern;
        if (patternAdapter.hasValidSelection()) {
            EyeShadowPatternAdapter.PatternItem item = patternAdapter.getSelectedItem();
            pattern = item.getPattern();
        } else {
            pattern = SkuUnit2.Pattern2.NONE;
        }
        result = savePattern(pattern);
        modified |= result.isSuccess();
        Log.d("EyeShadowPanel", "applyWhenPaletteOrPatternChanged::ConfigErrorCode(pattern)=" + result.name());


        if (palette != SkuUnit2.Palette.NONE && pattern != SkuUnit2.Pattern2.NONE) {
            String patternId = pattern.getGuid();
            String paletteId = palette.getGuid();
            List<YMKPrimitiveData.PrimitiveColor> colors;
            if (palette.isCustomized()) {
                colors = controller.getApplyState().getAppliedColors();
            } else {
                colors = palette.getColors();
            }
            // For a sub-palette, each color index gets the intensity stored at the same position.
            // For example, indexes [0,2], intensities [60,40] and five colors give color 0
            // intensity 60 and color 2 intensity 40, and two color selections with positions 0 and
            // 1 are saved. Indexes at or beyond the color count are skipped.
            if (!TextUtils.isEmpty(palette.getSubPaletteGuid())) {
                List<Integer> ids = PanelDataCenter.getSubPaletteIntensities(patternId, paletteId,
                        palette.getSubPaletteGuid());

                for (int i = 0; i < palette.getColorIndexes().size(); i++) {
                    if (i < ids.size() && palette.getColorIndexes().get(i)
                            < colors.size()) {
                        colors.get(palette.getColorIndexes().get(i)).setIntensity(ids.get(i));
                    }
                }
                List<DataEditCenter.EyeShadowData.EyeShadowColor> colorSelections = new ArrayList<>();

                for (int i = 0; i < palette.getColorIndexes().size(); i++) {
                    if (palette.getColorIndexes().get(i) < colors.size()) {
                        colorSelections.add(new DataEditCenter.EyeShadowData.EyeShadowColor(patternId,
                                paletteId, palette.getColorIndexes().get(i), i, colors));
                    }
                }
                result = saveColorSelections(colorSelections);
            } else {
                // Without a sub-palette, the stored intensities for this pattern and palette are
                // applied to the whole color list before it is saved.
                applyPanelData(colors, PanelDataCenter.getIntensities(patternId, paletteId));
                result = saveColors(colors);
            }
            modified |= result.isSuccess();
            Log.d("EyeShadowPanel", "applyWhenPaletteOrPatternChanged::ConfigErrorCode(colors)=" + result.name());
        }

        if (modified) {
            applyEffect(true, true);
        }
    }

    /**
     * Returns NONE without a valid selection. For the perfect style adapter the palette comes from
     * the item's apply state, so any edited palette is what gets saved.
     */
    private SkuUnit2.Palette currentPaletteForSave() {
        if (!paletteAdapter.hasValidSelection()) {
            return SkuUnit2.Palette.NONE;
        }
        SkuUnit2.Palette palette;
        if (paletteAdapter instanceof PerfectStylePaletteAdapter) {
            PerfectStylePaletteAdapter.PaletteItem item =
                    ((PerfectStylePaletteAdapter) paletteAdapter).getSelectedItem();
            palette = item.getApplyState().getPalette();
        } else {
            palette = paletteAdapter.getSelectedItem().getPalette();
        }
        return palette;
    }

    /**
     * Creates and stores an empty eye shadow data object when none exists, so callers never
     * receive null.
     */
    private DataEditCenter.EyeShadowData getShadowData() {
        DataEditCenter edc = getEditData();
        DataEditCenter.EyeShadowData data = edc.getEyeShadowData();
        if (data == null) {
            data = new DataEditCenter.EyeShadowData();
            edc.setEyeShadowData(data);
        }
        return data;
    }

    /**
     * When both guids are empty the stored value is set to the empty string and UNCHANGED is
     * returned, and equal guids return UNCHANGED as well. Otherwise the SKU is saved first. If
     * that replaced the data object, the object is read again so the guid lands on the new one.
     */
    private SavingResult savePalette(SkuUnit2.Palette palette) {
        DataEditCenter.EyeShadowData data = getShadowData();
        final String colorId = data.getPaletteGuid();
        final String currentPaletteId = palette.getGuid();
        if (TextUtils.isEmpty(colorId) && TextUtils.isEmpty(currentPaletteId)) {
            data.setPaletteGuid("");
            return SavingResult.UNCHANGED;
        }
        if (TextUtils.equals(colorId, currentPaletteId)) {
            return SavingResult.UNCHANGED;
        }

        data = saveSkuMetadata(skuUnit.getSelectedSku()).isSuccess() ? getShadowData() : data;
        data.setPaletteGuid(palette.getGuid());
        return SavingResult.MODIFIED;
    }

    /**
     * Works like savePalette but for the pattern guid, including the empty-string setting when
     * both sides are empty.
     */
    private SavingResult savePattern(SkuUnit2.Pattern2 pattern) {
        DataEditCenter.EyeShadowData data = getShadowData();
        final String originId = data.getPatternGuid();
        final String currentPatternId = pattern.getGuid();
        if (TextUtils.isEmpty(originId) && TextUtils.isEmpty(currentPatternId)) {
            data.setPatternGuid("");
            return SavingResult.UNCHANGED;
        }
        if (TextUtils.equals(originId, currentPatternId)) {
            return SavingResult.UNCHANGED;
        }

        data = saveSkuMetadata(skuUnit.getSelectedSku()).isSuccess() ? getShadowData() : data;
        data.setPatternGuid(pattern.getGuid());
        return SavingResult.MODIFIED;
    }

    /**
     * The comparison with the stored colors uses colorsEqual. The object is read again after a SKU
     * save for the same reason as in savePalette.
     */
    private SavingResult saveColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
        DataEditCenter.EffectLevel data = getShadowData();
        if (colorsEqual(data.getColors(), colors)) {
            return SavingResult.UNCHANGED;
        }


        data = saveSkuMetadata(skuUnit.getSelectedSku()).isSuccess() ? getShadowData() : data;
        data.setColors(colors);
        return SavingResult.MODIFIED;
    }

    /**
     * Per-color selections are compared entry by entry with colorSelectionsEqual before the SKU
     * and the new selections are stored.
     */
    private SavingResult saveColorSelections(List<DataEditCenter.EyeShadowData.EyeShadowColor> currentPaletteColor) {
        DataEditCenter.EyeShadowData data = getShadowData();
        if (colorSelectionsEqual(data.getColorSettings(), currentPaletteColor)) {
            return SavingResult.UNCHANGED;
        }

        data = saveSkuMetadata(skuUnit.getSelectedSku()).isSuccess() ? getShadowData() : data;
        data.setColorSettings(currentPaletteColor);
        return SavingResult.MODIFIED;
    }

    /**
     * Compares only the SKU guids. On a difference, a new data object is built from the SKU and
     * the existing color settings and installed, so references fetched earlier point at the
     * replaced object.
     */
    private SavingResult saveSkuMetadata(SkuMetadata sku) {
        DataEditCenter.EyeShadowData data = getShadowData();
        if (TextUtils.equals(data.getSku().getGuid(), sku.getGuid())) {
            return SavingResult.UNCHANGED;
        } else {
            data = new DataEditCenter.EyeShadowData(sku, data.getColorSettings());
            getEditData().setEyeShadowData(data);
            return SavingResult.MODIFIED;
        }
    }

    /**
     * When a palette is selected, the tab state is refreshed from the palette that would be saved,
     * and the picker is synced to the stored data. Full requests add undo, preview and save to the
     * task info, and partial ones only preview. The request wraps a new DataEditCenter built from
     * the edit data and runs on the stylist's task executor.
     */
    private void applyEffect(boolean forceApply, boolean fullInfo) {
        if (!clickGate.pass()) {
            return;
        }

        if (paletteAdapter.hasSelection()) {
            updateTabForPalette(currentPaletteForSave());
        }
        applyEyeShadowData(getShadowData());
        BeautifierTaskInfo info = fullInfo
                ? BeautifierTaskInfo.builder().withUndo().withPreview().withSave().build()
                : BeautifierTaskInfo.builder().withPreview().build();
        Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(
                new DataEditCenter(getEditData()), info)
                .setExecutor(Stylist.getInstance().taskExecutor)
                .setForceApply(forceApply)
                .build();
        applyStyle(request);
    }

    @SuppressWarnings("unchecked")
    private boolean hasChangedColors(EyeShadowController.ApplyState state) {
        List<YMKPrimitiveData.PrimitiveColor> colors = state.getColors();
        SkuUnit2.Palette palette = state.getBasePalette();
        List<YMKPrimitiveData.PrimitiveColor> paletteColors = palette.getColors();
        final List<YMKPrimitiveData.PrimitiveColor> normalColors = new ArrayList<>();

        if (TextUtils.isEmpty(palette.getSubPaletteGuid())) {
            normalColors.addAll(palette.getColors());
        } else {
            for (int index : palette.getColorIndexes()) {
                if (index < paletteColors.size()) {
                    normalColors.add(paletteColors.get(index));
                }
            }
        }

        applyPanelData(normalColors,
                !TextUtils.isEmpty(palette.getSubPaletteGuid())
                        ? PanelDataCenter.getSubPaletteIntensities(skuUnit.getPattern().getGuid(), palette.getGuid(), palette.getSubPaletteGuid())
                        : PanelDataCenter.getIntensities(skuUnit.getPattern().getGuid(), palette.getGuid()));
        return !colorsEqual(normalColors, colors);
    }

    /**
     * Lists of different length are unequal. Shimmer, intensity and gloss are checked explicitly
     * after equals, so two colors can match under equals and still differ here.
     */
    private static boolean colorsEqual(List<YMKPrimitiveData.PrimitiveColor> lc, List<YMKPrimitiveData.PrimitiveColor> rc) {
        if (lc.size() != rc.size()) {
            return false;
        }

        for (int i = 0; i < lc.size(); i++) {
            YMKPrimitiveData.PrimitiveColor a = lc.get(i);
            YMKPrimitiveData.PrimitiveColor b = rc.get(i);
            if (!a.equals(b)) {
                return false;
            }
            if (a.getShimmer() != b.getShimmer()) {
                return false;
            }
            if (a.getIntensity() != b.getIntensity()) {
                return false;
            }
            if (a.getGloss() != b.getGloss()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares by position using isSame, after a length check.
     */
    private static boolean colorSelectionsEqual(List<DataEditCenter.EyeShadowData.EyeShadowColor> lc, List<DataEditCenter.EyeShadowData.EyeShadowColor> rc) {
        if (lc.size() != rc.size()) {
            return false;
        }

        for (int i = 0; i < lc.size(); i++) {
            DataEditCenter.EyeShadowData.EyeShadowColor a = lc.get(i);
            DataEditCenter.EyeShadowData.EyeShadowColor b = rc.get(i);
            if (!a.isSame(b)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The change check and the perfect style lookup run on the thread pool, and the preview is
     * updated on the main thread. The preview shows only when colors changed. It is activated for
     * a perfect style palette that is unchanged, or whose palette guid differs from its base
     * palette's guid.
     */
    private void applyStateAsync(final EyeShadowController.ApplyState state) {
        ListenableFutureTask<Pair<Boolean, Boolean>> task = ListenableFutureTask.create(
                () -> fetchPaletteState(state));

        FutureUtils.addCallback(task, PermissionChecker.guard(PermissionChecker.gate(this),
                new FutureCallback2<Pair<Boolean, Boolean>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, Boolean> result) {
                        boolean hasChangedColor = result.first;
                        boolean isPerfect = result.second;

                        int option = hasChangedColor ? View.VISIBLE : View.GONE;
                        boolean isActivated = isPerfect && (!hasChangedColor || !state.getPalette().
                                getGuid().equals(state.getBasePalette().getGuid()));
                        controller.updatePreview(option, isActivated);
                        scrollRecyclerToSelected(paletteRecycler);
                    }
                }));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    private Pair<Boolean, Boolean> fetchPaletteState(EyeShadowController.ApplyState state) throws Exception {
        boolean hasChangedColor = hasChangedColors(state);
        boolean isPerfect = PanelDataCenter.isPerfectStylePalette(state.getPalette().getGuid());
        return new Pair<>(hasChangedColor, isPerfect);
    }

    /**
     * The controller and palette panel always get the palette. Modes that set up from settings
     * also restore the stored colors and the pattern with its saved pattern setting.
     */
    private void applyPaletteToController(SkuUnit2.Palette palette, InitMode mode) {
        controller.setPalette(palette);
        palettePanel.setSelectedPalette(palette);
        if (mode.setupPerfectStyleBySetting()) {
            DataEditCenter.EffectLevel data = getShadowData();
            controller.setPaletteColors(palette, data.getColors());
            controller.setPattern(skuUnit.getPattern(), controller.getApplyState().getPatternSetting());
        }
    }

    /**
     * A pattern missing from the adapter leaves the current selection untouched.
     */
    private void applyPatternSelection(SkuUnit2.Pattern2 pattern) {
        int index = patternAdapter.indexOf(pattern);
        if (index >= 0) {
            patternAdapter.setSelectedPosition(index);
        }
    }

    @Override
    protected io.reactivex.Completable onTemplateChosen(TemplateItem template) {
        // The template is applied to the SKU unit first, and its switch-panel flag then picks the
        // reload mode.
        return applySkuTemplate(skuUnit).flatMapCompletable(shouldSwitchPanel -> onTemplateApplied(shouldSwitchPanel));
    }

    /**
     * A switch with a built-in SKU whose category changed reloads as a series change. Other
     * switches rebuild the image, and no switch re-enters the panel. The load is queued if one is
     * running, and the palette panel is closed in every case.
     */
    private CompletableSource onTemplateApplied(Boolean shouldSwitchPanel) throws Exception {
        colorPicker.setSkuId(skuUnit.getSelectedSku().getGuid());
        saveSkuMetadata(skuUnit.getSelectedSku());
        syncPerfectStylePalette();
        boolean changeCategory = updateCategoryForSession();
        InitMode mode = shouldSwitchPanel
                ? skuUnit.isBuiltin() && changeCategory
                    ? InitMode.SERIES_CHANGE : InitMode.BUILD_IMAGE
                : InitMode.REENTER_PANEL;
        runInitOrQueue(mode);
        hidePalettePanel();
        return io.reactivex.Completable.complete();
    }

    /**
     * Only the perfect style adapter is synced. The palette is restored only when its guid is
     * found in the adapter.
     */
    private void syncPerfectStylePalette() {
        if (!(paletteAdapter instanceof PerfectStylePaletteAdapter)) {
            return;
        }
        PerfectStylePaletteAdapter psAdapter = (PerfectStylePaletteAdapter) paletteAdapter;
        int index = psAdapter.findPaletteIndex(skuUnit.getPalette().getGuid());
        if (index >= 0) {
            restorePalette(skuUnit.getPalette());
        }
    }

    /**
     * Rebuilds the category tabs and selects the default category for non-built-in SKUs. For
     * built-in SKUs a custom palette picks FAVORITE when that tab exists. Otherwise a real palette
     * maps to the category for its color count, taken from its sub-palette indexes or from its
     * data, and NONE keeps the previous category. Indexes [1,3,4], for example, give COLOR_3. The
     * return is true only when the selected category differs from a previous category that was not
     * UNDEFINED, and false otherwise.
     */
    private boolean updateCategoryForSession() {
        PaletteCategory cat = currentCategory();
        initCategoryAdapter();
        initCategoryView();

        int def = findDefaultCategoryIndex(categoryAdapter);
        boolean changeRequired = false;
        if (skuUnit.isBuiltin()) {
            boolean custom = skuUnit.getPalette().getData().
                    getSourceType() == YMKPrimitiveData.SourceType.CUSTOM;
            PaletteCategory perfectCategory = custom && categoryAdapter.findPosition(PaletteCategory.FAVORITE) >= 0
                    ? PaletteCategory.FAVORITE
                    : (skuUnit.getPalette() != SkuUnit2.Palette.NONE
                    ? PaletteCategory.fromColorCount(CollectionUtils.isEmpty(skuUnit.getPalette().getColorIndexes())
                    ? skuUnit.getPalette().getData().
                    getColorCount() : skuUnit.getPalette().getColorIndexes().size()) : cat);
            def = findCategoryIndex(categoryAdapter, perfectCategory);
        }
        categoryAdapter.setSelectedPosition(def);
        RecyclerScrollUnit.scrollToPositionOption(categoryRecycler, def, true);
        return categoryAdapter.getSelectedItem().category != cat
                && cat != PaletteCategory.UNDEFINED ? true : changeRequired;
    }

    /**
     * Starts a load now when idle, or replaces the queued load when busy, so only the latest mode
     * runs after clearBusy.
     */
    private void runInitOrQueue(final InitMode mode) {
        if (!isBusy()) {
            loadPalettes(mode);
        } else {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    loadPalettes(mode);
                }
            };
        }
    }

    @Override
    protected void onAfterApply() {
        // The favorite category skips the refresh after apply. Every other category reloads
        // palettes and patterns while keeping the current tab.
        if (currentCategory() != PaletteCategory.FAVORITE) {
            runInitOrQueue(InitMode.UPDATE_ITEMS);
        }
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);

        // Events that do not ask for a refresh return here, before the SKU unit is restored.
        final SessionState state = event.getCurrentState();
        if (!event.shouldRefresh()) {
            return;
        }

        // handleHistoryChange runs only after the SKU unit restores the state. Errors from the
        // restore are passed to an empty consumer.
        addDisposable(skuUnit.restoreState(state)
                .subscribe(() -> handleHistoryChange(state, event), io.reactivex.internal.functions.Functions.emptyConsumer()));
    }

    /**
     * A state whose data center has no eye shadow data resets the stored SKU to NO_SKU. The
     * perfect style history mode, which also refetches palettes, is used when a built-in category
     * changed or the palette moved in or out of the adapter's list.
     */
    private void handleHistoryChange(SessionState state, ImageStateChangedEvent event) throws Exception {
        if (state.getDataCenter() != null && state.getDataCenter().getEyeShadowData() == null) {
            saveSkuMetadata(SkuManager3.NO_SKU);
        }

        boolean changeRequired = updateCategoryForSession();
        boolean changedPallete = hasHistoryChange(event);
        loadPalettes((skuUnit.isBuiltin() && changeRequired) || changedPallete
                ? InitMode.HISTORY_CHANGE_FOR_PERFECT_STYLE
                : InitMode.HISTORY_CHANGE);
        showAfterState(skuUnit);
    }

    /**
     * Returns the empty string when the state, its data center or its eye shadow data is missing.
     */
    private static String stateName(SessionState state) {
        if (state == null || state.getDataCenter() == null ||
                state.getDataCenter().getEyeShadowData() == null) {
            return "";
        }
        return state.getDataCenter().getEyeShadowData().getPaletteGuid();
    }

    /**
     * Reports a change when the current palette guid is set but not in the adapter's list. It also
     * reports one when the previous guid was in the list, was not a perfect style palette, and
     * differs from the current guid.
     */
    private boolean hasHistoryChange(ImageStateChangedEvent event) {
        String currentName = stateName(event.getCurrentState());
        String previousName = stateName(event.getPreviousState());

        boolean perfectChanged = !TextUtils.isEmpty(currentName)
                && paletteAdapter.indexOf(currentName) < 0;
        boolean originChanged = !TextUtils.isEmpty(previousName)
                && !PanelDataCenter.isPerfectStylePalette(previousName)
                && !TextUtils.equals(currentName, previousName)
                && paletteAdapter.indexOf(previousName) >= 0;
        return perfectChanged || originChanged;
    }

    /**
     * Applies the intensities to the colors starting at offset 0.
     */
    protected static void applyPanelData(List<YMKPrimitiveData.PrimitiveColor> colors, List<Integer> intensities) {
        TemplateConsts.ColorHelper.applyIntensities(colors, intensities, 0);
    }

    /**
     * Refuses when 100 or more favorites exist and the activity is alive, showing an alert. An
     * empty id from the custom palette creation resets the favorite button and shows an alert.
     * Otherwise the new custom palette is bound to the item, and it is saved and applied only when
     * the item, or its applied palette, is the one currently stored.
     */
    private void saveFavoritePalette(final PerfectStylePaletteAdapter.PaletteItem item) {
        if (ActivityUtils.isAlive(getActivity()) && skuUnit.getFavoritePalettes().size() >= 100) {
            new AlertDialog.Builder(getActivity())
                    .setNoTitle()
                    .setMessage(R.string.unity_palette_maximum_message)
                    .setPositiveButton(R.string.ymk_ok, null)
                    .show();
            return;
        }

        String colorId = PanelDataCenter.createCustomPalette(
                        item.getPalette().getData(), skuUnit.getPattern().getData(),
                item.getApplyState().getColors());
        if (ActivityUtils.isAlive(getActivity()) && TextUtils.isEmpty(colorId)) {
            controller.resetFavoriteButton();
            new AlertDialog.Builder(getActivity())
                    .setNoTitle()
                    .setMessage(R.string.df_speed_text)
                    .setPositiveButton(R.string.ymk_ok, null)
                    .show();

            return;
        }

        final String currentColorId = getShadowData().getPaletteGuid();
        final String itemKey = item.getGuid();
        final String paletteId = item.getApplyState().getPalette().getGuid();
        boolean save = TextUtils.equals(currentColorId, itemKey)
                || TextUtils.equals(currentColorId, paletteId);
        final SkuUnit2.Palette palette = new SkuUnit2.Palette(SkuManager3.PERFECT_SKU, colorId);

        controller.bindPalette(palette, item);
        if (save) {
            saveCustomPalette(palette);
        }
    }

    /**
     * Saves the palette and marks it applied, saves the controller's colors and copies the edit
     * data into the current image state. It then reloads with SAVE_CUSTOM_PALETTE, which does not
     * fetch patterns, so the chain ends in refreshForMode.
     */
    private void saveCustomPalette(SkuUnit2.Palette palette) {
        savePalette(palette);
        applyPalette(palette);
        saveColors(controller.getApplyState().getColors());
        updateStatusEditData();
        loadPalettes(InitMode.SAVE_CUSTOM_PALETTE);
    }

    /**
     * The palette panel reloads the current category first, and only a non-null palette is then
     * selected in it. Failures are ignored.
     */
    private ListenableFuture<Boolean> applyPaletteAsync(final SkuUnit2.Palette palette) {
        return FutureUtils.addCallback(palettePanel.loadCategory(currentCategory()),
                PermissionChecker.guard(PermissionChecker.gate(this), new FutureCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (palette != null) {
                            palettePanel.setSelectedPalette(palette);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                }));
    }

    /**
     * Does nothing when the image state has no current entry or that entry has no edit info.
     */
    private void updateStatusEditData() {
        ImageStateEntry entry = StatusManager.getInstance().
                getImageStateEntry();
        if (entry.getCurrent() == null || entry.getCurrent().getEditInfo() == null) {
            return;
        }
        entry.getCurrent().getEditInfo().set(getEditData());
    }

    /**
     * Removes the currently stored custom palette through its guid.
     */
    private void unfavoriteCurrentPalette() {
        selectPaletteByGuid(getShadowData().getPaletteGuid());
    }

    private void selectPaletteByGuid(final String guid) {
        PanelDataCenter.removeCustomPalette(guid, true)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Boolean>) success -> onPaletteLoaded(guid, success), RxErrorHandler.LOG);
    }

    /**
     * If the removed guid is still listed, its item's palette is saved, bound to the controller
     * and selected in the palette panel. The adapter item is cast to the perfect style item type.
     * The color is removed from the palette panel in every case.
     */
    private void onPaletteLoaded(String guid, Boolean success) throws Exception {
        int index = paletteAdapter.indexOf(guid);
        if (index >= 0) {
            PerfectStylePaletteAdapter.PaletteItem item =
                    (PerfectStylePaletteAdapter.PaletteItem) paletteAdapter.getItem(index);
            SkuUnit2.Palette palette = item.getPalette();
            savePalette(palette);
            controller.bindPalette(palette, item);
            palettePanel.setSelectedPalette(palette);
        }
        palettePanel.removeColor(guid);
    }

    /**
     * After removal on the main thread, the removed palette's adapter entry is deleted and a
     * neighbour selected. The removal's success value is passed on unchanged.
     */
    private Observable<Boolean> loadPaletteByGuid(final String guid) {
        return PanelDataCenter.removeCustomPalette(guid, true)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(success -> selectPaletteIfPresent(guid, success));
    }

    /**
     * Only the perfect style adapter is handled. A guid that is not found leaves the list
     * unchanged.
     */
    private Boolean selectPaletteIfPresent(String guid, Boolean success) throws Exception {
        if (paletteAdapter instanceof PerfectStylePaletteAdapter) {
            PerfectStylePaletteAdapter adapter = (PerfectStylePaletteAdapter) paletteAdapter;
            int index = adapter.findPaletteIndex(guid);
            if (index >= 0) {
                new PaletteNavigator(adapter, index) {
                    @Override
                    void onSelect(int position) {
                        selectPalette(position);
                    }
                }.run();
            }
        }
        return success;
    }

    /**
     * A null recycler is ignored. The adapter must be a SelectableAdapter, and the scroll waits
     * until the recycler is ready.
     */
    private static void scrollRecyclerToSelected(RecyclerView recycler) {
        if (recycler != null) {
            SelectableAdapter adapter = (SelectableAdapter) recycler.getAdapter();
            RecyclerScrollUnit.scrollToPositionWhenReady(recycler, adapter.getSelectedPosition());
        }
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        return panelListener;
    }

    /**
     * Resets the apply info held by the apply base event, so the next apply starts with fresh
     * event data.
     */
    private static void clearApplyEvent() {
        YMKApplyBaseEvent.resetApplyInfo();
    }

    /**
     * Pairs a fetch callback with the InitMode that started it and the session opened for it. The
     * session is closed in onComplete.
     */
    private abstract static class BaseFetchCallback<Result> extends FutureCallback2<Result> {
        final InitMode mode;
        private final Session session;

        BaseFetchCallback(InitMode mode, Session session) {
            this.mode = mode;
            this.session = session;
        }

        @Override
        public void onComplete() {
            session.close();
        }
    }

    /**
     * Removes the item at a position from the perfect style adapter and keeps a sensible
     * selection. Guids are recorded before the removal because the positions shift afterwards. If
     * the removed item was selected, a neighbour is chosen through onSelect. If it sat above the
     * selection, the old selection is restored by guid.
     */
    private abstract static class PaletteNavigator implements Runnable {

        private String nextGuid;
        private String currentGuid;

        private final PerfectStylePaletteAdapter adapter;
        private final int position;

        PaletteNavigator(PerfectStylePaletteAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public final void run() {
            resolveTarget();

            adapter.removeItem(position);

            applySelection();
        }

        /**
         * For example, removing row 2 while row 5 is selected records row 5's guid. After removal
         * that item is at row 4, and findPaletteIndex finds it there. Removing a row below the
         * selection records nothing, because the selected index does not move.
         */
        private void resolveTarget() {
            if (adapter.hasSelection()) {
                int current = adapter.getSelectedPosition();
                if (position == current) {
                    resolveNext();
                } else if (position < current) {
                    currentGuid = adapter.getSelectedItem().getGuid();
                }
            }
        }

        /**
         * Indexes refer to the list before removal. The next item becomes the new selection, then
         * the previous non-default item, then the first non-default item if it is not the removed
         * one. If none applies, no selection is made.
         */
        private void resolveNext() {
            // the next palette
            if (position + 1 < adapter.getDataCount()) {
                nextGuid = adapter.getItem(position + 1).getGuid();
            } else if (position - 1 >= 0 && !adapter.isDefaultPosition(position - 1)) {
                // the previous palette
                nextGuid = adapter.getItem(position - 1).getGuid();
            } else if (!adapter.isAllDefault() && adapter.firstNonDefaultIndex() != position) {
                // the first palette
                nextGuid = adapter.getItem(adapter.firstNonDefaultIndex()).getGuid();
            }
        }

        /**
         * A chosen neighbour is selected through onSelect. Otherwise a remembered selection is
         * re-set at its new index, and when neither exists the adapter keeps its own state.
         */
        private void applySelection() {
            if (nextGuid != null) {
                onSelect(adapter.findPaletteIndex(nextGuid));
            } else if (!TextUtils.isEmpty(currentGuid)) {
                int index = adapter.findPaletteIndex(currentGuid);
                adapter.setSelectedPosition(index);
            }
        }

        abstract void onSelect(int position);
    }

    /**
     * Handles color picker and controller events: color edits, save and commit, comparison, and
     * opening the camera. Commit persists color sets in the palette repository and the color
     * selection cache and applies them.
     */
    private final class ColorPickerCallback extends ColorPickerContract.NoOpColorPicker
            implements EyeShadowController.ColorPickerListener {

        ColorPickerUnit.EditCompareHandler compareHandler = new ColorPickerUnit.EditCompareHandler(EyeShadowPanel.this);

        @Override
        public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors) {
            SkuUnit2.Pattern2 pattern = skuUnit.getPattern();
            SkuUnit2.Palette palette = skuUnit.getPalette();
            if (CollectionUtils.isEmpty(palette.getColorIndexes())) {
                saveColors(colors);
            } else {
                List<YMKPrimitiveData.PrimitiveColor> panelColors =
                        PanelDataCenter.getColors(palette.getData());

                for (int i = 0; i < palette.getData().getIntensities().size(); i++) {
                    if (i < palette.getColorIndexes().size() && palette.getColorIndexes().get(i)
                            < panelColors.size()) {
                        panelColors.get((palette.getColorIndexes().get(i)))
                                .setIntensity(palette.getData().getIntensities().get(i));
                    }
                }

                List<DataEditCenter.EyeShadowData.EyeShadowColor> colorSelections = new ArrayList<>();
                for (int i = 0; i < palette.getColorIndexes().size(); i++) {
                    if (palette.getColorIndexes().get(i) < panelColors.size()) {
                        colorSelections.add(new DataEditCenter.EyeShadowData.EyeShadowColor(pattern.getGuid(),
                                palette.getGuid(), palette.getColorIndexes().get(i), i, panelColors));
                    }
                }
                saveColorSelections(colorSelections);
            }
            applyEffect(true, true);
        }

        @Override
        public io.reactivex.Completable save() {
            SkuUnit2.Palette palette = skuUnit.getPalette();
            DataEditCenter.EyeShadowData.EyeShadowColor colorSetting = getShadowData().getColorSettings().get(colorPicker.getSelectedIndex());
            ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(),
                    palette.getGuid(), colorSetting.getColorIndex(),
                    colorSetting.getColors().get(colorSetting.getColorIndex()));
            return buildApplyCompletable();
        }

        void onConfirm() {
            persistColorSets();
        }

        @Override
        public void refresh() {
            paletteAdapter.refreshData();
        }

        @Override
        public void setSelectedColor(int index) {
            if (colorPicker.getSelectedIndex() == index) {
                // the color is already selected
                return;
            }
            colorPicker.selectSwatch(index);
        }

        @Override
        public void commit() {
            onConfirm();
            final SkuUnit2.Palette palette = skuUnit.getPalette();
            final SkuUnit2.Pattern2 pattern = skuUnit.getPattern();
            final DataEditCenter.EyeShadowData shadowData = buildEditData().getEyeShadowData();
            final List<YMKPrimitiveData.PrimitiveColor> colors = shadowData.getColors();
            Session session = openSession();

            for (int i = 0; i < colors.size(); i++) {
                int colorId = i;
                if (!TextUtils.isEmpty(palette.getSubPaletteGuid())) {
                    colorId = palette.getColorIndexes().get(i);
                }
                ColorSelectionCache.getInstance()
                        .addItem(palette.getSkuGuid(), palette.getGuid(),
                                colorId, colors.get(i));
            }
            addDisposable(io.reactivex.Completable.defer((Callable<CompletableSource>) () -> buildColorTask(colors, shadowData, palette, pattern))
                    .andThen(io.reactivex.Completable.defer((Callable<CompletableSource>) () -> fetchColors(palette)))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doFinally(session::close)
                    .subscribe(() -> clearColorSet(palette), RxErrorHandler.LOG));
        }

        /**
         * An empty color list completes at once. Otherwise the picker is synced, the palette
         * colors are updated, and the colors are saved on the main thread.
         */
        private CompletableSource buildColorTask(final List<YMKPrimitiveData.PrimitiveColor> colors,
                                   final DataEditCenter.EyeShadowData shadowData,
                                   final SkuUnit2.Palette palette,
                                   final SkuUnit2.Pattern2 pattern) throws Exception {
            if (!CollectionUtils.isEmpty(colors)) {
                applyEyeShadowData(shadowData);
                return buildApplyCompletable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .andThen(io.reactivex.Completable.fromRunnable((Runnable) () -> saveColorSet(colors, palette, pattern)));
            }
            return io.reactivex.Completable.complete();
        }

        /**
         * Saving the colors reuses onColorsChanged, which applies the effect. The repository entry
         * for this palette, pattern and sub-palette is then removed.
         */
        private void saveColorSet(List<YMKPrimitiveData.PrimitiveColor> colors, SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern) {
            onColorsChanged(colors);
            PaletteRepository.getInstance().removeEntry(palette.getGuid(),
                    pattern.getGuid(), palette.getSubPaletteGuid());
        }

        /**
         * findPalette runs inside Maybe.fromCallable, so a null result completes empty and nothing
         * is saved.
         */
        private CompletableSource fetchColors(SkuUnit2.Palette palette) throws Exception {
            return io.reactivex.Maybe.fromCallable(() -> PaletteRepository.getInstance().findPalette(palette.getGuid(),
                    palette.getSubPaletteGuid())).flatMapCompletable(colorSet -> loadColorSet(colorSet));
        }

        /**
         * The stored palette's major id, minor id and converted colors are saved as makeup color
         * data.
         */
        private CompletableSource loadColorSet(PaletteRepository.Palette pieceColorSet) throws Exception {
            return PanelDataCenter.saveMakeupColorData(
                    pieceColorSet.getMajorId(),
                    pieceColorSet.getMinorId(),
                    PanelDataCenter.toColorList(pieceColorSet.getColors()));
        }

        private void clearColorSet(SkuUnit2.Palette palette) throws Exception {
            PaletteRepository.getInstance().remove(palette.getGuid(),
                    palette.getSubPaletteGuid());

        }

        /**
         * The camera is told to open in eye shadow custom mode. It receives the feature type, the
         * SKU guid, the palette guid as both item and palette, the pattern guid and the
         * sub-palette guid.
         */
        @Override
        public void onOpenCamera() {
            YMKPrimitiveData.ColorCountInfo paletteInfo = skuUnit.getPalette().getData();
            YMKPrimitiveData.ColorSourceInfo patternInfo = skuUnit.getPattern().getData();
            startActivity(new Intent(getContext(), CameraActivity.class).putExtra(getResources().getString(R.string.ymk_eye_shadow_custom), true)
                    .putExtra("SkuType", getBeautyMode().getFeatureType().toString())
                    .putExtra("SkuGuid", skuUnit.getSelectedSku().getGuid())
                    .putExtra("SkuItemGuid", paletteInfo.getGuid()).putExtra("PatternGuid", patternInfo.getGuid()).putExtra("PaletteGuid", paletteInfo.getGuid())
                    .putExtra("subPalette", skuUnit.getPalette().getSubPaletteGuid()));
        }

        @Override
        public void onCompareStart() {
            // The comparison shows edit data rebuilt from repository colors, so the view being
            // compared reflects unsaved picker edits.
            compareHandler.show(colorPicker, buildEditData());
        }

        @Override
        public void onCompareEnd() {
            compareHandler.hide(colorPicker);
        }

        /**
         * An active controller first takes the picker's colors and selected index. The palette is
         * reset to the one being saved. For a sub-palette the picker colors overwrite the palette
         * colors at the selected indexes, for example indexes [1,3] with colors [a,b] set slots 1
         * and 3. Otherwise they replace the whole list. The intensities come from the picker
         * colors, and an editable selected row in the eye shadow adapter is refreshed before the
         * palette colors are updated.
         */
        io.reactivex.Completable buildApplyCompletable() {
            if (controller.isActive()) {
                List<YMKPrimitiveData.PrimitiveColor> colors = colorPicker.getColors();
                controller.setSelectedColorIndex(colorPicker.getSelectedIndex());
                controller.setColors(colors);
            }
            List<YMKPrimitiveData.PrimitiveColor> colors = colorPicker.getColors();
            YMKPrimitiveData.ColorCountInfo paletteInfo = skuUnit.getPalette().getData();
            YMKPrimitiveData.ColorSourceInfo patternInfo = skuUnit.getPattern().getData();
            List<YMKPrimitiveData.PrimitiveColor> targetColor = PanelDataCenter.getColors(paletteInfo);

            skuUnit.setPalette(currentPaletteForSave());
            if (!TextUtils.isEmpty(skuUnit.getPalette().getSubPaletteGuid())) {
                List<Integer> selectedIds = skuUnit.getPalette().getColorIndexes();
                for (int i = 0; i < colors.size(); i++) {
                    if (i < selectedIds.size()) {
                        targetColor.set(selectedIds.get(i), colors.get(i));
                    }
                }
                paletteInfo.setColorIndexes(selectedIds);
            } else {
                targetColor = colors;
            }
            paletteInfo.setColors(targetColor);

            if (paletteAdapter.isEditable(paletteAdapter.getSelectedPosition())
                    && paletteAdapter instanceof EyeShadowPaletteAdapter) {
                ((EyeShadowPaletteAdapter) paletteAdapter).updateColors(targetColor, paletteInfo.getGuid());
            }

            List<Integer> intensities = new ArrayList<>();
            for (YMKPrimitiveData.PrimitiveColor color : colors) {
                intensities.add(color.getIntensity());
            }
            paletteInfo.setIntensities(intensities);

            return PanelDataCenter.updatePaletteColors(skuUnit.getPalette().getData(), patternInfo,
                    getEditData().getFaceData(), getBeautyMode());
        }

        /**
         * Without repository colors for this palette, pattern and sub-palette, the result holds
         * the edit data unchanged. With them, each color setting is rebuilt with the same pattern,
         * palette, index and position but the repository's color list.
         */
        DataEditCenter buildEditData() {
            final YMKPrimitiveData.ColorCountInfo paletteInfo = skuUnit.getPalette().getData();
            final YMKPrimitiveData.ColorSourceInfo patternInfo = skuUnit.getPattern().getData();
            DataEditCenter edc = new DataEditCenter(getEditData());
            List<YMKPrimitiveData.PrimitiveColor> colors = PaletteRepository.getInstance().getColors(paletteInfo.getGuid(), patternInfo.getGuid(), skuUnit.getPalette().getSubPaletteGuid());
            if (!CollectionUtils.isEmpty(colors)) {
                DataEditCenter.EyeShadowData data = edc.getEyeShadowData();
                List<DataEditCenter.EyeShadowData.EyeShadowColor> selections = new ArrayList<>();
                for (DataEditCenter.EyeShadowData.EyeShadowColor selection : data.getColorSettings()) {
                    selections.add(new DataEditCenter.EyeShadowData.EyeShadowColor(selection.getPatternGuid(), selection.getPaletteGuid(),
                            selection.getColorIndex(), selection.getPosition(), colors));
                }
                data.setColorSettings(selections);
                edc.setEyeShadowData(data);
            }
            return edc;
        }

        /**
         * Returns early when there is no eye shadow data or the repository already holds this
         * palette, pattern and sub-palette. A stored palette for the guid supplies the colors,
         * with intensities taken from the first setting's colors at the same index. Otherwise the
         * first setting's colors are copied and each selected index is replaced by a cached color
         * carrying the setting's intensity, or by the setting's own color. The result is saved
         * under palette guid, pattern guid and sub-palette tag.
         */
        void persistColorSets() {
            DataEditCenter.EyeShadowData data = getEditData().getEyeShadowData();
            if (data == null) {
                return;
            }
            if (PaletteRepository.getInstance().contains(data.getPaletteGuid(),
                    data.getPatternGuid(), skuUnit.getPalette().getSubPaletteGuid())) {
                return;
            }
            PaletteRepository.Palette storedPalette = PaletteRepository.getInstance().findPalette(data.getPaletteGuid(),
                    skuUnit.getPalette().getSubPaletteGuid());
            ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> builder = new ImmutableList.Builder<>();

            if (storedPalette != null) {
                for (int i = 0; i < storedPalette.getColors().size(); i++) {
                    YMKPrimitiveData.PrimitiveColor color =
                            new YMKPrimitiveData.PrimitiveColor(storedPalette.getColors().get(i));
                    color.setIntensity(data.getColorSettings().get(0).getColors().get(i).getIntensity());
                    builder.add(color);
                }
            } else {
                List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>(data.getColorSettings().get(0).getColors());
                for (DataEditCenter.EyeShadowData.EyeShadowColor selection : data.getColorSettings()) {
                    if (ColorSelectionCache.getInstance().hasColor(skuUnit.getPalette().getSkuGuid(), skuUnit.getPalette().getGuid(),
                            selection.getColorIndex())) {
                        YMKPrimitiveData.PrimitiveColor color = ColorSelectionCache.getInstance().getColor(skuUnit.getPalette().getSkuGuid(),
                                skuUnit.getPalette().getGuid(), selection.getColorIndex());
                        if (color != null) {
                            YMKPrimitiveData.PrimitiveColor colorWithIntensity = new YMKPrimitiveData.PrimitiveColor(color);
                            colorWithIntensity.setIntensity(selection.getColors().get(selection.getColorIndex()).getIntensity());
                            colors.set(selection.getColorIndex(), colorWithIntensity);
                        } else {
                            colors.set(selection.getColorIndex(), selection.getColors().get(selection.getColorIndex()));
                        }
                    } else {
                        colors.set(selection.getColorIndex(), selection.getColors().get(selection.getColorIndex()));
                    }
                }
                builder.addAll(colors);
            }
            PaletteRepository.Palette palette = new PaletteRepository.Palette.PaletteBuilder()
                    .setMode(getBeautyMode())
                    .setMajorId(data.getPaletteGuid()).setMinorId(data.getPatternGuid())
                    .setTag(skuUnit.getPalette().getSubPaletteGuid())
                    .setColors(builder.build()).build();
            PaletteRepository.getInstance().save(palette);
        }
    }

    /**
     * An empty or null result ends the load chain with clearBusy. Otherwise the adapter receives
     * the palettes and refreshForMode continues the chain with this mode. Failures are only
     * logged.
     */
    private final class PaletteFetchCallback extends BaseFetchCallback<List<SkuUnit2.Palette>> {
        PaletteFetchCallback(InitMode mode, Session session) {
            super(mode, session);
        }

        @Override
        public void onSuccess(List<SkuUnit2.Palette> result) {
            applyPalettes(result);
        }

        public void applyPalettes(List<SkuUnit2.Palette> result) {
            if (result == null || result.isEmpty()) {
                clearBusy();
                return;
            }

            paletteAdapter.setPalettes(result);
            refreshForMode(mode);
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e("EyeShadowPanel", "PaletteFetchCallback", t);
        }
    }

    private final class PatternFetchCallback extends BaseFetchCallback<List<EyeShadowPatternAdapter.PatternItem>> {

        PatternFetchCallback(InitMode mode, Session session) {
            super(mode, session);
        }

        @Override
        public void onSuccess(List<EyeShadowPatternAdapter.PatternItem> result) {
            applyPatterns(result);
        }

        /**
         * The pattern views are rebuilt before the check for an empty result. An applying mode
         * looks for the SKU unit's pattern, and other modes look for the stored pattern guid. A
         * missing pattern, or a palette that cannot take patterns, falls back to NONE. Built-in
         * SKUs then sync the controller, the palette panel and the preview. Applying modes save
         * and apply, and clearBusy ends the chain.
         */
        public void applyPatterns(List<EyeShadowPatternAdapter.PatternItem> result) {
            rebuildPatternViews();

            if (result == null || result.isEmpty()) {
                clearBusy();
                return;
            }

            patternAdapter.setItems(result);
            String patternId;
            if (mode.doApply()) {
                patternId = skuUnit.getPattern().getGuid();
            } else {
                patternId = getShadowData().getPatternGuid();
            }
            int index = patternAdapter.indexOf(patternId);
            SkuUnit2.Pattern2 pattern;
            if (index >= 0 && paletteAdapter.canSelectPattern()) {
                patternAdapter.setSelectedPosition(index);
                pattern = patternAdapter.getSelectedItem().getPattern();
                scrollRecyclerToSelected(patternRecycler);
            } else {
                pattern = SkuUnit2.Pattern2.NONE;
                skuUnit.setPattern(pattern);
                patternAdapter.clearSelection();
            }
            if (skuUnit.isBuiltin()) {
                // Modes that set up from settings pass the controller's saved pattern setting, and
                // other modes pass null.
                List colors = mode.setupPerfectStyleBySetting()
                        ? controller.getApplyState().getPatternSetting() : null;
                controller.setPattern(pattern, colors);
                updatePerfectPalette(skuUnit.getSelectedSku());
                applyStateAsync(controller.getApplyState());
            }

            updateSeriesVisibility(true);
            if (mode.doApply()) {
                applyPaletteOrPatternChanged();
            }
            clearBusy();
        }

        private void rebuildPatternViews() {
            initPatternAdapter();
            initPatternRecycler();
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e("EyeShadowPanel", "PatternFetchCallback", t);
        }
    }

    /**
     * Each mode is a set of flags read by loadPalettes, refreshForMode, resolveInitialPalette and
     * the pattern callback. For example, SAVE_CUSTOM_PALETTE has no pattern fetch, so its chain
     * ends in refreshForMode. UPDATE_ITEMS fetches palettes and patterns but never applies or
     * changes tabs.
     */
    private enum InitMode {
        BUILD_IMAGE(Flag.FETCH_PATTERN, Flag.DO_APPLY, Flag.RESET_PERFECT_STYLE_UNIT),
        SAVE_CUSTOM_PALETTE(Flag.SETUP_PERFECT_STYLE_BY_SETTING, Flag.RESET_PERFECT_STYLE_UNIT),
        REENTER_PANEL(Flag.FETCH_PATTERN, Flag.SETUP_PERFECT_STYLE_BY_SETTING, Flag.RESET_PERFECT_STYLE_UNIT, Flag.ON_HISTORY_CHANGE),
        HISTORY_CHANGE(Flag.FETCH_PATTERN, Flag.SETUP_PERFECT_STYLE_BY_SETTING, Flag.RESET_PERFECT_STYLE_UNIT, Flag.DO_NOT_CHANGE_TAB, Flag.ON_HISTORY_CHANGE),
        HISTORY_CHANGE_FOR_PERFECT_STYLE(Flag.FETCH_PALETTE, Flag.FETCH_PATTERN, Flag.SETUP_PERFECT_STYLE_BY_SETTING, Flag.RESET_PERFECT_STYLE_UNIT, Flag.DO_NOT_CHANGE_TAB, Flag.ON_HISTORY_CHANGE),
        UPDATE_ITEMS(Flag.FETCH_PALETTE, Flag.FETCH_PATTERN, Flag.DO_NOT_CHANGE_TAB),
        SERIES_CHANGE(Flag.FETCH_PALETTE, Flag.FETCH_PATTERN, Flag.DO_APPLY, Flag.RESET_PERFECT_STYLE_UNIT);
        private final Set<Flag> flags;

        /**
         * The constructor needs at least one flag because EnumSet.of needs a first element.
         */
        InitMode(Flag flag, Flag... others) {
            flags = EnumSet.of(flag, others);
        }

        public final boolean fetchPalette() {
            return flags.contains(Flag.FETCH_PALETTE);
        }

        public final boolean fetchPattern() {
            return flags.contains(Flag.FETCH_PATTERN);
        }

        public final boolean doApply() {
            return flags.contains(Flag.DO_APPLY);
        }

        public final boolean setupPerfectStyleBySetting() {
            return flags.contains(Flag.SETUP_PERFECT_STYLE_BY_SETTING);
        }

        public final boolean resetPerfectStyleUnit() {
            return flags.contains(Flag.RESET_PERFECT_STYLE_UNIT);
        }

        public final boolean doNotChangeTab() {
            return flags.contains(Flag.DO_NOT_CHANGE_TAB);
        }

        public final boolean onHistoryChange() {
            return flags.contains(Flag.ON_HISTORY_CHANGE);
        }

        private enum Flag {
            FETCH_PALETTE,
            FETCH_PATTERN,

            /**
             * apply current settings to image.
             */
            DO_APPLY,

            SETUP_PERFECT_STYLE_BY_SETTING,
            RESET_PERFECT_STYLE_UNIT,
            DO_NOT_CHANGE_TAB,
            ON_HISTORY_CHANGE,
        }
    }

    /**
     * Manages the two feature tabs and the toggle view inside the eye shadow header. Selection and
     * toggle events go to the abstract handlers that the panel implements.
     */
    private abstract static class TabHandler extends FeatureTabUnit {
        View.OnClickListener headerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabHandler.this.onToggleClick(v);
            }
        };
        private final FeatureTabUnit.TaggedTab paletteTab;
        private final View toggleView;
        private final FeatureTabUnit.BasicTab patternTab;
        private final List<FeatureTabUnit.Tab> tabList;
        private final View container;

        TabHandler(View group) {
            super(group);
            container = group.findViewById(R.id.eyeshadow_header);
            paletteTab = new FeatureTabUnit.TaggedTab() {
                @Override
                protected String getTag() {
                    return FeatureTabUnit.FeatureTab.PALETTE.getTag();
                }

                @Override
                public void onTabSelected(View v, int position, boolean selected) {
                    TabHandler.this.onPaletteTabSelected(v, position, selected);
                }
            };

            patternTab = new FeatureTabUnit.BasicTab() {
                @Override
                public void onTabSelected(View v, int position, boolean selected) {
                    TabHandler.this.onPatternTabSelected(v, position, selected);
                }
            };

            // The list order sets the tab positions: palette is 0 and pattern is 1, matching the
            // flipper children.
            tabList = Arrays.asList(new FeatureTabUnit.Tab[]{paletteTab, patternTab});
            toggleView = group.findViewById(R.id.eyeshadow_panel_toggle);
            toggleView.setOnClickListener(headerClick);
        }

        abstract void onToggleClick(View v);

        abstract void onPaletteTabSelected(View v, int position, boolean selected);

        abstract void onPatternTabSelected(View v, int position, boolean selected);

        void setToggleVisible(boolean visible) {
            toggleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        void setToggleClickable(boolean enabled) {
            toggleView.setClickable(enabled);
        }

        @Override
        protected List<FeatureTabUnit.Tab> getTabs() {
            return tabList;
        }

        final void setContainerVisibility(int visibility) {
            container.setVisibility(visibility);
        }
    }

    /**
     * Each category carries a color count for palette fetches, an asset image path, a text
     * resource and an event name. UNDEFINED uses -1 and FAVORITE 0, so neither matches a real
     * palette color count.
     */
    enum PaletteCategory {
        UNDEFINED(-1, "", 0, ""),
        FAVORITE(0, SkuTemplateUtils.assetPath("img_favorite_color.png"), R.string.eyeshadow_favorite_color, "Eyeshadow_favorite_color"),
        COLOR_5(5, SkuTemplateUtils.assetPath("img_5color.png"), R.string.eyeshadow_5_color, "Eyeshadow_5color"),
        COLOR_4(4, SkuTemplateUtils.assetPath("img_4color.png"), R.string.eyeshadow_4_color, "Eyeshadow_4color"),
        COLOR_3(3, SkuTemplateUtils.assetPath("img_3color.png"), R.string.eyeshadow_3_color, "Eyeshadow_3color"),
        COLOR_2(2, SkuTemplateUtils.assetPath("img_2color.png"), R.string.eyeshadow_2_color, "Eyeshadow_2color"),
        COLOR_1(1, SkuTemplateUtils.assetPath("img_1color.png"), R.string.eyeshadow_1_color, "Eyeshadow_1color");
        /**
         * Evaluated during class initialization. findDefault picks the first category with three
         * colors, COLOR_3, and throws an AssertionError when none exists.
         */
        static final PaletteCategory DEFAULT = findDefault();

        /**
         * Returns the first category in declaration order with the given count. For example, 4
         * gives COLOR_4, 0 gives FAVORITE and 7 gives UNDEFINED.
         */
        public static PaletteCategory fromColorCount(int count) {
            for (PaletteCategory category : PaletteCategory.values()) {
                if (category.colorCount == count) {
                    return category;
                }
            }
            return UNDEFINED;
        }

        private static PaletteCategory findDefault() {
            for (PaletteCategory category : PaletteCategory.values()) {
                if (category.colorCount == 3) {
                    return category;
                }
            }
            throw new AssertionError();
        }

        public final int colorCount;
        public final String imagePath;
        public final int textRes;
        public final String eventName;

        PaletteCategory(int colorCount, String imagePath, int textRes, String eventName) {
            this.colorCount = colorCount;
            this.imagePath = imagePath;
            this.textRes = textRes;
            this.eventName = eventName;
        }
    }

    /**
     * The result of a save: only MODIFIED reports success, meaning the stored value actually
     * changed.
     */
    private enum SavingResult {
        UNCHANGED(false),
        MODIFIED(true);
        private final boolean isSuccess;

        SavingResult(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    /**
     * Receives apply and reset notifications from the controller and mirrors its state into the
     * edit data. An apply acts only when something changed, and a partial change requests a
     * preview-only effect.
     */
    private final class PerfectStyleCallback implements EyeShadowController.ApplyCallback, EyeShadowController.ClearCallback {
        @Override
        public void onApply(EyeShadowController.ApplyState state, boolean changed, boolean partial) {
            if (changed) {
                saveState(state);
                applyEffect(false, !partial);
            }
        }

        @Override
        public void onReset(EyeShadowController.ApplyState state) {
            saveState(state);
            applyEffect(true, true);
        }

        /**
         * Clears the apply event, syncs the pattern selection, and saves the colors and then the
         * base palette. A selected adapter item is then bound to the controller and its preview
         * state refreshed. The item is cast to the perfect style item type.
         */
        private void saveState(EyeShadowController.ApplyState state) {
            clearApplyEvent();
            applyPatternSelection(skuUnit.getPattern());
            saveColors(state.getColors());
            savePalette(state.getBasePalette());

            if (paletteAdapter.hasSelection()) {
                PerfectStylePaletteAdapter.PaletteItem item =
                        (PerfectStylePaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem();
                controller.bindPalette(item.getPalette(), item);
                applyStateAsync(item.getApplyState());
            }
        }
    }
}
