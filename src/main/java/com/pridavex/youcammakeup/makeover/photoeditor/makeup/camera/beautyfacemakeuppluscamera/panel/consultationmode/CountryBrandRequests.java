/*
 * An abstract camera panel that pairs a palette list with a pattern list, which a toggle bar
 * slides in and out. loadContent rebuilds both adapters, fills the palettes at once and loads the
 * patterns asynchronously. It finishes on the main thread, where the toggle bar is made visible
 * only when more than one pattern exists. reload then picks the initial palette and pattern and
 * applies the palette, closing the session whether loading succeeds or fails. Choosing a palette
 * stores it in skuController and reloads the patterns for it before the filter is re-subscribed.
 * While a panel animation runs, a barrier view swallows touches, and animation and bar-layout
 * events go to the live camera view when it implements CameraPanelListener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerViewScroller;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanelConfigurator;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraPanelListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraPatternPalettePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemEvents;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.PaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupTriggers;
import com.pf.common.rx.CompletableObservers;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import w.BarrierView;

/**
 * Subclasses can change the layout, the pattern adapter, the palette-info label and the adapter
 * used on rotation by overriding getLayoutId, createPatternAdapter, updatePaletteInfo and
 * getPaletteViewAdapter.
 */
public abstract class CountryBrandRequests extends ConsultationPanel {

    /**
     * Kept in a field so the detach handler can remove the same instance that initBarViews added;
     * a new lambda at removal time would not match and would stay registered.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
            onBarLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

    /**
     * Reassigned by initLiveViews together with paletteAdapter each time content loads, so any
     * reference held across a reload may be stale.
     */
    RecyclerView paletteView;
    protected PaletteAdapter<?, ?> paletteAdapter;

    RecyclerView patternView;
    protected OneBrandPatternAdapter patternAdapter;
    /**
     * The bar found as seventhView; its activated state is meant to mirror whether patternView is
     * open, and it is flipped on each toggle click.
     */
    View toggleBar;

    /**
     * Moved along with toggleBar in the show and hide animations.
     */
    View secondaryBar;

    /**
     * Shown for the length of each panel animation so taps cannot reach the panel mid-animation.
     */
    private BarrierView barrierView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On attach, the bar with the same id as toggleBar is reported as not collapsing,
                // so the camera view learns the bar's position before any layout change fires.
                View previousBar = v.findViewById(R.id.seventhView);

                if (previousBar != null) {
                    notifyBarLayout(previousBar, false);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // toggleBar is still null if setupIcons never ran. Otherwise the bar is reported
                // as collapsing and both listeners added in initBarViews are removed, so nothing
                // keeps reporting after the view leaves the window.
                if (toggleBar != null) {
                    notifyBarLayout(toggleBar, true);

                    toggleBar.removeOnLayoutChangeListener(layoutChangeListener);
                    toggleBar.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }

                // The listener removes itself on the first detach, so a later re-attach of the
                // same root view is not reported again.
                rootView.removeOnAttachStateChangeListener(this);
            }
        });

        return rootView;
    }

    @Override
    protected void setupIcons() {
        super.setupIcons();

        // Registers the bar listeners on each call; only the detach handler removes them.
        initBarViews();

        initLiveViews();
    }

    /**
     * initLiveViews runs again here, so each load starts from freshly created adapters. The
     * palettes are filled synchronously, and the returned Completable completes only after the
     * patterns have loaded and onPatternsLoaded has run.
     */
    protected Completable loadContent() {
        initLiveViews();
        setupPalettes();
        return setupPatterns();
    }

    void setupPalettes() {
        // The adapter is configured from the SKU setting before it is given items; clearSelection
        // then leaves no palette chosen until selectInitialPalette or a tap picks one.
        new SkuPanelConfigurator(skuController.getSkuSetting()).configure(paletteAdapter);
        paletteAdapter.clearSelection();

        // Set Data
        paletteAdapter.setItems(skuController.getPalettes());

        // Set Views
        paletteView.setAdapter(paletteAdapter);

        // Set Event Handler
        setupPaletteTriggers();
    }

    /**
     * ignoreElement drops the loaded value and keeps only success or failure. If loadPatternsAsync
     * fails, onPatternsLoaded is skipped and the error reaches the subscriber. observeOn moves the
     * view work in onPatternsLoaded to the main thread.
     */
    Completable setupPatterns() {
        patternAdapter.clearSelection();

        return
                patternAdapter
                .loadPatternsAsync(skuController.getPatterns())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .andThen(Completable.fromAction(this::onPatternsLoaded));
    }

    /**
     * Remembers the last visibility it saw, starting at VISIBLE, and reports a collapse once per
     * change to INVISIBLE or GONE. For example, VISIBLE to GONE reports true, and a later GONE to
     * GONE reports nothing. A change back to VISIBLE is left to the layout change listener.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private int visibility = View.VISIBLE;
        @Override
        public void onGlobalLayout() {
            if (toggleBar.getVisibility() != visibility) {
                visibility = toggleBar.getVisibility();
                if (visibility != View.VISIBLE) {
                    notifyBarLayout(toggleBar, true);
                }
            }
        }
    };

    @SuppressWarnings({"WeakerAccess"})
    private Object onPatternsLoaded() throws Exception {

        // The bar appears only with two or more patterns. With exactly one, it turns INVISIBLE,
        // and the check below closes the pattern list.
        toggleBar.setVisibility(patternAdapter.getItemCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        // Read before the adapter is set, so activation follows whatever visibility patternView
        // had from the previous load.
        toggleBar.setActivated(patternView.getVisibility() == View.VISIBLE);
        patternView.setAdapter(patternAdapter);

        // Set Event Handler
        setupPatternTriggers();

        if (toggleBar.getVisibility() != View.VISIBLE) {
            hidePatternPanel();
        }

        return Completable.complete();
    }

    /**
     * toggleBar is always deactivated, but the hide animation runs only when the pattern list is
     * visible, so calling this again on a closed panel animates nothing.
     */
    void hidePatternPanel() {
        boolean isPartRemoverVisible = patternView.getVisibility() == View.VISIBLE;
        toggleBar.setActivated(false);
        if (isPartRemoverVisible) {
            Animator animator = PanelAnimators.hide(patternView, toggleBar, secondaryBar);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator anim) {
                    // false tells the camera view the panel is closing, matching the start
                    // notification below.
                    notifyAnimationEnd(false);
                    hideBarrier();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    showBarrier();
                    notifyAnimationStart(false);
                }
            });
            animator.start();
        }
    }

    private void onBarLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Every layout pass of the bar is reported as not collapsing, whatever its old bounds
        // were; collapses are reported only by the global layout and detach paths.
        notifyBarLayout(v, false);
    }

    /**
     * Must run before togglePatternPanel, hidePatternPanel or the barrier methods, since they all
     * dereference toggleBar and barrierView found here.
     */
    private void initBarViews() {
        barrierView = (BarrierView) findView(R.id.barrierView);
        barrierView.setOnBarrierTouchListener(CountryBrandRequests::onBarrierTouch);

        secondaryBar = findView(R.id.one_brand_base_panel_view);

        toggleBar = findView(R.id.seventhView);

        toggleBar.setOnClickListener(this::togglePatternPanel);

        toggleBar.addOnLayoutChangeListener(layoutChangeListener);
        toggleBar.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    // Touches on the barrier are always consumed.
    private static boolean onBarrierTouch(View barrier, MotionEvent e, boolean isVisible) {
        return true;
    }

    private void togglePatternPanel(View probableActiveView) {
        View target = probableActiveView;

        // Captured before the animation starts, so both listener callbacks report the same
        // direction: true when opening and false when closing.
        boolean previousActivated = patternView.getVisibility() == View.VISIBLE;

        Animator animation;
        // Hides only when the bar is activated and the list is visible. Any mismatch, such as a
        // visible list with an inactive bar, runs the show animation instead.
        if(target.isActivated() && previousActivated) {
            animation = PanelAnimators.hide(patternView, toggleBar, secondaryBar);
        }
        else {
            animation = PanelAnimators.show(patternView, toggleBar, secondaryBar);
        }

        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                showBarrier();
                notifyAnimationStart(!previousActivated);
                // The bar is disabled for the animation so a second click cannot start an
                // overlapping one.
                target.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notifyAnimationEnd(!previousActivated);
                hideBarrier();
                target.setEnabled(true);
            }
        });
        animation.start();

        // Flipped at once, before the animation plays, so isActivated reflects the target state.
        // For example, an open panel whose bar was activated ends with the bar not activated.
        target.setActivated(!target.isActivated());
    }

    protected void showBarrier() {
        barrierView.setVisibility(View.VISIBLE);
    }

    private void hideBarrier() {
        barrierView.setVisibility(View.GONE);
    }


    // Init live views and live tuning data.
    private void initLiveViews() {
        paletteView = getRecyclerView();
        // The cast throws ClassCastException if a subclass's createSecondaryAdapter returns an
        // adapter that is not a PaletteAdapter.
        paletteAdapter = (PaletteAdapter<?, ?>) createSecondaryAdapter();

        patternView = (RecyclerView) findView(R.id.patternRecyclerView);
        patternAdapter = createPatternAdapter(patternView);
    }

    protected void notifyAnimationStart(boolean enabled) {
        // Nothing is sent when liveCameraView is null or not a CameraPanelListener, since
        // instanceof is false in both cases.
        if (liveCameraView instanceof CameraPanelListener) {
            ((CameraPanelListener) liveCameraView).onPanelAnimationStart(enabled);
        }
    }

    protected void notifyAnimationEnd(boolean enabled) {
        if (liveCameraView instanceof CameraPanelListener) {
            ((CameraPanelListener) liveCameraView).onPanelAnimationEnd(enabled);
        }
    }

    protected void notifyBarLayout(View barRow, boolean isCollapsing) {
        if (liveCameraView instanceof CameraPanelListener) {

            ((CameraPanelListener) liveCameraView).onBarLayoutChanged(barRow, isCollapsing);
        }
    }

    protected void setupPatternTriggers() {
        // Only the PATTERN view type gets a handler; returning true marks the tap as handled.
        patternAdapter.setOnTrigger(OneBrandPatternAdapter.LivePatternAdapter.ViewType.PATTERN.ordinal(), new ItemEvents.Listener() {
            @Override
            public boolean onTrigger(ItemEvents.Event eventData) {
                LiveMakeupTriggers.onItemTriggered();
                setCurrentPosition(eventData.getPosition());
                return true;
            }
        });

    }

    @SuppressWarnings("WeakerAccess")
    void setupPaletteTriggers() {
        // Setup each supported types in live palette.
        paletteAdapter.setOnTrigger(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new ItemEvents.Listener() {
            @Override
            public boolean onTrigger(ItemEvents.Event eventData) {
                LiveMakeupTriggers.onItemTriggered();
                onItemChosen(eventData.getPosition());
                return true;
            }
        });

        // The NONE cell is selected like a colour, but instead of applying a palette it resets the
        // panel, which hides the pattern bar and clears the pattern selection.
        paletteAdapter.setOnTrigger(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new ItemEvents.Listener() {
            @Override
            public boolean onTrigger(ItemEvents.Event eventData) {
                LiveMakeupTriggers.onItemTriggered();
                paletteAdapter.setSelectedPosition(eventData.getPosition());
                resetPanel();
                return true;
            }
        });
    }

    @Override
    protected void setCurrentPosition(int position) {
        patternAdapter.setSelectedPosition(position);

        // With no palette chosen (-1), the first palette is selected so that a pattern is never
        // applied without one.
        if (paletteAdapter.getSelectedPosition() == -1) {
            paletteAdapter.setSelectedPosition(0);
        }

        RecyclerViewScroller.scrollTo(patternView, position);

        subscribeFilter();
    }

    /**
     * Order matters: the palette is read from the adapter's new selection, so setSelectedPosition
     * must come first. If that item is not a PaletteItem, the cast throws. After the controller
     * and label are updated, patterns are rebuilt for the new palette and the filter is
     * re-subscribed only once they have loaded.
     */
    @Override
    protected void onItemChosen(int position) {
        paletteAdapter.setSelectedPosition(position);
        RecyclerViewScroller.scrollTo(paletteView, position);
        final SkuUnit2.Palette suggestionPalette = ((PaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette();
        skuController.setPalette(suggestionPalette);
        skuController.setChanged(true);
        applySkuSelection(suggestionPalette);
        updatePaletteInfo(suggestionPalette.getPaletteInfo());

        reloadPatterns().subscribe(CompletableObservers.fromAction(this::subscribeFilter));
    }

    /** Shows the colour count of the chosen palette; panels with such a label override it. */
    protected void updatePaletteInfo(YMKPrimitiveData.ColorCountInfo info) {
    }

    protected Completable reloadPatterns() {
        // The pattern list depends on the palette held in skuController, so it is set from the
        // current selection before setupPatterns reads getPatterns.
        skuController.setPalette(((PaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette());
        return setupPatterns().andThen(Completable.fromAction(this::restorePatternSelection));
    }

    @SuppressWarnings({"WeakerAccess"})
    private Object restorePatternSelection() throws Exception {
        // A stored sub-index of 2 reselects pattern 2, while -1 (none stored) falls back to 0.
        int partId = getSelectedSubIndex();
        if (partId > -1) {
            patternAdapter.setSelectedPosition(partId);
        }
        else {
            // Fall back to the first pattern.
            patternAdapter.setSelectedPosition(0);
        }
        return Completable.complete();
    }

    /**
     * Uses the adapter's selection if it is above 0, otherwise getSelectedIndex(). If both are 0
     * or below and the current SKU is not a try-on item, position 1 is used. For example, with -1
     * and 0 for a non-try-on SKU the result is 1, but for a try-on SKU it stays 0 and is applied
     * as is.
     */
    protected int selectInitialPalette() {
        int patternId = paletteAdapter.getSelectedPosition();
        if (patternId <= 0)
            patternId = getSelectedIndex();

        if (patternId <= 0 && !SkuManager3.getInstance().containsTryOnItem(skuController.getSkuType().getName(), skuController.getSku().getGuid()))
            patternId = 1;

        paletteAdapter.setSelectedPosition(patternId);
        return patternId;
    }

    /**
     * The same fallback chain as selectInitialPalette, but here 0 is a valid choice: only -1 or
     * below counts as unset, and the default is 0 instead of 1.
     */
    protected int selectInitialPattern() {
        int patternIndex = patternAdapter.getSelectedPosition();
        if (patternIndex <= -1)
            patternIndex = getSelectedSubIndex();

        if (patternIndex <= -1 && !SkuManager3.getInstance().containsTryOnItem(skuController.getSkuType().getName(), skuController.getSku().getGuid()))
            patternIndex = 0;

        patternAdapter.setSelectedPosition(patternIndex);
        return patternIndex;
    }

    @Override
    protected void resetPanel() {
        super.resetPanel();
        // Set to GONE before hidePatternPanel runs, so the global layout listener reports the bar
        // as collapsing.
        toggleBar.setVisibility(View.GONE);
        hidePatternPanel();

        clearPatterns();
    }

    @SuppressWarnings({"WeakerAccess"})
    protected void clearPatterns() {
        patternAdapter.clearSelection();
    }

    protected int getLayoutId() {
        return R.layout.layout_country_brand_requests;
    }

    protected boolean hasPatternPanel() {
        return true;
    }

    protected OneBrandPatternAdapter getPatternAdapter() {
        return patternAdapter;
    }

    @Override
    protected RecyclerView getPaletteRecycler() {
        return patternView;
    }

    @Override
    protected PaletteAdapter<?, ?> getPrimaryAdapter() {
        return paletteAdapter;
    }

    protected void reload(boolean withHistory) {
        // doOnTerminate closes the session after either completion or error, while onContentLoaded
        // runs only on success.
        final Session sessionUnit = getSession();

        loadContent()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(sessionUnit::close)
                .subscribe(CompletableObservers.fromAction(() -> onContentLoaded(withHistory)));
    }

    /** The base's load hook: loads this panel's lists and applies the restored selection. */
    @Override
    protected void refreshFilter() {
        reload(true);
    }

    private void onContentLoaded(boolean withHistory) throws Exception {
        // Closes the pattern list first, so every load starts with it collapsed whatever state it
        // had before.
        hidePatternPanel();

        refreshSelections();

        selectInitialPalette();
        selectInitialPattern();

        // The selection can still be -1 when both sources were unset and the SKU is a try-on item;
        // in that case the filter is switched off instead of applied.
        if (paletteAdapter.getSelectedPosition() != -1) {
            applyOrientation(getOrientation());
            applySkuSelection(((PaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette());
            if (withHistory)
                subscribeFilter();
        }
        else {
            applyFilterState(false);
        }
    }

    @Override
    protected boolean isItemEnabled() {
        // An item counts as enabled only if the base agrees and the pattern at the current
        // selection is selectable; with no pattern adapter it is disabled.
        boolean isActiveUnitValid = getPatternAdapter() != null && getPatternAdapter().isSelectable(getPatternAdapter().getSelectedPosition());
        return super.isItemEnabled() && isActiveUnitValid;
    }

    protected OneBrandPatternAdapter createPatternAdapter(RecyclerView partRemoverView) {
        return new OneBrandPatternAdapter.LivePatternAdapter(this, partRemoverView);
    }

    /** Told of each orientation the panel turns to (a display rotation, 0..3). */
    protected interface OrientationListener {
        void onOrientationChanged(int mode);
    }

    /**
     * Optional; while null, applyOrientation skips the callback.
     */
    protected OrientationListener orientationListener;

    /** The display rotation of the activity (Surface.ROTATION_*), 0 without an activity. */
    protected int getOrientation() {
        return getActivity() != null ? getActivity().getWindowManager().getDefaultDisplay().getRotation() : 0;
    }

    protected void applyOrientation(int mode) {
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(mode);
        }

        ItemAdapter<?, ?> adapter = getPaletteViewAdapter();
        if (paletteView != null && adapter != null) {
            // The adapter is detached before its orientation changes and reattached after
            // refreshData, so the list rebinds every visible row for the new mode.
            paletteView.setAdapter(null);
            paletteAdapter.setOrientation(mode);
            paletteAdapter.refreshData();
            paletteView.setAdapter(adapter);
        }

        if (skuController != null && skuController.getSkuSetting() != null)
            skuController.getSkuSetting().setOrientation(mode);

        final View panel = getView();
        if (panel != null) {
            findView(R.id.country_brand_requests_view);
            View quickSwitchTooth = findView(R.id.wig_panel_view_2);

            // Rotate the quick switch to match the orientation
            float rotation = 0f;
            // Surface.ROTATION_90 (1) turns the quick switch to 90° and ROTATION_270 (3) to 270°,
            // while 0, 2 and any other value leave it upright.
            switch (mode) {
                case 1:
                    rotation = 90f; break;
                case 3:
                    rotation = 270f; break;
                case 2:
                case 0:
                default:
                    rotation = 0f; break;
            }

            if (quickSwitchTooth != null)
                quickSwitchTooth.setRotation(rotation);
        }
    }

    protected ItemAdapter<?, ?> getPaletteViewAdapter() {
        return paletteAdapter;
    }

    public void onNextPalette() {
        // Does nothing until the controller exists and is ready, or when there are no palettes.
        if (skuController == null || !skuController.isReady())
            return;
        int partSize = paletteAdapter.getItemCount();
        if (partSize == 0)
            return;

        onAutoSelect();

        // The next index comes from CameraPatternPalettePanel.getFlingTarget, treated as a
        // one-step left fling from the current selection in a list of partSize items, and is then
        // chosen like a tapped palette.
        int index = CameraPatternPalettePanel.getFlingTarget(FlingGestureListener.Direction.LEFT, 1, partSize, paletteAdapter.getSelectedPosition());

        onItemChosen(index);
    }
}
