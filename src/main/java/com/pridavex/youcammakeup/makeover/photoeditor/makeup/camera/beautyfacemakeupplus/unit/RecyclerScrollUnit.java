/*
 * Static helpers that scroll a RecyclerView to an adapter position or center an item horizontally,
 * posting each scroll to the main thread. Direct scrolls are skipped when the target item is
 * already shown. Centering and the delayed scroll are skipped while accessibility touch
 * exploration is on. scrollToPositionWhenReady posts a DelayedScrollTask that centers the item
 * once a view holder exists, and otherwise jumps to the position and retries once; the other
 * public methods forward to these.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.pf.common.AppContext;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class RecyclerScrollUnit {
    /**
     * Shared main-looper handler; every centering and delayed-scroll task is posted here.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fetched once from the application context when the class loads; a null manager counts as
     * touch exploration disabled.
     */
    private static final AccessibilityManager accessibilityManager = (AccessibilityManager) AppContext.get().getSystemService(Context.ACCESSIBILITY_SERVICE);

    public static void scrollToPosition(RecyclerView recyclerView, int pos) {
        scrollToPositionOption(recyclerView, pos, false);
    }

    public static void scrollToPositionOption(final RecyclerView recyclerView, final int pos, final boolean smooth) {
        // An item already on screen is not scrolled to again.
        if (isPositionVisible(recyclerView, pos)) {
            return;
        }
        // the scroll request is posted to the view's message queue
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Stops any running fling or smooth scroll so it does not override the new
                // request.
                recyclerView.stopScroll();
                if (smooth) {
                    recyclerView.smoothScrollToPosition(pos);
                } else {
                    recyclerView.scrollToPosition(pos);
                }
            }
        });
    }

    public static boolean isPositionVisible(RecyclerView recyclerView, int pos) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(pos);
        // The layout position must also equal the adapter position, so a holder with a pending
        // position change counts as not visible. isShown also requires every ancestor to be
        // visible.
        if (holder != null && holder.getAdapterPosition() == pos) {
            View itemView = holder.itemView;
            return itemView != null && itemView.isShown();
        }
        return false;
    }

    public static void centerItemHorizontally(RecyclerView recyclerView, View item) {
        if (recyclerView == null || isTouchExplorationEnabled()) {
            return;
        }
        int recyclerViewWidth = recyclerView.getWidth();
        int itemWidth = item.getWidth();
        int itemLeft = item.getLeft();
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        // Centers the item in the list, shifted by half of how much wider the parent is. For
        // example, with list and parent both 1000 wide and an item 200 wide at left 500, dx = 500
        // - 400 + 0 = 100, which moves the item to left 400.
        final int dx = (int) (itemLeft - (recyclerViewWidth - itemWidth) * 0.5
                + (parent != null ? (parent.getWidth() - recyclerViewWidth) * 0.5 : 0.0));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollBy(dx, 0);
            }
        });
    }

    private static boolean isTouchExplorationEnabled() {
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * @param recyclerView to scroll
     * @param position     of item to scroll to
     */
    @SuppressWarnings("SameParameterValue")
    public static void scrollToPositionWhenReady(final RecyclerView recyclerView, final int position) {
        if (recyclerView == null || isTouchExplorationEnabled()) {
            return;
        }
        // maxAttempts 1 allows two runs: the first run, then one retry.
        mainHandler.post(new DelayedScrollTask(recyclerView, position, 1) {
            @Override
            void performScroll(RecyclerView recyclerView, int position) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);

                if (viewHolder != null) {
                    centerItemHorizontally(recyclerView, viewHolder.itemView);
                } else {
                    // No holder means the item is not laid out yet. The jump requests a layout
                    // with the item in range, and retry() tries centering on the next pass.
                    recyclerView.stopScroll();
                    recyclerView.scrollToPosition(position);
                    retry();
                }
            }
        });
    }

    private static abstract class DelayedScrollTask implements Runnable {
        /**
         * Weak, so a pending task does not keep the list alive; once the list is collected, run()
         * does nothing.
         */
        private final Reference<RecyclerView> viewRef;
        private final int position;
        private final int maxAttempts;

        private int attempts;

        DelayedScrollTask(RecyclerView view, int position, int maxAttempts) {
            this.viewRef = new WeakReference<>(view);
            this.position = position;
            this.maxAttempts = maxAttempts;
        }

        private static boolean isValidPosition(@Nullable RecyclerView view, int position) {
            if (view == null) {
                return false;
            }
            RecyclerView.Adapter adapter = view.getAdapter();
            // A missing adapter, a collected view or a position outside 0 to itemCount-1 skips
            // performScroll, so no retry is posted.
            return adapter != null && position >= 0 && position < adapter.getItemCount();
        }

        private boolean hasExceededAttempts() {
            // Trace with maxAttempts 1: the first run sees 0 and sets 1; retry sees 1, which is
            // not exceeded, and reposts; the second run sets 2; a further retry sees 2 > 1 and
            // stops.
            return attempts > maxAttempts;
        }

        @Override
        public final void run() {
            if (hasExceededAttempts()) {
                return;
            }
            // Counted before the position check, so an invalid position still uses up an attempt.
            ++attempts;
            final RecyclerView view = viewRef.get();
            if (isValidPosition(view, position)) {
                performScroll(view, position);
            }
        }

        final void retry() {
            if (hasExceededAttempts()) {
                return;
            }
            mainHandler.post(this);
        }

        abstract void performScroll(RecyclerView recyclerView, int position);
    }

    public static void scrollTo(RecyclerView recyclerView, int pos) {
        scrollToPosition(recyclerView, pos);
    }

    public static void scrollTo(RecyclerView recyclerView, int pos, boolean smooth) {
        scrollToPositionOption(recyclerView, pos, smooth);
    }

    public static void smoothScrollToPosition(RecyclerView recyclerView, int pos) {
        scrollToPositionOption(recyclerView, pos, true);
    }

    /** Brings the item into view once the list is laid out. */
    public static void scrollToCenter(RecyclerView recyclerView, int pos) {
        scrollToPositionWhenReady(recyclerView, pos);
    }

    public static boolean isItemVisible(RecyclerView recyclerView, int pos) {
        return isPositionVisible(recyclerView, pos);
    }
}
