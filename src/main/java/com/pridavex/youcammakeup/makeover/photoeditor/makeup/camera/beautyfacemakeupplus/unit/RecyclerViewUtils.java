package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scrolling a list so that an item is in view.
 */
public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    /** Brings the item into the middle of the list when the list is linear, else just into view. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || position < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int size = llm.getOrientation() == LinearLayoutManager.HORIZONTAL ? recyclerView.getWidth() : recyclerView.getHeight();
            llm.scrollToPositionWithOffset(position, size / 3);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
