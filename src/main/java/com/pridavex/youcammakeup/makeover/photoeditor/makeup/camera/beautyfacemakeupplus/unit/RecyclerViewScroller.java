package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolls a list to an item once the list has been laid out.
 */
public final class RecyclerViewScroller {
    private RecyclerViewScroller() {
    }

    public static void scrollTo(RecyclerView recyclerView, int position) {
        if (recyclerView == null || position < 0) {
            return;
        }
        recyclerView.post(() -> RecyclerViewUtils.scrollToPosition(recyclerView, position));
    }
}
