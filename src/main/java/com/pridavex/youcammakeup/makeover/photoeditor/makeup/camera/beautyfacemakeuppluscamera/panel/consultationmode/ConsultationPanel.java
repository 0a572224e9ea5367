/*
 * Drives a live-camera makeup panel with two lists: a palette list and a pattern list that slides
 * in and out behind a toggle button. refreshFilter starts the load: logTryoutEvent rebuilds both
 * adapters and fills the palettes, then reloads the patterns asynchronously and applies them on
 * the main thread. After that, onLoadComplete closes the pattern panel and reapplies the current
 * palette. A palette tap goes through onItemChosen, which reloads the patterns for that palette
 * before subscribeFilter runs; a pattern tap goes through setCurrentPosition. Panel animations
 * raise a barrier that swallows touches and report touch, save and visibility changes to
 * liveCameraView when it is a CameraPanelCallback.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Objects;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraPanelCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pf.common.rx.RxActions;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import w.BarrierView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public abstract class ConsultationPanel extends MultiBrandBasePanel
{
    /**
     * Kept in a field so the same instance added in setupToggle can be removed on detach; every
     * layout change of the toggle is reported with the flag false.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
            onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    View toggleView;
    RecyclerView paletteRecycler;
    RecyclerView patternRecycler;
    /**
     * Primary (palette) adapter; each initViews call replaces it with a fresh instance, as it does
     * patternAdapter.
     */
    protected SwatchListAdapter<?, ?> paletteAdapter;
    protected MultiBrandPatternAdapter patternAdapter;
    /**
     * Container passed with the pattern list and the toggle to PanelAnimators for both the show
     * and the hide animation.
     */
    View panelView;
    /**
     * Made VISIBLE for the length of each panel animation and GONE when it ends.
     */
    private BarrierView barrierView;
    /**
     * Reports the toggle with flag true each time its visibility changes to a non-VISIBLE state.
     * The remembered value starts at VISIBLE, so a toggle first seen as INVISIBLE or GONE is
     * reported at once, while layouts with no change report nothing.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        private int visibility = View.VISIBLE;

        @Override
        public void onGlobalLayout() {

            if (toggleView.getVisibility() == visibility) {
                return;
            }

            visibility = toggleView.getVisibility();
            if (visibility != View.VISIBLE) {
                notifyViewChanged(toggleView, true);
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout id comes from loadFilterAsync, so a subclass can swap the layout by
        // overriding it.
        rootView = inflater.inflate(loadFilterAsync(), container, false);
        // Attach reports the toggle button with false, looked up by id because the layout may lack
        // it. Detach reports it with true and unregisters the toggle's listeners.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                View button = v.findViewById(R.id.ctrlShowHideStylePanel);
                if (button != null) {
                    notifyViewChanged(button, false);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                if (toggleView != null) {
                    notifyViewChanged(toggleView, true);
                    toggleView.removeOnLayoutChangeListener(layoutChangeListener);
                    toggleView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
                // Removing itself makes this a one-shot listener, so a later reattach of the same
                // root view is not reported.
                rootView.removeOnAttachStateChangeListener(this);
            }

        });

        return rootView;
    }

    @Override
    protected void setupIcons()
    {
        super.setupIcons();

        // setupToggle runs before any load because findRecyclerView and the animations read
        // toggleView, panelView and barrierView.
        setupToggle();
        initViews();
    }

    protected Completable logTryoutEvent()
    {
        // Each call creates fresh adapters, so the palettes are set and the patterns reloaded into
        // the new instances, and selections held by the old adapters are dropped.
        initViews();
        loadFromIntent();
        return findRecyclerView();
    }

    void loadFromIntent()
    {
        // The SkuUnit for the controller's SKU type is bound to the new palette adapter before its
        // items are set.
        new SkuUnit(skuController.getSkuType()).bindWidget(paletteAdapter);
        paletteAdapter.clearSelection();

        paletteAdapter.setItems(skuController.getPalettes());
        paletteRecycler.setAdapter(paletteAdapter);

        // Click handlers go on only after the adapter is attached to its list.
        initPanel();
    }

    Completable findRecyclerView()
    {
        // The selection is cleared before the asynchronous load, so no pattern is selected while
        // patterns load; createReloadSingle picks one afterwards.
        patternAdapter.clearSelection();

        return patternAdapter
                .loadItems(skuController.getPatterns())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .andThen(Completable.defer(() -> {

                    // Runs on the main thread once the items are loaded. With 0 or 1 pattern the
                    // toggle becomes INVISIBLE; for example, a single pattern hides the toggle and
                    // the check below closes an open pattern panel. Activated mirrors whether the
                    // pattern list is shown.
                    toggleView.setVisibility(patternAdapter.getDataCount() <= 1 ? View.INVISIBLE : View.VISIBLE);
                    toggleView.setActivated(patternRecycler.getVisibility() == View.VISIBLE);
                    patternRecycler.setAdapter(patternAdapter);

                    // The pattern click handler is installed again on every load.
                    refreshIfAvailable();

                    if (toggleView.getVisibility() != View.VISIBLE) {
                        createTryoutEvent();
                    }

                    return Completable.complete();

                }));
    }

    void createTryoutEvent()
    {
        // The toggle is deactivated even when the list is already hidden, so the next tap in
        // togglePanel takes the show branch.
        toggleView.setActivated(false);

        if (patternRecycler.getVisibility() == View.VISIBLE) {

            final Animator closeAnimator = PanelAnimators.hide(patternRecycler, toggleView, panelView);
            closeAnimator.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            // While the close animation runs, camera touches are set to false and
                            // the barrier blocks taps; at its end save is set to false.
                            showBarrier();
                            notifyPanelOpening(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            notifyPanelClosing(false);
                            hideBarrier();
                        }
                    });
            closeAnimator.start();
        }

    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {

        notifyViewChanged(v, false);
    }

    private void setupToggle()
    {
        barrierView = (BarrierView) findView(R.id.stylePanelBarrier);
        barrierView.setOnBarrierTouchListener((v, event, touched) -> onBarrierTouch(v, event, touched));
        panelView = findView(R.id.stylePanelContainer);
        toggleView = findView(R.id.ctrlShowHideStylePanel);
        toggleView.setOnClickListener((v) -> togglePanel(v));
        toggleView.addOnLayoutChangeListener(layoutChangeListener);
        toggleView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    // Swallows every touch that reaches the barrier while the panel animates.
    private static boolean onBarrierTouch(View v, MotionEvent event, boolean touched)
    {
        return true;
    }

    private void togglePanel(View toggleView)
    {
        // The list's visibility before the animation decides both the direction and the flags
        // passed to the callbacks.
        boolean isVisible = (patternRecycler.getVisibility() == View.VISIBLE) ? true : false;

        final Animator animator;
        // Hides only when the toggle is activated and the list is visible; any mismatch, such as
        // activated while the list is hidden, opens the list instead.
        if (toggleView.isActivated() && isVisible) {
            animator = PanelAnimators.hide(patternRecycler, this.toggleView, panelView);
        }
        else {
            animator = PanelAnimators.show(patternRecycler, this.toggleView, panelView);
        }

        // Opening (wasVisible false) passes true to both camera callbacks and closing passes
        // false. The toggle is disabled during the animation so a second tap cannot start another
        // animator.
        final boolean wasVisible = isVisible;
        animator.addListener (new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                showBarrier();
                notifyPanelOpening(!wasVisible);
                toggleView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                notifyPanelClosing(!wasVisible);
                hideBarrier();
                toggleView.setEnabled(true);
                if (!wasVisible) {
                    // Accessibility focus moves to the first pattern only after an opening
                    // animation.
                    AccessibilityUtils.requestAccessibilityFocus(patternRecycler.getChildAt(0));
                }
                setAccessibilityOrder(getActivity());
            }

        });

        animator.start();
        // Activation flips right after the animation starts, not at its end, so it shows the
        // target state while the animation runs.
        toggleView.setActivated(!toggleView.isActivated());
        // After a close the toggle reads the styles title; after an open it reads the arrow-up
        // text for screen readers.
        String contentDescription = isVisible ? getResources().getString(R.string.styles_title) : getResources().getString(R.string.filter_style_arrow_up_content_description_for_reader);
        this.toggleView.setContentDescription(contentDescription);
    }

    protected void showBarrier()
    {
        barrierView.setVisibility(View.VISIBLE);
    }

    private void hideBarrier()
    {
        barrierView.setVisibility(View.GONE);
    }

    private void initViews()
    {
        // Palette list and adapter come from the base class; the pattern list is found by id and
        // its adapter comes from createAdapter.
        paletteRecycler = getRecyclerView();
        paletteAdapter = createSecondaryAdapter();
        patternRecycler = (RecyclerView) findView(R.id.ctrlPatternList);
        patternAdapter = createAdapter(patternRecycler);
    }

    /**
     * Forwards to setTouchEnabled; nothing happens when liveCameraView is not a
     * CameraPanelCallback.
     */
    protected void notifyPanelOpening(boolean canSave)
    {
        if (liveCameraView instanceof CameraPanelCallback) {
            ((CameraPanelCallback) liveCameraView).setTouchEnabled(canSave);
        }
    }

    /**
     * Forwards to setSaveEnabled; nothing happens when liveCameraView is not a
     * CameraPanelCallback.
     */
    protected void notifyPanelClosing(boolean canSave)
    {
        if (liveCameraView instanceof CameraPanelCallback) {
            ((CameraPanelCallback) liveCameraView).setSaveEnabled(canSave);
        }
    }

    /**
     * Forwards the view and flag to setPanelVisibility; nothing happens when liveCameraView is not
     * a CameraPanelCallback.
     */
    protected void notifyViewChanged(View view, boolean isVisible)
    {
        if (liveCameraView instanceof CameraPanelCallback) {
            ((CameraPanelCallback) liveCameraView).setPanelVisibility(view, isVisible);
        }
    }

    protected void refreshIfAvailable()
    {
        // A pattern tap marks the choice as the user's and then goes through setCurrentPosition.
        patternAdapter.setClickListener(MultiBrandPatternAdapter.LivePatternAdapter.ViewType.PATTERN.ordinal(), new SelectableAdapter.Trigger()
        {

            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder)
            {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                setCurrentPosition(holder.getItemPosition());
                return true;
            }

        });
    }

    void initPanel()
    {
        // A colour tap marks the choice as the user's and goes through onItemChosen, which also
        // reloads the patterns.
        paletteAdapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger()
        {

            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder)
            {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                onItemChosen(holder.getItemPosition());
                return true;
            }

        });

        // The NONE entry selects itself, resets the panel, removes the toggle with GONE, closes
        // the pattern panel and then clears the pattern selection, so no pattern stays selected.
        paletteAdapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger()
        {

            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder)
            {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                paletteAdapter.setSelectedPosition(holder.getItemPosition());
                paletteAdapter.setAccessibilityFocusPosition(paletteAdapter.getSelectedPosition());
                resetPanel();
                toggleView.setVisibility(View.GONE);
                createTryoutEvent();

                patternAdapter.clearSelection();

                return true;
            }

        });
    }

    @Override
    protected void setCurrentPosition(int position)
    {
        patternAdapter.setSelectedPosition(position);
        patternAdapter.setAccessibilityFocusPosition(position);
        // With no palette selected (-1), the first palette is selected, so a pattern is never
        // chosen without a palette; for example, tapping pattern 3 with no palette also selects
        // palette 0.
        if (paletteAdapter.getSelectedPosition() == -1) {
            paletteAdapter.setSelectedPosition(0);
        }

        // The pattern is read back from the adapter after its selection above, so the controller
        // gets the item at the given position.
        skuController.setPattern(patternAdapter.getSelectedItem().getData());
        RecyclerScrollUnit.scrollToPositionWhenReady(patternRecycler, position);
        subscribeFilter();
    }

    @Override
    protected void onItemChosen(int position)
    {
        paletteAdapter.setSelectedPosition(position);
        paletteAdapter.setAccessibilityFocusPosition(position);
        RecyclerScrollUnit.scrollToPositionWhenReady(paletteRecycler, position);
        // The palette is applied before the patterns are reloaded for it.
        applySkuSelection(((SwatchListAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette());
        setAccessibilityOrder(getActivity());

        // subscribeFilter runs only after createReloadSingle completes, so it sees the reloaded
        // patterns and the selection made there.
        createReloadSingle().subscribe(RxActions.wrap(this::subscribeFilter));
    }

    protected Completable createReloadSingle()
    {
        // The controller gets the chosen palette and the changed flag before findRecyclerView
        // reads getPatterns.
        skuController.setPalette(((SwatchListAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette());
        skuController.setPaletteChanged(true);

        return findRecyclerView()
                .andThen(Completable.defer(() -> {
                    // getSelectedSubIndex returns -1 when there is no index, and then the first
                    // pattern is selected; getSecondaryAdapter here is patternAdapter.
                    final int position = getSelectedSubIndex();
                    if (position > -1) {
                        Objects.requireNonNull(getSecondaryAdapter()).setSelectedPosition(position);
                    }
                    else {
                        patternAdapter.setSelectedPosition(0);
                    }

                    return Completable.complete();
                }));
    }

    @Override
    protected MultiBrandPatternAdapter getSecondaryAdapter()
    {
        return patternAdapter;
    }

    @Override
    protected RecyclerView getPaletteRecycler()
    {
        return patternRecycler;
    }

    @Override
    protected SwatchListAdapter<?, ?> getPrimaryAdapter()
    {
        return paletteAdapter;
    }

    protected int loadFilterAsync()
    {
        return R.layout.fragment_live_makeup_consultation;
    }

    @Override
    protected void refreshFilter()
    {
        // doOnTerminate closes the session whether the load completes or fails; onLoadComplete
        // runs on the main thread only on completion.
        final Session e = getSession();
        logTryoutEvent()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(e::close)
                .subscribe(RxActions.wrap(this::onLoadComplete));
    }

    final private void onLoadComplete() throws Exception
    {
        // The pattern panel is closed before the selections are refreshed. With a palette selected
        // it is applied and the filter subscribed; with -1, applyFilterState(false) is called
        // instead.
        createTryoutEvent();
        refreshSelections();

        if (paletteAdapter.getSelectedPosition() != -1) {
            applySkuSelection(((SwatchListAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getPalette());
            subscribeFilter();
        }
        else {
            applyFilterState(false);
        }

    }

    @Override
    protected boolean isItemEnabled()
    {
        // Requires the base check and an enabled pattern at the selected position; a null pattern
        // adapter makes the result false.
        final boolean isVtoItemEnable = getSecondaryAdapter() != null && getSecondaryAdapter().isEnabledAt(getSecondaryAdapter().getSelectedPosition());

        return super.isItemEnabled() && isVtoItemEnable;
    }

    @Override
    protected MultiBrandPatternAdapter createAdapter(RecyclerView recyclerView)
    {
        return new MultiBrandPatternAdapter.LivePatternAdapter(this, recyclerView);
    }

    /** Whether the panel may pick an item by itself; it needs its palette list. */
    protected boolean isAutoSelectEnabled()
    {
        return paletteAdapter != null;
    }

    /** Runs before the panel picks an item by itself; panels override it to prepare. */
    protected void onAutoSelect()
    {
    }

    /**
     * A random position other than the last one (when there is more than one item), for
     * example 0..4 without 2 when total is 5 and last is 2.
     */
    protected int pickPosition(int total, int last)
    {
        // Example: total 5, last 2 gives nextInt(4) in 0..3, and 2 and 3 shift to 3 and 4, so 2 is
        // skipped. With last -1 or out of range, nextInt(total) is used with no shift; a total of
        // 0 or 1 gives 0.
        if (total <= 1) {
            return 0;
        }
        int position = AUTO_SELECT_RANDOM.nextInt(last >= 0 && last < total ? total - 1 : total);
        return (last >= 0 && position >= last) ? position + 1 : position;
    }

    /**
     * One generator shared by all panel instances.
     */
    private static final java.util.Random AUTO_SELECT_RANDOM = new java.util.Random();

    @Override
    public void onSelectionRequested()
    {
        if (!isAutoSelectEnabled()) {
            return;
        }
        else {
            final int total = paletteAdapter.getDataCount();
            // An empty palette list leaves the selection unchanged.
            if (total == 0) {
                return;
            }

            onAutoSelect();

            // The current selection is read after onAutoSelect runs.
            final int last = paletteAdapter.getSelectedPosition();
            final int position = pickPosition(total, last);
            // Goes through the same onItemChosen path as a tap, reload included, but without
            // markUserSelectedOnly.
            onItemChosen(position);
        }
    }

    @Override
    public void setAccessibilityOrder(Activity activity)
    {
        // Runs only when PermissionChecker passes for the activity. Each view is linked to the
        // next id in the chain undo, capture, redo, then ctrlSave when isCustomPatternSelected is
        // true or ctrlSelect otherwise. The pattern list also links to ctrlSelect, and the toggle
        // runs through lock, fifthView and close to the last id.
        if (PermissionChecker.check(activity).pass()) {
            View undoButton = activity.findViewById(R.id.ctrlUndo);
            View redoButton = activity.findViewById(R.id.ctrlRedo);
            View captureButton = activity.findViewById(R.id.ctrlCapture);
            View lock = activity.findViewById(R.id.ctrlLock);
            View palette = activity.findViewById(R.id.fifthView);
            View saveChangesClose = activity.findViewById(R.id.ctrlClose);
            View patternButton = activity.findViewById(R.id.ctrlShowHideStylePanel);
            View patterns = activity.findViewById(R.id.ctrlPatternList);
            AccessibilityUtils.setTraversalOrder(undoButton, R.id.ctrlCapture);
            AccessibilityUtils.setTraversalOrder(captureButton, R.id.ctrlRedo);
            AccessibilityUtils.setTraversalOrder(redoButton, isCustomPatternSelected() ? R.id.ctrlSave : R.id.ctrlSelect);
            AccessibilityUtils.setTraversalOrder(patterns, R.id.ctrlSelect);
            AccessibilityUtils.setTraversalOrder(patternButton, R.id.ctrlLock);
            AccessibilityUtils.setTraversalOrder(lock, R.id.fifthView);
            AccessibilityUtils.setTraversalOrder(palette, R.id.ctrlClose);
            AccessibilityUtils.setTraversalOrder(saveChangesClose, R.id.mascara_consultation_panel_view_2);
        }
    }

    boolean isCustomPatternSelected()
    {
        // -1 when the adapter is not built yet or nothing is selected.
        int paletteItemPosition = paletteAdapter != null ? paletteAdapter.getSelectedPosition() : -1;
        if (paletteItemPosition != -1) {
            String defaultName = skuController.getDefaultPalette().getName();

            String paletteItem = ((SwatchListAdapter.PaletteItem) paletteAdapter.getSelectedItem())
                    .getPalette()
                    .getName();
            // True only when the default palette name is non-empty and not "Perfect" and the
            // selected palette has a name; the two names are never compared with each other.
            return !"Perfect".equals(defaultName) && !TextUtils.isEmpty(defaultName) && !TextUtils.isEmpty(paletteItem);
        }

        return false;
    }

    @Override
    protected boolean hasSkuData()
    {
        return true;
    }

}
