/*
 * Abstract base fragment for a live-camera makeup panel that is driven by a SKU unit. When the
 * activity is created it sets the accessibility order and then calls initPanel, which does four
 * things in turn: it adjusts icons, builds the SKU unit, copies any deep-link extras from the
 * intent into LiveMakeupState and CameraSession, and resolves the selection asynchronously. On
 * success the default palette is loaded into the product unit, and the filter is refreshed only
 * for custom SKUs. Subclasses supply the adapters and the live filter. subscribeFilter builds the
 * filter on a background pool, and applyCallback then runs the slide animation and the listener's
 * onOpen on the main thread. Fling gestures page through the patterns of the secondary adapter.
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraPanelCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ActivitySupport;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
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

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Most methods read skuController, which exists only once initPanel has run loadFromIntent.
 * Subclasses provide the adapters, the filter and its refresh through the abstract methods further
 * down.
 */
public abstract class MultiBrandBasePanel extends LiveMakeupBaseFragment implements SkuUnit2.PositionListener {
    /**
     * Runs on the main thread, because subscribeFilter registers it with CallingThread.MAIN.
     */
    private final FutureCallback<CLMakeupLiveFilter> applyCallback = new FutureCallback2<CLMakeupLiveFilter>() {
        @Override
        public void onSuccess(CLMakeupLiveFilter result) {
            // A null filter from createFilter still lands here, so only the session's enabled flag
            // decides the outcome. When the mode is disabled the slide gets false and onOpen is
            // skipped; for the base PanelListener, that means no tryout event is logged.
            if (CameraSession.getInstance().isEnabled(getBeautyMode())) {
                applyFilterState(true);
                getPanelListener().onOpen();
            } else {
                // The exception is logged only to carry a stack trace at debug level; it is never
                // thrown.
                Log.d("MultiBrandBasePanel", "applyFutureCallback", new IllegalArgumentException("CLMakeupLiveFilter is disabled!"));
                applyFilterState(false);
            }
        }
    };

    /**
     * Rebuilt by loadFromIntent each time initPanel runs, including after onSwipeDismiss. It stays
     * null until the first build.
     */
    protected SkuUnit2 skuController;
    private RecyclerView recyclerView;
    /**
     * Set in onCreateView; findView, setVisibilityOf and getPanelView all read views through it.
     */
    protected View rootView;

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.layout_multi_brand_base_panel, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The accessibility order is set before initPanel. Subclasses must override
        // setAccessibilityOrder, since the base version only logs.
        setAccessibilityOrder(getActivity());
        initPanel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For MultiBrandBlushPanel, onDismiss sends a page-view event on every resume.
        getPanelListener().onDismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the base PanelListener, onClose shows the SKU panel again.
        getPanelListener().onClose();
    }

    @Override
    public View getPanelView() {
        View guideView = findView(R.id.guideView);
        // While the guide is on screen, the whole root counts as the panel; otherwise only the
        // inner panel view does. applyFilterState reads this view's visibility.
        return (guideView != null && guideView.isShown()) ? rootView : findView(R.id.multi_brand_base_panel_view);
    }

    private void initPanel() {
        setupIcons();
        findRecyclerView();
        // requireNonNull throws if the fragment is detached, and the cast requires the host
        // activity to be a BaseFragmentActivity.
        final ActivitySupport support = ((BaseFragmentActivity) Objects.requireNonNull(getActivity())).getSupport();
        // doFinally closes the support object whether loading succeeds, fails or is disposed.
        // Failures are only logged.
        addDisposable(
                loadFromIntent()
                        .doFinally(support::close)
                        .subscribe(this::onSkuLoaded,
                                MultiBrandBasePanel::logInitError));
    }

    /**
     * Only logs; whatever loadFromIntent already wrote to LiveMakeupState and CameraSession stays
     * in place.
     */
    private static void logInitError(Throwable e) throws Exception {
        Log.e("MultiBrandBasePanel", "initValue()", e);
    }

    /**
     * The Boolean from resolveSelection is ignored; by this point applyInitialSelection has
     * already run in doOnSuccess.
     */
    private void onSkuLoaded(Boolean skuLoaded) throws Exception {
        refreshIfAvailable();
    }

    private void refreshIfAvailable() {
        // Only a custom SKU triggers a filter refresh after loading.
        if (!skuController.isCustom()) {
            return;
        }

        refreshFilter();
    }

    protected void setupIcons() {
        // Without SKU data, the second panel section is removed from the layout.
        if (!hasSkuData()) {
            setVisibilityOf(View.GONE, R.id.multi_brand_base_panel_view_2);
        }

        // In consultation entry mode the two icons are swapped. The image is set only when the
        // view really is an ImageView, and missing views are skipped.
        if (ConsultationModeUnit.isConsultationEntryEnabled()) {
            View view = findView(R.id.seventhView);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(R.drawable.multi_brand_base_panel_image);
            }
            view = findView(R.id.fourthView);
            if (view != null) {
                view.setBackgroundResource(R.drawable.abc_ic_menu_cut_mtrl_alpha);
            }
        }
    }

    @Override
    protected String getDeepLinkKey() {
        // Eyelash panels key on their subtype, so they must override getSubType; the base version
        // returns null, and dereferencing it here would throw.
        return getBeautyMode() == BeautyMode.EYE_LASHES ? getSubType().getDeepLinkType() : getBeautyMode().getDeepLinkType();
    }

    protected void applyFilterState(boolean isSuccessful) {
        // The slide animation runs only when the current brand has a test page and the host is a
        // CameraPanelCallback; otherwise nothing happens.
        if (CollectionUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().showBrandTestPage())
                || !(liveCameraView instanceof CameraPanelCallback)) {
            return;
        }
        ((CameraPanelCallback) liveCameraView)
                .animateSlide(isSuccessful && ConsultationModeUnit.isConsultationSupported(getDeepLinkKey()),
                        getOffsetRatio(), getPanelView() != null && getPanelView().getVisibility() == View.VISIBLE);
    }

    protected void resetPanel() {
        // The mode is disabled in the session before the empty effect is applied. A later
        // applyCallback therefore takes the disabled branch until the mode is enabled again.
        unbindBeautyMode();

        applyEffectAsync();

        // Clears both the palette and the pattern selection of the SKU unit.
        skuController.resolvePalette(SkuUnit2.Palette.EMPTY);
        skuController.resolvePattern(SkuUnit2.Pattern2.EMPTY);

        productItemUnit.hideRoot();
        if (liveCameraView instanceof CameraPanelCallback) {
            ((CameraPanelCallback) liveCameraView).onResumed();
        }
        applyFilterState(false);
        setAccessibilityOrder(getActivity());
    }

    final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffectAsync() {
        // The guid is cleared first, so the effect is applied with an empty guid. resetPanel
        // ignores the returned future.
        effectState.setGuid("");
        return CameraBasePanel
                .applyEffect(liveCameraView, getBeautyMode(), effectState.getGuid());
    }

    SkuUnit2.Builder createSkuController() {
        // Whenever the series changes, the default palette is loaded into the product unit and the
        // subclass refreshes the filter.
        SkuUnit2.Builder builder = new SkuUnit2.Builder(this)
                .setSeriesChangeListener(new SkuUnit2.SeriesChangeListener() {
                    @Override
                    public void onSeriesChange(SkuUnit2 controller, SkuMetadata data, boolean hasCustomPos) {
                        applySkuSelection(controller.getDefaultPalette());
                        refreshFilter();
                    }
                });

        if (getSubType() != null) {
            // Face contour also includes the highlight subtype. With a null subtype, no subtype
            // filter is set on the builder.
            if (getBeautyMode() == BeautyMode.FACE_CONTOUR) {
                builder.setSubTypes(getSubType(), ItemSubType.HIGHLIGHT_CONTOUR);
            } else {
                builder.setSubTypes(getSubType());
            }
        }

        // shouldApplyDefault returns true unless a subclass overrides it.
        if (shouldApplyDefault()) {
            builder.applyDefaultSelection();
        }
        return builder;
    }

    private io.reactivex.Single<Boolean> loadFromIntent() {
        // A new SKU unit replaces any previous one on every call.
        skuController = createSkuController().build();

        BeautyMode beautyMode;
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();

        // A missing extras bundle maps to UNDEFINED, which never matches a real panel mode, so the
        // deep-link branch is skipped.
        if (bundle != null) {
            beautyMode = BeautyMode.valueOfDeepLinkType(bundle.getString("SkuType"));
        } else {
            beautyMode = BeautyMode.UNDEFINED;
        }

        // Intent values are used only when SkuType names this panel's mode and no LiveMakeupState
        // exists for it yet. Saved state therefore wins over the intent; for example, reopening
        // the panel after a selection ignores the extras.
        if (bundle != null && beautyMode == getBeautyMode() && LiveMakeupState.getState(getBeautyMode()) == null) {
            final String skuSelectionMode = bundle.getString("SkuType", "");
            final String skuGuid = bundle.getString("SkuGuid", "");
            final String skuItemGuid = bundle.getString("SkuItemGuid", "");
            final String skuSubItemGuid = bundle.getString("SkuSubitemGuid", "");
            // The item guid and sub-item guid are both derived from the same three strings, using
            // the inverse and forward pattern selections.
            final String itemGuidByReferPattern = SkuTemplateUtils.selectByPatternInverse(skuSelectionMode, skuItemGuid, skuSubItemGuid);
            final String subItemGuidByReferPattern = SkuTemplateUtils.selectByPattern(skuSelectionMode, skuItemGuid, skuSubItemGuid);


            // Stores the SKU metadata for skuGuid and its palette id as the saved state for this
            // mode.
            LiveMakeupState.setSku(
                    beautyMode,
                    SkuManager3.getInstance().fetchSkuMetadata(skuGuid, SkuUnit2.getPaletteId(skuGuid)));

            if (!TextUtils.isEmpty(itemGuidByReferPattern)) {
                CameraSession.getInstance().setItemGuid(beautyMode, itemGuidByReferPattern);
            }
            if (!TextUtils.isEmpty(subItemGuidByReferPattern)) {
                CameraSession.getInstance().setSubItemGuid(beautyMode, subItemGuidByReferPattern);
            }
            // The mode is enabled only when at least one item or sub-item guid is non-empty. A SKU
            // guid alone leaves it disabled.
            boolean hasAnyPattern = !TextUtils.isEmpty(skuItemGuid) || !TextUtils.isEmpty(skuSubItemGuid) || !TextUtils.isEmpty(itemGuidByReferPattern) || !TextUtils.isEmpty(subItemGuidByReferPattern);
            if (hasAnyPattern) {
                CameraSession.getInstance().enable(beautyMode);
            }
        }

        // Not null-checked, so the layout must contain this view. A new listener replaces the old
        // one on each initPanel.
        findView(R.id.mascara_consultation_panel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuController.refreshPanel();
            }
        });

        // The template is read from CameraSession after the intent values above have been written,
        // so a deep link shapes the resolved selection.
        return skuController
                .resolveSelection(MakeupTemplate.forLive(CameraSession.getInstance(), getBeautyMode(), getSubType()))
                .doOnSuccess(this::applyInitialSelection);
    }

    private void applyInitialSelection(Boolean skuLoaded) throws Exception {
        // Loads the product for the current SKU and its default palette, then shows the product
        // unit.
        applySkuSelection(skuController.getDefaultPalette());
    }

    private void findRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView_4);
    }

    /**
     * Returns null when the id is absent. The cast to V is unchecked, so a wrong type fails only
     * where the result is used.
     */
    public final <V extends View> V findView(int id) {
        return rootView.findViewById(id);
    }

    final void unbindBeautyMode() {
        CameraSession.getInstance().disable(getBeautyMode());
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        // isSwipeEnabled2 is the panel's own gate; isSwipeEnabled answers the host separately.
        if (!isSwipeEnabled2()) {
            return;
        }

        MultiBrandPatternAdapter adapter = getSecondaryAdapter();
        // Paging needs at least two patterns, a selected one and no live-makeup job in progress.
        if (adapter == null || adapter.getItemCount() <= 1 || LiveMakeupCtrl.isBusy()
                || adapter.getSelectedItems().isEmpty()) {
            return;
        }

        // The next index comes from the direction, the item count and the current selection; the
        // subclass then applies it.
        int position = OneBrandBasePanel.getNextPageIndex(direction, adapter.getItemCount(), adapter.getSelectedItems());
        setCurrentPosition(position);

        // The toast is one-based: position 2 is shown as 3.
        final String toast = String.format(Globals.getInstance().getString(R.string.multi_brand_base_toast), position + 1);
        liveCameraView.showToast(toast);
    }

    @Override
    public void onSwipeDismiss() {
        initPanel();
    }

    protected void applySkuSelection(SkuUnit2.Palette palette) {
        // Needs a loaded SKU and a non-null palette; resetPanel hides the root this shows.
        productItemUnit.loadProduct(skuController.getSku().getGuid(), palette.getGuid());
        productItemUnit.showRoot();
    }

    @Override
    public void onSelectionCountChanged(SkuUnit2 controller, int count) {
        // INVISIBLE keeps the view's space in the layout when the count is zero; setHasSelection
        // is a no-op unless overridden.
        findView(R.id.multi_brand_base_panel_view_3).setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        setHasSelection(count != 0);
    }

    /**
     * Syncs both adapters' highlight and scroll position with the SKU unit's default palette and
     * pattern. An index of -1 clears the selection.
     */
    protected void refreshSelections() {
        if (getPrimaryAdapter() == null) {
            return;
        }

        final int primaryIndex = getSelectedIndex();

        if (primaryIndex > -1) {
            getPrimaryAdapter().setSelectedPosition(primaryIndex);
        } else {
            getPrimaryAdapter().clearSelection();
        }

        RecyclerScrollUnit.scrollToPosition(getRecyclerView(), primaryIndex);

        if (getSecondaryAdapter() == null) {
            return;
        }

        final int secondaryIndex = getSelectedSubIndex();
        if (secondaryIndex > -1) {
            getSecondaryAdapter().setSelectedPosition(secondaryIndex);
        } else {
            getSecondaryAdapter().clearSelection();
        }

        RecyclerScrollUnit.scrollToPosition(getPaletteRecycler(), secondaryIndex);
    }

    protected int getSelectedIndex() {
        if (getPrimaryAdapter() == null) {
            return -1;
        }
        // The index of the SKU unit's default palette in the primary adapter, or -1 when there is
        // no adapter.
        return getPrimaryAdapter().getPositionOf(skuController.getDefaultPalette());
    }

    protected int getSelectedSubIndex() {
        // A pattern index is looked up only while the primary adapter has a selected position.
        if (getSecondaryAdapter() == null || getPrimaryAdapter().getSelectedPosition() == -1) {
            return -1;
        }
        return getSecondaryAdapter().indexOfPattern(skuController.getDefaultPattern());
    }

    private ListenableFuture<CLMakeupLiveFilter> loadFilterAsync() {
        // createFilter runs on AsyncTask's shared thread pool. If it throws, the future fails
        // instead of calling onSuccess.
        ListenableFutureTask<CLMakeupLiveFilter> task = ListenableFutureTask.create(new Callable<CLMakeupLiveFilter>() {
            @Override
            public CLMakeupLiveFilter call() throws Exception {
                return createFilter();
            }
        });
        AsyncTask.execute(task);
        return task;
    }

    protected boolean isItemEnabled() {
        // True only when the primary adapter exists and its selected position is valid.
        return getPrimaryAdapter() != null && getPrimaryAdapter().isValidPosition(getPrimaryAdapter().getSelectedPosition());
    }

    protected final void subscribeFilter() {
        // Each call starts a new background build, and its result is delivered to applyCallback on
        // the main thread.
        FutureUtils.addCallback(loadFilterAsync(), applyCallback, CallingThread.MAIN);
    }

    public final void setVisibilityOf(int visibility, int... ids) {
        // Ids that are not found in rootView are skipped.
        for (int id : ids) {
            View view = findView(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    private void logTryoutEvent() {
        // The event is built and sent on the analytics scheduler, off the main thread; the result
        // is discarded.
        io.reactivex.Single
                .fromCallable(this::createTryoutEvent)
                .subscribeOn(CLFlurryAgentHelper.SCHEDULER)
                .subscribe(RxConsumers.ignore());
    }

    private YMKTryoutEvent createTryoutEvent() throws Exception {
        // The feature comes from the beauty mode, and the page from getPage, which subclasses may
        // override.
        YMKTryoutEvent tryoutEvent = new YMKTryoutEvent(getBeautyMode().getEventFeature(), getPage());
        YMKApplyBaseEvent.addSkuInfo(getBeautyMode().getEventFeature(), createEditCenter(), tryoutEvent);
        // Trigger the Flurry sending after adding Sku info
        tryoutEvent.prepare().send();
        return tryoutEvent;
    }

    YMKTryoutEvent.Page getPage() {
        return YMKTryoutEvent.Page.LIVE_CAM;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * Passed to animateSlide as the slide offset.
     */
    protected float getOffsetRatio() {
        return 0.0F;
    }

    public ItemSubType getSubType() {
        return null;
    }

    protected boolean isSwipeEnabled2() {
        return true;
    }

    // Chains the accessibility traversal order of the category panels
    public static void adjustLayout(Activity activity) {
        // Does nothing unless the permission check passes.
        if (!PermissionChecker.check(activity).pass()) {
            return;
        }
        View categoryPanel = activity.findViewById(R.id.live_camera_ctrl_view);
        View faceSubTypeSectionPanel = activity.findViewById(R.id.secondView);
        View faceCategoryPanel = activity.findViewById(R.id.thirdView);
        // Links the category panel to thirdView, thirdView to secondView and secondView to
        // guideView.
        AccessibilityUtils.setAccessibilityOrder(categoryPanel, R.id.thirdView);
        AccessibilityUtils.setAccessibilityOrder(faceCategoryPanel, R.id.secondView);
        AccessibilityUtils.setAccessibilityOrder(faceSubTypeSectionPanel, R.id.guideView);
    }

    public void setAccessibilityOrder(Activity activity) {
        // Called from onActivityCreated and resetPanel.
        Log.e("MultiBrandBasePanel", "Please override this function or accessibility reading order will be wrong!");
    }

    /**
     * onOpen is reached from applyCallback after a successful filter, and onClose from onPause.
     */
    public class PanelListener extends SkuPanel.DefaultSkuPanelListener {
        @Override
        public void onOpen() {
            logTryoutEvent();
        }

        @Override
        public void onClose() {
            skuController.showPanel();
        }
    }

    protected abstract MultiBrandPatternAdapter createAdapter(RecyclerView recyclerView);

    protected abstract boolean hasSkuData();

    protected abstract DataEditCenter.EffectLevel createEditCenter();

    /**
     * Scrolled to the secondary index by refreshSelections.
     */
    protected abstract RecyclerView getPaletteRecycler();

    /**
     * Receives the index computed in onFling.
     */
    protected abstract void setCurrentPosition(int position);

    protected abstract MultiBrandPatternAdapter getSecondaryAdapter();

    /**
     * May return null; refreshSelections, getSelectedIndex and isItemEnabled then do nothing or
     * return -1 or false.
     */
    protected abstract SwatchListAdapter<?, ?> getPrimaryAdapter();

    protected abstract void onItemChosen(int itemPos);

    protected abstract SwatchListAdapter<?, ?> createSecondaryAdapter();

    /**
     * Called on a background thread by loadFilterAsync; it may return null.
     */
    protected abstract CLMakeupLiveFilter createFilter();

    /**
     * Called after a series change, and after loading when the SKU is custom.
     */
    protected abstract void refreshFilter();

    /** Guid of the effect this panel last applied; cleared when the panel is reset. */
    private static final class EffectState {
        /**
         * Holds an empty string until set; applyEffectAsync resets it to empty before each apply.
         */
        private String guid = "";

        String getGuid() {
            return guid;
        }

        void setGuid(String guid) {
            this.guid = guid;
        }
    }

    private final EffectState effectState = new EffectState();

    /** Whether the SKU unit selects its default palette when it loads; on unless a panel says no. */
    protected boolean shouldApplyDefault() {
        return true;
    }

    /** The host asks the panel to pick an item by itself; panels that can override it. */
    public void onSelectionRequested() {
    }

    /** Told whether the SKU unit has any selection; panels that show selection state override it. */
    protected void setHasSelection(boolean hasSelection) {
    }

    /** The panel's SKU panel listener (getSkuListener); panels override either name. */
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        // The base getPanelListener routes through here; subclasses can also replace
        // getPanelListener directly.
        return getSkuListener();
    }

    public SkuPanel.SkuPanelListener getPanelListener() {
        return getSkuPanelListener();
    }
}
