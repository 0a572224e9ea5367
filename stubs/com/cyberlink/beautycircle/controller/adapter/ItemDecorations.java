// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.adapter): list
// decorations.
package com.cyberlink.beautycircle.controller.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemDecorations {
    private ItemDecorations() {
    }

    /** Grid spacing: half the divider size on each side of every item. */
    public static class GridSpacing extends RecyclerView.ItemDecoration {
        private final int dividerSizeRes;

        public GridSpacing(int dividerSizeRes) {
            this.dividerSizeRes = dividerSizeRes;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int half = parent.getResources().getDimensionPixelSize(dividerSizeRes) / 2;
            outRect.set(half, half, half, half);
        }
    }
}
