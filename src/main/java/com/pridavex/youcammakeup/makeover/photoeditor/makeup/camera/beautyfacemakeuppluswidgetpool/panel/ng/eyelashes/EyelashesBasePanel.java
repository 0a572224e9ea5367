/*
 * Wraps one eyelash-related SKU picker. The constructor finds the panel view by id and prepares
 * its list. It then builds a SkuUnit2 bound to the host EyelashesPanel, plus a SkuUnit made from
 * that unit's SKU type. When the SkuUnit2 reports a change, onSkuChanged tells the host first and
 * then hands off to the subclass's onSessionUpdated. Patterns, palettes and colour items are
 * fetched off the main thread through BackgroundTask, each bridged into a SettableFuture that
 * completes with the result or the thrown cause. Most other methods forward to the SkuUnit2 or to
 * the list adapter, so they depend on state the constructor sets up.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.utility.BackgroundTask;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

@SuppressWarnings("WeakerAccess")
abstract class EyelashesBasePanel {

    /**
     * Owning panel. It supplies the panel position, the beauty mode and the shared seek bar, and
     * it is notified of every SKU change.
     */
    private final EyelashesPanel host;
    private final View panelView;
    private final SkuUnit2 skuManager;
    private final SkuUnit skuWrapper;
    /**
     * List inside the panel view. Subclasses install the adapter that isSelected, clearSelection
     * and refresh inspect.
     */
    protected final RecyclerView recyclerView;

    /**
     * enableDefault adds the builder's default entry to the unit. The SkuUnit is created last
     * because it needs the SKU type of the unit that was just built.
     */
    @MainThread
    protected EyelashesBasePanel(@NonNull EyelashesPanel host, @NonNull View view, @IdRes int panelId,
                                 @NonNull ItemSubType subType, boolean enableDefault) {
        this.host = host;

        // panelId is looked up in the passed view, and the list id is looked up inside that
        // result, so both ids must exist in those views for the lookups to find anything.
        panelView = view.findViewById(panelId);

        recyclerView = panelView.findViewById(R.id.recyclerView_2);
        // With no item animator, adapter refreshes redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);

        SkuUnit2.Builder builder = new SkuUnit2.Builder(host, panelView)
                .setSubTypes(subType)
                .setSkuListener(this::onSkuChanged)
                .setPosition(0, host.getPanelPosition());

        if (enableDefault) {
            builder.enableDefault();
        }

        skuManager = builder.build();

        skuWrapper = new SkuUnit(skuManager.getSkuType());
    }

    /**
     * Listener handed to the builder. The host is notified before the subclass updates its
     * session, so host-side state is already current when onSessionUpdated runs. The watcher and
     * from arguments are not used here.
     */
    @MainThread
    private void onSkuChanged(@NonNull SkuUnit2 watcher, @NonNull SkuMetadata from, boolean closeQuickly, SkuUnit2.ChangeCallback callback) {
        host.notifySkuChanged();
        onSessionUpdated(closeQuickly, callback);
    }

    /**
     * Receives the closeQuickly flag and callback straight from the SKU listener. It is marked
     * CallSuper, so an override in a deeper subclass is expected to call the parent
     * implementation.
     */
    @CallSuper
    protected abstract void onSessionUpdated(boolean closeQuickly, @NonNull SkuUnit2.ChangeCallback callback);

    protected final @NonNull
    EyelashesPanel getHost() {
        return host;
    }

    /** The SKU unit of this panel. */
    final SkuUnit2 getSkuUnit() {
        return skuManager;
    }

    /** Whether the list shown has a selected item. */
    final boolean isSelected() {
        // False when no adapter is set or the adapter is not a SelectableAdapter. Otherwise it
        // returns the adapter's own hasValidSelection result.
        return recyclerView.getAdapter() instanceof com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter
                && ((com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter<?>) recyclerView.getAdapter()).hasValidSelection();
    }

    protected final @NonNull
    SkuUnit getSkuWrapper() {
        return skuWrapper;
    }

    protected final boolean isReady() {
        return skuManager.isReady();
    }

    /**
     * The future completes from the BackgroundTask callback with skuManager.getPatterns(), or
     * fails with the cause thrown during the background work.
     */
    final ListenableFuture<List<SkuUnit2.Pattern2>> loadPatterns() {
        final SettableFuture<List<SkuUnit2.Pattern2>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit2.Pattern2>>() {
            @Override
            protected List<SkuUnit2.Pattern2> doInBackground(Void... dummies) {
                return skuManager.getPatterns();
            }
        }.executeWithCallback(new BackgroundTask.Callback<List<SkuUnit2.Pattern2>>() {
            @Override
            public void onDone(@NonNull BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, @NonNull List<SkuUnit2.Pattern2> result) {
                future.set(result);
            }

            @Override
            public void onError(@NonNull BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, @NonNull Throwable cause) {
                future.setException(cause);
            }
        }, new Void[0]);
        return future;
    }

    /**
     * Same bridge as loadPatterns, but it fetches the unit's palettes.
     */
    final ListenableFuture<List<SkuUnit2.Palette>> loadPalettes() {
        final SettableFuture<List<SkuUnit2.Palette>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit2.Palette>>() {
            @Override
            protected List<SkuUnit2.Palette> doInBackground(Void... dummies) {
                return skuManager.getPalettes();
            }
        }.executeWithCallback(new BackgroundTask.Callback<List<SkuUnit2.Palette>>() {
            @Override
            public void onDone(@NonNull BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, @NonNull List<SkuUnit2.Palette> result) {
                future.set(result);
            }

            @Override
            public void onError(@NonNull BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, @NonNull Throwable cause) {
                future.setException(cause);
            }
        }, new Void[0]);
        return future;
    }

    /**
     * Static, so it touches no panel state. It looks up colours for the given ColorCountInfo
     * through PanelDataCenter on a background thread.
     */
    static ListenableFuture<List<YMKPrimitiveData.PrimitiveColor>> loadColorItems(@NonNull final YMKPrimitiveData.ColorCountInfo colorCount) {
        final SettableFuture<List<YMKPrimitiveData.PrimitiveColor>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<YMKPrimitiveData.PrimitiveColor>>() {
            @Override
            protected List<YMKPrimitiveData.PrimitiveColor> doInBackground(Void... dummies) {
                return PanelDataCenter.getColors(colorCount);
            }
        }.executeWithCallback(new BackgroundTask.Callback<List<YMKPrimitiveData.PrimitiveColor>>() {
            @Override
            public void onDone(@NonNull BackgroundTask<?, ?, List<YMKPrimitiveData.PrimitiveColor>> task, @NonNull List<YMKPrimitiveData.PrimitiveColor> result) {
                future.set(result);
            }

            @Override
            public void onError(@NonNull BackgroundTask<?, ?, List<YMKPrimitiveData.PrimitiveColor>> task, @NonNull Throwable cause) {
                future.setException(cause);
            }
        }, new Void[0]);
        return future;
    }

    /**
     * Future callback that holds a Session and closes it in onComplete. Subclasses supply the
     * result handling.
     */
    protected abstract static class CloseableTask<Result> extends FutureCallback2<Result> {

        final Session session;

        CloseableTask(@NonNull Session session) {
            this.session = session;
        }

        @Override
        public void onComplete() {
            session.close();
        }

    }

    /**
     * Public counterpart of getSkuUnit; both return the same unit.
     */
    @NonNull
    public final SkuUnit2 getSkuManager() {
        return skuManager;
    }

    public final void selectPattern(@NonNull SkuUnit2.Pattern2 pattern) {
        skuManager.setPattern(pattern);
    }

    public final void selectPalette(@NonNull SkuUnit2.Palette palette) {
        skuManager.setPalette(palette);
    }

    @Nullable
    public final SkuUnit2.Pattern2 getSelectedPattern() {
        // Passes true to the unit's getSelectedPattern; the result may be null.
        return skuManager.getSelectedPattern(true);
    }

    /**
     * Unlike getSelectedPattern, this asks the unit for its current pattern with no flag.
     */
    public final @Nullable SkuUnit2.Pattern2 getCurrentPattern() {
        return skuManager.getCurrentPattern();
    }

        public final @Nullable SkuUnit2.Palette getCurrentPalette() {
        return skuManager.getCurrentPalette();
    }

    @NonNull
    public final BeautyMode getBeautyMode() {
        return host.getBeautyMode();
    }

    /**
     * Only asks the unit to refresh its UI; the list adapter is not touched here.
     */
    @MainThread
    final void resetSelection() {
        skuManager.refreshUI();
    }

    /**
     * True only when the state has an image state and that image state has a data edit center.
     */
    final boolean hasValidSession(@NonNull SessionState state) {
        return state.getImageState() != null && state.getImageState().getDataEditCenter() != null;
    }

    /**
     * Answered from the unit's banner-SKU check, not from the list.
     */
    public final boolean hasPendingChanges() {
        return skuManager.hasBannerSku();
    }

    /**
     * Callback with no arguments. EMPTY is a no-op instance for callers that need no notification.
     */
    interface FinishListener {

        @UiThread
        void onFinished();

        FinishListener EMPTY = () -> {
        };

    }

    /**
     * Same shape as FinishListener, with its own no-op EMPTY.
     */
    interface FinishCallback {
        @UiThread
        void onFinished();

        FinishCallback EMPTY = () -> {
        };
    }

    // ---- what the host panel asks of either unit ----

    /** True while the unit's NONE entry is the selection, so it shows nothing of its own. */
    final boolean isBusy() {
        // Returns the subclass's isPanelEnabled result unchanged.
        return isPanelEnabled();
    }

    final SkuUnit2.Pattern2 getPattern() {
        return skuManager.getPattern();
    }

    final SkuUnit2.Palette getPalette() {
        return skuManager.getPalette();
    }

    final void reset() {
        skuManager.reset();
    }

    /** Clears the list selection and the unit's picked item. */
    final void clearSelection() {
        // The adapter selection is cleared only when the adapter is a SelectableAdapter. The
        // unit's selection is cleared in every case, after the adapter's.
        if (recyclerView.getAdapter() instanceof com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter) {
            ((com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter<?>) recyclerView.getAdapter()).clearSelection();
        }
        skuManager.clearSelection();
    }

    final void refresh() {
        // With no adapter set, nothing is refreshed.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    final void resetPattern() {
        // Routes the unit's default pattern through selectPattern.
        selectPattern(skuManager.getDefaultPattern());
    }

    final void clearPattern() {
        // Passes the EMPTY pattern constant rather than null, since selectPattern takes a non-null
        // pattern.
        selectPattern(SkuUnit2.Pattern2.EMPTY);
    }

    /** Shows the shared intensity seek bar for this unit. */
    final void showIntensity() {
        // Only changes visibility; the seek bar's value is not touched here.
        host.getSeekBarUnit().setVisibility(View.VISIBLE);
    }

    /** Whether the unit has a SKU with items to show. */
    final boolean hasResources() {
        return skuManager.hasSku();
    }

    /**
     * Supplied by each subclass; isBusy returns it as is.
     */
    protected abstract boolean isPanelEnabled();
}
