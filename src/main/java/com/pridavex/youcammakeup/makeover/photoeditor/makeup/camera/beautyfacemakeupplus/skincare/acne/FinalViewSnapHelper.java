/*
 * Picks the RecyclerView child whose center is nearest a pixel anchor set by the caller, and
 * scrolls so that center lands on the anchor. findSnapView and calculateDistanceToFinalSnap share
 * that anchor and a pair of cached OrientationHelpers. snapToPosition jumps to a position first,
 * then on posted tasks finds the laid-out holder and smooth-scrolls it onto the anchor, retrying
 * once after a delay. attachToRecyclerView must run before snapToPosition can do anything, and
 * setAnchor should run before any snap, since the anchor is 0 until then.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pf.common.utility.Log;

/**
 * Snaps the child whose center is closest to a fixed anchor line.
 */
public class FinalViewSnapHelper extends LinearSnapHelper {
    /**
     * Pixel offset along the scroll axis, in the same coordinates as getDecoratedStart; stays 0
     * until setAnchor, which aligns centers with the start edge.
     */
    private int anchor;
    /**
     * Each helper is cached and rebuilt only when a different layout manager is passed in.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    /**
     * Kept only so snapToPosition and snapView can scroll; null until attachToRecyclerView.
     */
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is tested first, so a manager that scrolls both ways is snapped on the vertical
        // axis only; a manager that scrolls neither way gives null, and no snap happens.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }

        return null;
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        // Starting at MAX_VALUE makes the first child the closest until a nearer one is found.
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);

            // Integer halving, e.g. start 100 and measurement 51 give a center of 125; the
            // horizontal helper puts the x-center in this variable too.
            int centerY = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
            int absDistance = Math.abs(centerY - anchor);

            /** if center element is closer to center then closest, its current new closest */
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // out[0] is the x distance and out[1] the y distance; an axis the manager cannot scroll
        // gets 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToAnchor(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToAnchor(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    private int distanceToAnchor(View targetView, OrientationHelper helper) {
        // Float halving, then rounding: start 100, measurement 51 and anchor 100 give 125.5 - 100
        // = 25.5, which rounds to 26; a positive value scrolls forward to bring the center back to
        // the anchor.
        float childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) * 0.5f;
        return Math.round(childCenter - anchor);
    }


    public void snapToPosition(final int position) {
        if (recyclerView == null) {
            Log.debug("FinalViewSnapHelper", "recyclerView null");
            return;
        }
        // The instant jump brings the item into the laid-out range so a holder can exist once the
        // next layout has run.
        recyclerView.scrollToPosition(position);

        // Posting defers the lookup until after the pending layout.
        Globals.post(new Runnable() {
            // Same lookup as run() but with no further retry; if the holder is still missing,
            // nothing snaps.
            private void snapAfterLayout(int position) {
                final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    snapView(holder.itemView);
                }
            }

            @Override
            public void run() {
                if (recyclerView == null) {
                    return;
                }
                final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    snapView(holder.itemView);
                } else {
                    // the holder is not laid out yet, so try once more after a delay
                    Globals.postDelayed(() -> snapAfterLayout(position), 300);
                }
            }
        });
    }

    /**
     * Posts again so the distance is measured against the layout as it is when the task runs, not
     * when snapView was called.
     */
    private void snapView(final View view) {
        Globals.post(new Runnable() {
            @Override
            public void run() {
                if (FinalViewSnapHelper.this.recyclerView == null) {
                    return;
                }
                int[] snapDistance = FinalViewSnapHelper.this.calculateDistanceToFinalSnap(FinalViewSnapHelper.this.recyclerView.getLayoutManager(), view);
                FinalViewSnapHelper.this.recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
            }
        });
    }


}
