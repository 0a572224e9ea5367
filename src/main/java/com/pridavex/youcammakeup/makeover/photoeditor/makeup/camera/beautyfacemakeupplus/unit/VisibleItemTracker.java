package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;

/**
 * Track the newly visible item in a RecyclerView
 */
public class VisibleItemTracker {
    private final BitSet reportedPositions = new BitSet();
    private final RecyclerView recyclerView;

    public VisibleItemTracker(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void reset() {
        reportedPositions.clear();
    }

    /**
     * Returns positions visible now that were not visible on the previous call; after reset every
     * visible position counts as new again.
     */
    public final Collection<Integer> getNewlyVisiblePositions() {
        Collection<Integer> newlyVisiblePositions = new ArrayList<>();
        if (recyclerView.getAdapter() == null) {
            return newlyVisiblePositions;
        }

        final int itemCount = recyclerView.getAdapter().getItemCount();
        for (int position = 0; position < itemCount; position++) {
            // report a position that was not visible before and is visible now
            if (!reportedPositions.get(position) && RecyclerScrollUnit.isPositionVisible(recyclerView, position)) {
                newlyVisiblePositions.add(position);
            }

            // remember whether this position is currently visible
            reportedPositions.set(position, RecyclerScrollUnit.isPositionVisible(recyclerView, position));
        }

        // comma-separated list of the new positions, not used further
        StringBuilder posStr = new StringBuilder();
        for (Integer pos : newlyVisiblePositions) {
            posStr.append(pos);
            posStr.append(", ");
        }

        return newlyVisiblePositions;
    }
}
