/*
 * Drives a slide-up panel that lists eye-shadow palettes in a two-column grid and reports which
 * palette the user picks. A Builder supplies the host, root view and two SKU units, and the
 * constructor wires the close and reset buttons, builds the adapter and grid, and starts the panel
 * collapsed. loadCategory fills the adapter and keeps its future, which setSelectedPalette waits
 * on before it selects and scrolls. show and hide toggle the root view's visibility, swap the
 * surrounding bottom bars, and add or remove a close callback on the edit activity, while the
 * visibility and selection listeners hear of each change.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.LoadingOverlay;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ViewAnimationUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.MoreMakeupActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ListUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import w.BarrierView;

final class EyeShadowPalettePanel {
    private final EditViewActivity.EditViewHost host;
    private final View rootView;
    private final SkuUnit2 skuManager;
    private final SkuUnit palettePicker;
    private final Drawable drawableSelected;
    private final Drawable drawableUnselected;
    private final View headerView;
    private final View closeView;
    private final View resetView;
    private final View expandView;
    private final RecyclerView recyclerView;
    private final View extraView;
    private EyeShadowPalettePanel.VisibilityListener visibilityListener;
    private final ViewUtils leftBottomBar;
    private final ViewUtils rightBottomBar;
    /**
     * Visibility of each right-bar view, captured in show before the bar is hidden and replayed
     * then cleared in hide, so those views return to their earlier states rather than all becoming
     * visible.
     */
    private final Map<View, Integer> savedVisibilities = new HashMap();
    private EyeShadowPalettePanel.SelectionListener selectionListener;
    private PaletteBrowserAdapter paletteAdapter;
    private View.OnClickListener resetClickListener;
    /**
     * Result of the latest category load; setSelectedPalette attaches to it so a selection is
     * applied only once the adapter holds the matching items.
     */
    private ListenableFuture<Boolean> refreshFuture;
    /**
     * Id returned by the activity for the registered close callback; null means nothing is
     * registered, which keeps unregisterHideCallback from removing twice.
     */
    private Integer hideCallbackId;
    /**
     * Only ever set to true, by collapsePalette, so once the constructor has collapsed the panel
     * it stays collapsed.
     */
    private boolean collapsed;

    private View getRootView() {
        return this.rootView;
    }

    protected final <V extends View> V findView(int id) {
        return this.getRootView().findViewById(id);
    }

    private EyeShadowPalettePanel(Builder builder) {
        // Starting with a failed future means a setSelectedPalette call made before any
        // loadCategory lands in the empty onFailure and is silently dropped.
        this.refreshFuture = Futures.immediateFailedFuture(new IllegalStateException("Not yet refresh"));
        this.host = builder.host;
        this.rootView = builder.rootView;
        this.skuManager = builder.skuManager;
        this.palettePicker = builder.palettePicker;
        // Returning true consumes every touch on the panel, so taps on empty areas never reach the
        // views underneath.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Resources resources = this.rootView.getResources();
        this.drawableSelected = resources.getDrawable(R.drawable.eye_shadow_palette_panel_image);
        this.drawableUnselected = resources.getDrawable(R.drawable.eye_shadow_palette_panel_image_2);
        this.headerView = this.findView(R.id.headerView);
        this.closeView = this.findView(R.id.closeView);
        this.resetView = this.findView(R.id.resetView);
        this.expandView = this.findView(R.id.expandView);
        this.extraView = this.findView(R.id.indicator);
        this.recyclerView = (RecyclerView)this.findView(R.id.recyclerView_3);
        FragmentActivity activity = this.host.getActivity();
        // Gathers two views from the host and two from the activity into one group that show and
        // hide toggle together; both bars are null when the permission check fails.
        this.leftBottomBar = PermissionChecker.check(activity).pass() ? ViewUtils.findViews(ListUtils.asList(ViewUtils.findViews(this.host, new Integer[]{R.id.eye_shadow_palette_panel_view_2, R.id.eye_shadow_palette_panel_view_3}), ViewUtils.findViews(activity, new Integer[]{R.id.wig_panel_view, R.id.eye_shadow_palette_panel_view_4}))) : null;
        this.rightBottomBar = PermissionChecker.check(activity).pass() ? ViewUtils.findViews(activity, new Integer[]{R.id.eye_shadow_palette_panel_view}) : null;
        this.setupCloseButton();
        this.setupResetButton();
        this.setupPaletteAdapter();
        this.setupRecyclerView();
        // Runs last, after the adapter exists; with collapsed still false it hides the header,
        // shows the expand view and resets the vertical offset.
        this.collapsePalette();
    }

    private void setupCloseButton() {
        this.closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EyeShadowPalettePanel.this.hide();
                // A close tap always reports collapsed as true, unlike the activity close
                // callback, which reports the current flag.
                EyeShadowPalettePanel.this.dispatchHidden(true);
            }
        });
    }

    private void setupResetButton() {
        this.resetView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(EyeShadowPalettePanel.this.resetClickListener != null) {
                    EyeShadowPalettePanel.this.resetClickListener.onClick(v);
                }

                // After any reset, the indicator is hidden whether or not a reset listener is set.
                EyeShadowPalettePanel.this.extraView.setVisibility(View.GONE);
            }
        });
    }

    private void setupPaletteAdapter() {
        FragmentActivity context = this.host.getActivity();
        if(!PermissionChecker.check(context).pass()) {
            return;
        }

        this.paletteAdapter = new PaletteBrowserAdapter(context, this.drawableUnselected, this.drawableSelected, this.skuManager.getPanel());
        // Shared by single- and multi-color palette rows: it moves the selection to the tapped row
        // and notifies with trigger false, marking a user pick; returning true reports the click
        // as handled.
        SelectableAdapter.Trigger trigger = new SelectableAdapter.Trigger() {
            public boolean onTrigger(SelectableAdapter.ViewHolder vh) {
                EyeShadowPalettePanel.this.paletteAdapter.setSelectedPosition(vh.getPosition());
                EyeShadowPalettePanel.this.notifySelection(false);
                return true;
            }
        };
        this.paletteAdapter.setClickListener(PaletteBrowserAdapter.ViewType.PALETTE_SINGLE_COLOR.ordinal(), trigger);
        this.paletteAdapter.setClickListener(PaletteBrowserAdapter.ViewType.PALETTE_MULTI_COLOR.ordinal(), trigger);
        // While the host's focus is locked, the picker keeps focus and a barrier is shown over the
        // grid, and the barrier is removed on dismiss.
        this.palettePicker.bindWidgetWithFocusHandler(this.paletteAdapter, new SkuUnit.FocusHandler() {
            public boolean shouldKeepFocus() {
                return EyeShadowPalettePanel.this.host.isFocusLocked();
            }

            public void onFocusChanged(BarrierView.OnBarrierTouchListener listener) {
                EyeShadowPalettePanel.this.host.showBarrier(EyeShadowPalettePanel.this.recyclerView, listener);
            }

            public void onDismiss() {
                EyeShadowPalettePanel.this.host.hideBarrier();
            }
        });
    }

    private void notifySelection(boolean trigger) {
        if(this.selectionListener != null) {
            SkuUnit2.Palette palette;
            // With no valid selection, listeners receive Palette.NONE instead of null.
            if(this.paletteAdapter.hasValidSelection()) {
                PaletteBrowserAdapter.PaletteItem item = this.paletteAdapter.getSelectedItem();
                palette = item.getPalette();
            } else {
                palette = SkuUnit2.Palette.NONE;
            }

            this.selectionListener.onSelected(palette, trigger);
        }
    }

    private void setupRecyclerView() {
        // Two columns; the adapter's span lookup decides per row, so some items may fill both
        // columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getRootView().getContext(), 2);
        layoutManager.setSpanSizeLookup(this.paletteAdapter.getSpanSizeLookup());
        layoutManager.setItemPrefetchEnabled(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.paletteAdapter);
    }

    void setVisibilityListener(EyeShadowPalettePanel.VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    private void dispatchShown(boolean collapsed) {
        if(this.visibilityListener != null) {
            this.visibilityListener.onShown(collapsed);
        }

    }

    private void dispatchHidden(boolean collapsed) {
        if(this.visibilityListener != null) {
            this.visibilityListener.onHidden(collapsed);
        }

    }

    void setSelectionListener(EyeShadowPalettePanel.SelectionListener listener) {
        this.selectionListener = listener;
    }

    void setResetClickListener(View.OnClickListener listener) {
        this.resetClickListener = listener;
    }

    private static void scrollToPositionIfNeeded(RecyclerView recyclerView, int position) {
        if(!RecyclerScrollUnit.isPositionVisible(recyclerView, position)) {
            // The cast holds for the grid set up here, since GridLayoutManager extends
            // LinearLayoutManager; offset 0 pins the item to the top edge, and a row already on
            // screen is left where it is.
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, 0);
        }

    }

    private void scrollToPosition(int position) {
        scrollToPositionIfNeeded(this.recyclerView, position);
    }

    void setSelectedPalette(final SkuUnit2.Palette palette) {
        FutureUtils.addCallback(this.refreshFuture, new FutureCallback2<Boolean>() {
            public void onSuccess(Boolean result) {
                // indexOf returns -1 for an unknown guid: for example, a guid at row 5 selects row
                // 5 and scrolls there, while a guid absent from the current category clears the
                // selection.
                final int seletion = EyeShadowPalettePanel.this.paletteAdapter.indexOf(palette.getGuid());
                if(seletion > -1) {
                    EyeShadowPalettePanel.this.paletteAdapter.setSelectedPosition(seletion);
                    EyeShadowPalettePanel.this.scrollToPosition(seletion);
                } else {
                    EyeShadowPalettePanel.this.paletteAdapter.clearSelection();
                }
            }

            public void onFailure(Throwable t) {
            }
        });
    }

    public void show() {
        // Since collapsePalette returns false once collapsed, in practice this runs only when the
        // panel is not already visible, so repeated calls do nothing.
        if(!this.isShowing() || this.collapsePalette()) {
            if(!this.isShowing()) {
                // Guards against adding a second close callback for the same showing.
                this.registerHideCallback();
            }

            boolean videoBannerDisplayed = LoadingOverlay.isDisplayed(MoreMakeupActivity.moreItems, CategoryType.fromBeautyMode(BeautyMode.EYE_SHADOW));
            // The indicator is visible only while the loading overlay reports the eye-shadow
            // category as displayed.
            this.extraView.setVisibility(!videoBannerDisplayed?View.GONE:View.VISIBLE);
            this.getRootView().setVisibility(View.VISIBLE);
            this.leftBottomBar.setVisibility(View.INVISIBLE);
            // Records the right-bar visibilities before the next line hides the bar, so hide can
            // put back what was there.
            this.saveAndHideSiblings();
            this.rightBottomBar.setVisibility(View.INVISIBLE);
            Animation inAnimation = ViewAnimationUtils.createSlideAnimation(ViewAnimationUtils.SlideDirection.UP_IN);
            this.getRootView().clearAnimation();
            this.getRootView().startAnimation(inAnimation);
            this.dispatchShown(this.collapsed);
        }
    }

    public void hide() {
        if(this.isShowing()) {
            // Removing the callback first stops a later activity close from hiding an already
            // hidden panel and dispatching again.
            this.unregisterHideCallback();
            // Visibility is switched at once, so isShowing turns false immediately while the
            // slide-out animation still plays.
            this.getRootView().setVisibility(View.INVISIBLE);
            this.leftBottomBar.setVisibility(View.VISIBLE);
            this.restoreVisibilities();
            Animation outAnimation = ViewAnimationUtils.createSlideAnimation(ViewAnimationUtils.SlideDirection.DOWN_OUT);
            this.getRootView().clearAnimation();
            this.getRootView().startAnimation(outAnimation);
        }
    }

    private void saveAndHideSiblings() {
        // Drops anything left from an earlier show so only the current bar states are restored.
        this.savedVisibilities.clear();
        this.rightBottomBar.forEach(new ViewUtils.VisibilityAction[]{new ViewUtils.VisibilityAction() {
            public void set(View view) {
                EyeShadowPalettePanel.this.recordVisibility(view);
            }
        }});
    }

    private void recordVisibility(View view) {
        this.savedVisibilities.put(view, Integer.valueOf(view.getVisibility()));
    }

    private void restoreVisibilities() {
        Iterator iterator = this.savedVisibilities.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<View, Integer> entry = (Entry)iterator.next();
            entry.getKey().setVisibility(entry.getValue().intValue());
        }

        this.savedVisibilities.clear();
    }

    private void registerHideCallback() {
        EditViewActivity activity = this.host.getEditViewActivity();
        if(activity != null) {
            // When the activity closes, the panel hides and reports the current collapsed flag;
            // with no edit activity, no callback is kept.
            this.hideCallbackId = activity.addCloseCallback(new Runnable() {
                public void run() {
                    EyeShadowPalettePanel.this.hide();
                    EyeShadowPalettePanel.this.dispatchHidden(EyeShadowPalettePanel.this.collapsed);
                }
            });
        }

    }

    private void unregisterHideCallback() {
        EditViewActivity activity = this.host.getEditViewActivity();
        if(activity != null && this.hideCallbackId != null) {
            activity.removeCloseCallback(this.hideCallbackId.intValue());
        }

        // Cleared even when the activity is gone, so a later show registers afresh.
        this.hideCallbackId = null;
    }

    public boolean isShowing() {
        // Showing is read from the root view alone; INVISIBLE and GONE both count as hidden.
        return this.getRootView().getVisibility() == View.VISIBLE;
    }

    public void refreshPalette(SkuUnit2.Palette palette) {
        if(this.paletteAdapter != null) {
            // Selects by guid at once without waiting for a load or scrolling; it does nothing
            // when the adapter was never created.
            this.paletteAdapter.selectByKey(palette.getGuid());
        }

    }

    private boolean collapsePalette() {
        // Returns true only on the first call, which does the layout change; later calls are
        // no-ops returning false.
        if(this.collapsed) {
            return false;
        } else {
            this.collapsed = true;
            this.headerView.setVisibility(View.GONE);
            this.expandView.setVisibility(View.VISIBLE);
            this.getRootView().setTranslationY(0.0F);
            return true;
        }
    }

    final ListenableFuture<Boolean> loadCategory(EyeShadowPanel.PaletteCategory category) {
        if(category != null && category != EyeShadowPanel.PaletteCategory.UNDEFINED) {
            // Rebuild the adapter unless it currently holds the favorite category
            if (paletteAdapter.getCategory() != EyeShadowPanel.PaletteCategory.FAVORITE) {
                setupPaletteAdapter();
                setupRecyclerView();
            }
            this.refreshFuture = this.paletteAdapter.loadCategory(category);
            return this.refreshFuture;
        } else {
            // A null or undefined category leaves refreshFuture untouched, so pending
            // setSelectedPalette calls still follow the previous load.
            return Futures.immediateFuture(false);
        }
    }

    final void removeColor(String textureKey) {
        int index = this.paletteAdapter.indexOf(textureKey);
        // A key not in the adapter leaves the list and selection unchanged.
        if(index < 0) {
            return;
        }

        this.paletteAdapter.removeItem(index);
        // The selection is cleared after any removal but no listener is notified, so callers must
        // report the change themselves.
        this.paletteAdapter.clearSelection();
    }

    final void notifySelected() {
        // Reports the current selection with trigger true, telling it apart from a user tap on a
        // row, which passes false.
        this.notifySelection(true);
    }

    interface VisibilityListener {
        void onShown(boolean collapsed);

        void onHidden(boolean collapsed);
    }

    interface SelectionListener {
        void onSelected(SkuUnit2.Palette palette, boolean trigger);
    }

    /**
     * Setters do no checks; the constructor dereferences host and rootView at once, so both must
     * be set before build.
     */
    public static final class Builder {
        private EditViewActivity.EditViewHost host;
        private View rootView;
        private SkuUnit2 skuManager;
        private SkuUnit palettePicker;

        public Builder() {
        }

        EyeShadowPalettePanel.Builder setHost(EditViewActivity.EditViewHost host) {
            this.host = host;
            return this;
        }

        public EyeShadowPalettePanel.Builder setRootView(View rootView) {
            this.rootView = rootView;
            return this;
        }

        public EyeShadowPalettePanel.Builder setSkuManager(SkuUnit2 skuManager) {
            this.skuManager = skuManager;
            return this;
        }

        EyeShadowPalettePanel.Builder setPalettePicker(SkuUnit palettePicker) {
            this.palettePicker = palettePicker;
            return this;
        }

        public EyeShadowPalettePanel build() {
            return new EyeShadowPalettePanel(this);
        }
    }
}
