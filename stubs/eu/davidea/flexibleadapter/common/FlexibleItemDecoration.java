// Stand-in for FlexibleAdapter (eu.davidea): small working replacement on the support RecyclerView,
// written from the app's calls.
package eu.davidea.flexibleadapter.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Spaces the rows of the chosen view types and draws a divider under the chosen ones. */
public class FlexibleItemDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private final Set<Integer> offsetViewTypes = new HashSet<>();
    private final Set<Integer> dividerViewTypes = new HashSet<>();
    private int offset;
    private Drawable divider;

    public FlexibleItemDecoration(Context context) {
        this.context = context;
    }

    public FlexibleItemDecoration addItemViewType(int viewType) {
        offsetViewTypes.add(viewType);
        return this;
    }

    /** The gap around each row, in dp. */
    public FlexibleItemDecoration withOffset(int offsetDp) {
        offset = Math.round(offsetDp * context.getResources().getDisplayMetrics().density);
        return this;
    }

    public FlexibleItemDecoration withDivider(int drawableResId, Integer... viewTypes) {
        divider = ContextCompat.getDrawable(context, drawableResId);
        dividerViewTypes.addAll(Arrays.asList(viewTypes));
        return this;
    }

    private int viewTypeOf(RecyclerView parent, View view) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        return holder != null ? holder.getItemViewType() : RecyclerView.INVALID_TYPE;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (offsetViewTypes.isEmpty() || offsetViewTypes.contains(viewTypeOf(parent, view))) {
            outRect.set(offset, offset, offset, offset);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!dividerViewTypes.isEmpty() && !dividerViewTypes.contains(viewTypeOf(parent, child))) {
                continue;
            }
            int top = child.getBottom() + offset;
            divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
