/*
 * Drives a live-camera makeup panel for one consultation brand. It builds a SkuUnit2 that loads
 * the brand's SKUs, lets a subclass list their palettes and patterns, and turns a pick into a live
 * filter. After the activity is created, initPanel shows a busy indicator, builds the unit, reads
 * any deep-link extras into CameraSession, and loads the SKUs; on success it calls
 * applyDisplayState and then initUi with the deep-link flag. Picking a palette either takes the
 * mode off (none row) or stores it in the unit and runs the subclass's createFilter on a
 * background thread; the callback, on the main thread, slides the filter row in or out and opens
 * the SKU panel listener. skuController and rootView are shared by every step, so onCreateView and
 * initPanel must run before any selection method.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraPanelCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.CLFlurryAgentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BusyIndicator;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public abstract class OneBrandBasePanel extends LiveMakeupBaseFragment implements SkuUnit2.PositionListener {

    /**
     * Built anew in loadSkuState each time initPanel runs, so reload replaces it; it is null until
     * then, and every selection helper here reads it.
     */
    protected SkuUnit2 skuController;

    /**
     * Told about look changes of this panel (reset, palette switch, panel shown or hidden), for
     * example by a shared video-consultation session; NONE ignores them.
     */
    public interface ShareListener {
        /**
         * Does nothing on any callback, since every method of the interface has an empty default
         * body.
         */
        ShareListener NONE = new ShareListener() {
        };

        default void update() {
        }

        default void onSelectionChanged(String oldGuid, String newGuid) {
        }

        default void onUpdateDone() {
        }

        default void onShow() {
        }

        default void onHide() {
        }
    }

    /**
     * Final and always ShareListener.NONE in this class; applyCurrentLook and applyPalette report
     * to it.
     */
    protected final ShareListener shareListener = ShareListener.NONE;

    /** Whether the SKU panel also offers the extra (import) items; off by default. */
    protected boolean shouldEnableExtras() {
        return false;
    }

    /** A SKU of the unit was chosen: it becomes the panel's SKU, whose items the panel lists and puts the selected one on. */
    public void onSkuSelected(SkuUnit2 unit, int paletteIndex) {
        // The SKU goes into the unit first, so that initUi(true) builds the views from the new SKU
        // and puts its makeup on.
        applyMetadata(unit.getSku());
        initUi(true);
    }

    /** Starts a new pick: the SKU unit goes back to its default palette and pattern. */
    protected void resetPanel() {
        skuController.resetSelection();
    }

    /** Picks the palette row at the position and puts its makeup on; the none row takes it off. */
    protected void selectPalette(int position) {
        SwatchListAdapter<?, ?> adapter = getPrimaryAdapter();
        // A missing adapter or an out-of-range position leaves the panel and the unit unchanged.
        if (adapter != null && adapter.isValidPosition(position)) {
            adapter.setSelectedPosition(position);
            SkuUnit2.Palette palette = ((SwatchListAdapter.PaletteItem) adapter.getItem(position)).getPalette();
            // The none row takes the whole mode off through applyCurrentLook, which sets the
            // unit's palette to EMPTY rather than to the none palette.
            if (palette.isNone()) {
                applyCurrentLook();
                return;
            }
            // applyPalette runs before setPalette, so the listener still reads the previous
            // selection from the unit as the old GUID.
            applyPalette(palette);
            skuController.setPalette(palette);
            // The filter is built off the main thread; the panel learns whether it is on only when
            // filterCallback runs.
            loadFilterAsync();
        }
    }

    /** Clears the list selections before they are restored from the SKU unit. */
    protected void clearPanelState() {
        if (getPrimaryAdapter() != null) {
            getPrimaryAdapter().clearSelection();
        }
        if (getPatternAdapter() != null) {
            getPatternAdapter().clearSelection();
        }
    }

    /** The SKU the unit shows now. */
    protected SkuMetadata getCurrentSku() {
        return skuController.getSku();
    }

    /** Makes the SKU the one the unit starts from, before its item is shown. */
    void applyInitialMetadata(SkuMetadata metadata) {
        skuController.setSku(metadata);
    }

    /** Whether the SKU panel shows one series only; panels of a single-series brand override it. */
    protected boolean isSingleSeriesMode() {
        return false;
    }

    /** Reloads the SKU unit's items before the panel is refreshed. */
    protected io.reactivex.Completable createInitCompletable() {
        // fromAction defers reloadSkus, so nothing is reloaded until the caller subscribes.
        return io.reactivex.Completable.fromAction(() -> skuController.reloadSkus());
    }

    /** Shows or hides the SKU import button. */
    protected void setImportVisible(boolean visible) {
        View button = findViewById(R.id.buttonSkuImport);
        // Layouts without the import button are skipped.
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected RecyclerView recyclerView;

    private boolean hasDeepLinkSku;

    protected View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is not attached here (attachToRoot false); rootView is kept because this
        // class's findViewById searches only inside it.
        rootView = inflater.inflate(R.layout.layout_live_make_up_base_panel, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports a dismiss to the panel listener; the blush panel's listener sends
        // its feature-room page view there.
        getSkuPanelListener().onDismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The panel is built only once the activity exists, because loadSkuState reads the
        // activity's intent extras and initPanel casts it to BaseFragmentActivity.
        initPanel();
    }

    public final <V extends View> V findView(int id) {
        return findViewById(id);
    }

    @Override
    public View getPanelView() {
        return findViewById(R.id.selectionPanelRevisedLayout);
    }

    private void initPanel() {
        updateIcons();

        // Sets recyclerView from rootView before the load, so initUi can use getRecyclerView.
        findRecyclerView();

        if (!(getBeautyMode() == BeautyMode.SKIN_TONER && ConsultationModeUnit.isSkinToneMode()) && hasDeepLinkSku) {
        }

        // requireNonNull throws when the fragment has no activity; the cast needs a
        // BaseFragmentActivity host.
        BaseFragmentActivity activity = (BaseFragmentActivity) Objects.requireNonNull(getActivity());
        // Closed in doFinally, so the indicator goes away on success, on error and on disposal
        // alike.
        final BusyIndicator workClose = activity.showBusyIndicator();

        // loadSkuState runs synchronously while the chain is built and sets hasDeepLinkSku;
        // createResult then lets subclasses map the load result before refreshSelection updates
        // the UI.
        addDisposable(loadSkuState()
        .flatMap(this::createResult)
        .doFinally(workClose::close)
        .subscribe(
            selected -> refreshSelection(selected),
            OneBrandBasePanel::logInitError
        ));
    }

    private static void logInitError(Throwable error) throws Exception {
        // Errors are only logged; initUi is then not called for this load.
        Log.e("OneBrandBasePanel", "initValue()", error);
    }

    /**
     * The Boolean is ignored; the deep-link flag alone decides whether a custom SKU's filter row
     * shows and whether initUi puts makeup on at once.
     */
    private void refreshSelection(Boolean ignored) throws Exception {
        applyDisplayState(hasDeepLinkSku);
        initUi(hasDeepLinkSku);
    }

    /**
     * Sets up the panel's own views once the SKUs are loaded; resume tells that a SKU was already
     * chosen (by a deep link), so its makeup goes on right away.
     */
    protected void initUi(boolean resume) {
    }

    /** Whether the panel lists SKU sets rather than single SKUs. */
    protected boolean isSkuSetPanel() {
        return false;
    }

    /**
     * Passes the load result through by default; a subclass can chain more asynchronous work here
     * before the UI refresh.
     */
    protected io.reactivex.Single<Boolean> createResult(boolean skuLocked) {
        return io.reactivex.Single.just(skuLocked);
    }

    protected void applyDisplayState(boolean skuLocked) {
        // Only a custom SKU that is not built in is affected: its unit panel is hidden, and the
        // filter row slides in only when refreshSelection passes true, that is after a deep link.
        if (skuController.isCustom() && !skuController.isBuiltin()) {
            skuController.hidePanel();
            setFilterEnabled(skuLocked);
        }
    }

    protected void updateIcons() {
        // The check icon is hidden for panels whose SKU is not fixed (isSkuLocked false).
        if (!isSkuLocked()) {
            setViewsVisibility(View.GONE, R.id.imageCheckIcon);
        }

        // In cross-icon mode the cancel button shows a cross and the texture button gets another
        // background; both views are looked up and checked before use.
        if (ConsultationModeUnit.useCrossIcon()) {
            View backIcon = findViewById(R.id.buttonCancel);
            if (backIcon instanceof ImageView) {
                ((ImageView) backIcon).setImageResource(R.drawable.tool_cross);
            }
            View confirmBtn = findViewById(R.id.buttonHairStyleSwitchTexture);
            if (confirmBtn != null) {
                confirmBtn.setBackgroundResource(R.drawable.abc_ic_menu_cut_mtrl_alpha);
            }
        }
    }

    // for deep link
    @Override
    protected String getDeepLinkKey() {
        // Eye lashes are keyed by the sub type, so a lashes panel must return a non-null
        // getSubType; every other mode uses the mode's own deep-link type.
        return getBeautyMode() == BeautyMode.EYE_LASHES ? getSubType().getDeepLinkType() : getBeautyMode().getDeepLinkType();
    }

    @SuppressWarnings("unchecked")
    protected void notifyFilterStatus(boolean isLayoutVisible) {
        // Nothing happens when the current brand has no SKUs or the camera view lacks
        // CameraPanelCallback. The row slides in only if asked and consultation mode supports this
        // panel's deep-link key, so true with an unsupported key still slides it out.
        if (!CollectionUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getSkus())
                && liveCameraView instanceof CameraPanelCallback) {
            ((CameraPanelCallback) liveCameraView).animateSlide(
                    isLayoutVisible && ConsultationModeUnit.isSupported(getDeepLinkKey()),
                    getOverlayAlpha(),
                    getPanelView() != null && getPanelView().getVisibility() == View.VISIBLE);
        }
    }

    protected float getOverlayAlpha() {
        // Alpha passed to animateSlide; zero unless a subclass overrides it.
        return 0.0f;
    }


    protected void applyCurrentLook() {
        // The mode's CameraSession state is reset before the empty effect is applied; the unit is
        // then emptied and the filter row slid out.
        resetBeautyMode();

        applyEffectAsync();

        shareListener.update();

        // Both palette and pattern go to EMPTY so the unit holds no pick once the mode is off.
        skuController.setPalette(SkuUnit2.Palette.EMPTY);
        skuController.setPattern(SkuUnit2.Pattern2.EMPTY);

        skuController.clearPanel();

        if (liveCameraView instanceof CameraPanelCallback) {
            ((CameraPanelCallback)liveCameraView).onResumed();
        }

        notifyFilterStatus(false);
    }

    final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffectAsync() {
        // The effect is always applied empty: the mode is applied with no colors.
        return CameraBasePanel.clearEffect(liveCameraView, getBeautyMode());
    }

    void applyMetadata(SkuMetadata metadata) {
        // Used by onSkuSelected, by series changes and after each load, so the unit's panel always
        // shows the SKU last set here.
        skuController.setPanelSku(metadata);
    }

    SkuUnit2.Builder createSkuPanelBuilder() {
        // The panel itself is handed to the builder; the sub types and the extras are set after
        // applyDefaults.
        SkuUnit2.Builder builder = new SkuUnit2.Builder(this)
                .setSeriesChangeListener(new SkuUnit2.SeriesChangeListener() {
                    @Override
                    public void onSeriesChange(SkuUnit2 container, SkuMetadata data, boolean fromUser) {
                        // A new series puts its default palette's SKU on the panel and slides the
                        // filter row in, whether or not the user made the change.
                        applyMetadata(container.getDefaultPalette().getMetadata());

                        setFilterEnabled(true);
                    }
                })
                .applyDefaults();
        if (getSubType() != null) {
            // Face contour also lists highlight-contour items; with a null sub type no sub types
            // are set on the builder.
            if (getBeautyMode() == BeautyMode.FACE_CONTOUR) {
                builder.setSubTypes(getSubType(), ItemSubType.HIGHLIGHT_CONTOUR);
            } else {
                builder.setSubTypes(getSubType());
            }
        }
        if (shouldEnableExtras()) {
            builder.enableExtras();
        }
        return builder;
    }

    private io.reactivex.Single<Boolean> loadSkuState() {

        // A new unit on every load, so a reload drops the previous unit and its selection.
        skuController = createSkuPanelBuilder()
                .build();

        // deep linking
        final Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        BeautyMode type = BeautyMode.UNDEFINED;
        if (bundle != null) {
            type = BeautyMode.valueOfDeepLinkType(bundle.getString("SkuType"));
        }
        // A deep link applies only when SkuType maps to this panel's mode and no SKU for the mode
        // is stored yet, so a SKU already stored in LiveMakeupState wins over the link.
        if (bundle != null && type == getBeautyMode() && LiveMakeupState.getSku(getBeautyMode()) == null) {
            hasDeepLinkSku = true;

            String pattern = bundle.getString("SkuType", "");
            String palette = bundle.getString("SkuGuid", "");
            String patternGuid = bundle.getString("SkuItemGuid", "");
            String patternItemGuid = bundle.getString("SkuSubitemGuid", "");
            String beautyPattern = SkuTemplateUtils.selectByPatternInverse(pattern, patternGuid, patternItemGuid);
            String patternType = SkuTemplateUtils.selectByPattern(pattern, patternGuid, patternItemGuid);

            // The SKU named by SkuGuid becomes the mode's stored SKU; once it is stored
            // (non-null), a later load skips this block.
            SkuMetadata oldPalette = SkuManager3.getInstance().getMetadata(palette, SkuUnit2.getSkuType(palette));
            LiveMakeupState.setSku(type, oldPalette);

            List<String> brush = bundle.getStringArrayList("SkuSetGuids");
            String tabPattern = bundle.getString("focusSkuSetGuid", "");

            if (!TextUtils.isEmpty(beautyPattern)) {
                CameraSession.getInstance().setBeautyPattern(type, beautyPattern);
            }
            if (!TextUtils.isEmpty(patternType)) {
                CameraSession.getInstance().setPatternType(type, patternType);
            }
            // focusSkuSetGuid wins; otherwise the first of SkuSetGuids is focused, so [a, b]
            // focuses a.
            if (!TextUtils.isEmpty(tabPattern)) {
                CameraSession.getInstance().setFocusSkuSet(type, tabPattern);
            } else if (!CollectionUtils.isEmpty(brush)) {
                CameraSession.getInstance().setFocusSkuSet(type, brush.get(0));
            }

            // True when any of the six values is non-empty; a link that carries only SkuType and
            // SkuGuid leaves the session unmarked.
            final boolean isDeepLinkToPatternOnMakeUpLive = !(TextUtils.isEmpty(patternGuid) &&
                    TextUtils.isEmpty(patternItemGuid) &&
                    TextUtils.isEmpty(beautyPattern) &&
                    TextUtils.isEmpty(patternType) &&
                    TextUtils.isEmpty(tabPattern) &&
                    CollectionUtils.isEmpty(brush));

            if (isDeepLinkToPatternOnMakeUpLive) {
                CameraSession.getInstance().setDeepLinked(type);
            }
        }

        // The layout must contain buttonSkuImport, because the lookup result is used here without
        // a null check.
        findViewById(R.id.buttonSkuImport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuController.startImport();
            }
        });

        // The template is made from CameraSession after the deep-link values above are stored
        // there, so the load can use them.
        return skuController.load(MakeupTemplate.forLive(CameraSession.getInstance(), getBeautyMode(), getSubType()))
               .doOnSuccess(this::updateSkuSelection);

    }

    private void updateSkuSelection(Boolean ignored) throws Exception {
        // After loading, the default palette's SKU goes on the panel before createResult and
        // refreshSelection run.
        applyMetadata(skuController.getDefaultPalette().getMetadata());
    }

    private void findRecyclerView() {
        // Needs rootView, so this works only after onCreateView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewSkuStyle);
    }

    @SuppressWarnings("unchecked")
    public final <V extends View> V findViewById(int id) {
        // The cast is unchecked: a wrong V surfaces as a ClassCastException where the caller
        // assigns the result, not here.
        return (V) rootView.findViewById(id);
    }

    final void resetBeautyMode() {
        CameraSession.getInstance().reset(getBeautyMode());
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {

        // Subclasses can turn flinging off; the blush panel does while its none row is selected.
        if (!isFlingEnabled()) {
            return;
        }

        if (direction != FlingGestureListener.Direction.LEFT && direction != FlingGestureListener.Direction.RIGHT) {
            return;
        }

        OneBrandPatternAdapter patternAdapter = getPatternAdapter();
        // Needs at least two patterns, an idle LiveMakeupCtrl and a non-empty selection; the last
        // guard matters because getNextPageIndex calls Collections.max, which throws on an empty
        // collection.
        if (patternAdapter != null && patternAdapter.getItemCount() > 1 && !LiveMakeupCtrl.isBusy()
                && !patternAdapter.getSelectedItems().isEmpty()) {
            int newPosition = getNextPageIndex(direction, patternAdapter.getItemCount(), patternAdapter.getSelectedItems());
            setSelectedIndex(newPosition);

            // The status shows the 1-based position: index 2 is shown as 3.
            String text = String.format(Globals.getInstance().getString(R.string.status_panel_sub_item_switched), newPosition + 1);
            liveCameraView.showStatus(text);
        }
    }

    /**
     * The selection must be non-empty. LEFT moves to the next higher index and RIGHT to the next
     * lower one, wrapping at both ends.
     */
    public static int getNextPageIndex(FlingGestureListener.Direction direction, int count, Collection<Integer> selection) {

        // Only the extremes of the selection matter; a single selection gives right equal to left.
        int right = Collections.max(selection);
        int left = Collections.min(selection);

        // start from the rightmost selection when moving left or when the selection has a gap
        int base = ((right - left > 1) || (direction == FlingGestureListener.Direction.LEFT))? right : left;

        // wrap around at both ends
        int pos = base + (direction == FlingGestureListener.Direction.LEFT? 1 : -1);
        // With count 5: {2} gives 3 for LEFT and 1 for RIGHT; {0} RIGHT gives -1, wrapped to 4;
        // {4} LEFT gives 5, wrapped to 0; {1,3} has a gap, so RIGHT starts from 3 and gives 2.
        if (pos < 0) {
            pos = count - 1;
        } else if (pos >= count) {
            pos = 0;
        }

        return pos;
    }

    public void reload() {
        // Runs the whole setup again: a new unit, a new read of the intent extras and a new load.
        initPanel();
    }

    public boolean isPanelEnabled() {
        return true;
    }

    protected boolean isFlingEnabled() {
        return true;
    }

    public String getExtraInfo() {
        return null;
    }

    public ItemSubType getSubType() {
        // default is null
        return null;
    }

    protected void applyPalette(final SkuUnit2.Palette palette) {
        // The old GUID is read from the unit before selectPalette stores the new palette; the done
        // call follows the change.
        shareListener.onSelectionChanged(skuController.getSelectedPalette().getGuid(), palette.getGuid());
        shareListener.onUpdateDone();
    }

    @Override
    public void onPositionChanged(SkuUnit2 container, int index) {
        View view = findViewById(R.id.buttonImportBackground);
        // Position 0 hides the import background (INVISIBLE keeps its space) and the import button
        // (GONE); any other position shows both. buttonImportBackground must exist, as it is not
        // null-checked.
        view.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        setImportVisible(index != 0);
    }

    /**
     * Restores both lists from the unit: the primary row from the default palette, the pattern row
     * from the selected pattern; an index of -1 clears that list's selection.
     */
    protected final void syncSelectionState() {

        if (getPrimaryAdapter() == null) {
            return;
        }

        int pos = getSelectedPosition();

        if (pos > -1) {
            getPrimaryAdapter().setSelectedPosition(pos);
        } else {
            getPrimaryAdapter().clearSelection();
        }

        RecyclerScrollUnit.scrollTo(getRecyclerView(), pos);


        if (getPatternAdapter() == null) {
            return;
        }

        // Read only after the primary list is updated, because getSelectedSecondaryPosition
        // returns -1 whenever the primary list has no selection.
        pos = getSelectedSecondaryPosition();
        if (pos > -1) {
            getPatternAdapter().setSelectedPosition(pos);
        } else {
            getPatternAdapter().clearSelection();
        }
        RecyclerScrollUnit.scrollTo(getListView(), pos);
    }

    protected int getSelectedPosition() {
        if (getPrimaryAdapter() == null) {
            return -1;
        }

        // The default palette of the unit, not the adapter's current pick, marks the primary row.
        return getPrimaryAdapter().indexOf(skuController.getDefaultPalette());
    }

    protected int getSelectedSecondaryPosition() {
        if (getPatternAdapter() == null || getPrimaryAdapter().getSelectedPosition() == -1) {
            return -1;
        }

        return getPatternAdapter().indexOf(skuController.getSelectedPattern());
    }

    private ListenableFuture<CLMakeupLiveFilter> createFilterFuture() {

        // createFilter runs inside this task on AsyncTask's shared executor, never on the caller's
        // thread; the task itself is the future that callers listen to.
        ListenableFutureTask<CLMakeupLiveFilter> task = ListenableFutureTask.create(
            new Callable<CLMakeupLiveFilter>() {
                @Override
                public CLMakeupLiveFilter call() throws Exception {
                    return createFilter();
                }
            }
        );

        AsyncTask.execute(task);

        return task;
    }

    protected boolean hasSelectedItem() {
        // False with no primary adapter or when its selected position is not a valid one.
        return getPrimaryAdapter() != null && getPrimaryAdapter().isValidPosition(getPrimaryAdapter().getSelectedPosition());
    }

    protected final void loadFilterAsync() {
        ListenableFuture<CLMakeupLiveFilter> future = createFilterFuture();

        // The callback runs on the main thread, because it reads views and opens listeners.
        FutureUtils.addCallback(
            future,
            filterCallback,
            CallingThread.MAIN
        );
    }

    /**
     * Only success is handled here, and the filter value is not used: CameraSession's enabled flag
     * for the mode decides between sliding the row in and opening the SKU panel listener, or
     * sliding it out with a debug log.
     */
    private final FutureCallback<CLMakeupLiveFilter> filterCallback = new FutureCallback2<CLMakeupLiveFilter>() {
        @Override
        public void onSuccess(CLMakeupLiveFilter filter) {

            if (CameraSession.getInstance().isEnabled(getBeautyMode())) {
                notifyFilterStatus(true);
                getSkuPanelListener().onOpen();
            } else {
                Log.d("OneBrandBasePanel", "applyFutureCallback", new IllegalArgumentException("CLMakeupLiveFilter is disabled!"));
                notifyFilterStatus(false);
            }
        }
    };

    protected abstract OneBrandPatternAdapter createAdapter(RecyclerView recyclerView);

    protected abstract SwatchListAdapter<?, ?> getPrimaryAdapter();

    protected abstract SwatchListAdapter<?, ?> getSecondaryAdapter();

    /**
     * Called by onFling with the wrapped index from getNextPageIndex.
     */
    protected abstract void setSelectedIndex(int position);

    /** Shows (slides in) or hides the panel's filter row; panels add their own handling. */
    protected void setFilterEnabled(boolean isLayoutVisible) {
        // Subclasses that override it should call this to keep the slide animation.
        notifyFilterStatus(isLayoutVisible);
    }

    protected abstract OneBrandPatternAdapter getPatternAdapter();

    protected abstract RecyclerView getListView();

    /**
     * Whether the SKU is fixed for this panel: its selected swatch is what the panel puts on (so by
     * default, as for the foundation; the pattern and SKU set panels say no).
     */
    protected boolean isSkuLocked() {
        // True by default, which keeps the check icon in updateIcons and shows the row after a
        // custom deep-linked SKU.
        return true;
    }

    /**
     * Called on a background thread by createFilterFuture; a null result still reaches
     * filterCallback as a success.
     */
    protected abstract CLMakeupLiveFilter createFilter();

    protected abstract void setScrollPosition(int position);

    public final void setViewsVisibility(int visibility, int... viewIds) {
        // Ids that the layout lacks are skipped.
        for(int viewId : viewIds) {
            View view = findViewById(viewId);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }


    // LiveMakeup Event
    private void sendTryoutEvent() {
        // The event is built and sent on the analytics scheduler, off the caller's thread; the
        // result goes to an empty consumer.
        io.reactivex.Single
                .fromCallable(()->createTryoutEvent())
                .subscribeOn(CLFlurryAgentHelper.SCHEDULER)
                .subscribe(RxConsumers.empty());

    }

    abstract DataEditCenter.EffectLevel getDataEditor();

    private YMKTryoutEvent createTryoutEvent() throws Exception{
        YMKTryoutEvent event = new YMKTryoutEvent(getBeautyMode().getEventFeature(), getPage());
        // getDataEditor supplies the effect level the event is filled from.
        YMKApplyBaseEvent.fill(getBeautyMode().getEventFeature(), getDataEditor(), event);
        event.prepare().send();
        return event;
    }

    YMKTryoutEvent.Page getPage() {
        // Live camera by default; subclasses can report another page.
        return YMKTryoutEvent.Page.LIVE_CAM;
    }

    public class TryoutListener extends SkuPanel.DefaultSkuPanelListener {
        @Override
        public void onOpen() {
            // Opening the panel, which filterCallback does once the filter is on, sends the tryout
            // event and then the feature-room event.
            sendTryoutEvent();
            sendFeatureRoomEvent();
        }

        /** Sends the feature-room page view of the panel, if it has one. */
        public void sendFeatureRoomEvent() {
        }
    }

    public static void setupActivityViews(Activity activity) {
        // Traversal links are set only when the permission check passes; the order runs capture,
        // more, camera switch, then the panel view.
        if (PermissionChecker.check(activity).pass()) {
            View viewCapture = activity.findViewById(R.id.actionCameraCapture);
            View viewSwitch = activity.findViewById(R.id.cameraSwitch);
            View viewMore = activity.findViewById(R.id.buttonMore);
            AccessibilityUtils.linkTraversal(viewCapture, R.id.buttonMore);
            AccessibilityUtils.linkTraversal(viewMore, R.id.cameraSwitch);
            AccessibilityUtils.linkTraversal(viewSwitch, R.id.one_brand_base_panel_view_2);
        }
    }

    public static void setupExtendedActivityViews(Activity activity) {
        // Same chain as setupActivityViews up to the camera switch, then on through the texture
        // switch, the compare button and the body-shape toggle.
        if (PermissionChecker.check(activity).pass()) {
            View viewCapture = activity.findViewById(R.id.actionCameraCapture);
            View viewSwitch = activity.findViewById(R.id.cameraSwitch);
            View viewMore = activity.findViewById(R.id.buttonMore);
            View viewTextureSwitch = activity.findViewById(R.id.buttonHairStyleSwitchTexture);
            View viewCompareExtend = activity.findViewById(R.id.makeupCompareExtend);
            View viewBodyShapeToggle = activity.findViewById(R.id.buttonBodyShapeDisplayOriginal);
            AccessibilityUtils.linkTraversal(viewCapture, R.id.buttonMore);
            AccessibilityUtils.linkTraversal(viewMore, R.id.cameraSwitch);
            AccessibilityUtils.linkTraversal(viewSwitch, R.id.one_brand_base_panel_view);
            AccessibilityUtils.linkTraversal(viewTextureSwitch, R.id.makeupCompareExtend);
            AccessibilityUtils.linkTraversal(viewCompareExtend, R.id.buttonBodyShapeDisplayOriginal);
            AccessibilityUtils.linkTraversal(viewBodyShapeToggle, R.id.mascara_consultation_panel_view_2);
        }
    }

    /** The panel's SKU panel listener (getSkuListener); panels override either name. */
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        // onResume and filterCallback both go through this method.
        return getSkuListener();
    }
}
