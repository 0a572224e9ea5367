/*
 * Smoothly scrolls a RecyclerView to a position, and does nothing for a null list or a negative
 * position.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.support.v7.widget.RecyclerView;

/**
 * Smooth scrolling of lists.
 */
public final class ScrollUtils {
    private ScrollUtils() {
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView != null && position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
