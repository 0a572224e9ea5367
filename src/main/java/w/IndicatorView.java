/*
 * Builds one ImageView child per page and shows the selected drawable on the dot at index and the
 * unselected drawable on the rest. setup stores the drawables and the spacing first, then calls
 * setCount, which rebuilds the children. setIndex and setCount both end in refresh, the only place
 * where images are set.
 */
package w;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots: one selected dot and the rest unselected.
 */
public class IndicatorView extends LinearLayout {
    private int count;
    private int index;
    private int selectedRes;
    private int unselectedRes;
    private int spacingPx;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Sets the dot images, the spacing between dots (dp) and the number of dots. */
    public static void setup(IndicatorView view, int count, int selectedRes, int unselectedRes, int spacingDp) {
        if (view == null) {
            return;
        }
        view.selectedRes = selectedRes;
        view.unselectedRes = unselectedRes;
        // Converts dp to pixels; the default 5 dp is 10 px at density 2.
        view.spacingPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                view.getResources().getDisplayMetrics()));
        // Reset before setCount so a new set of dots starts on the first one.
        view.index = 0;
        view.setCount(count);
    }

    public static void initialize(IndicatorView view, int count, int selectedRes, int unselectedRes) {
        setup(view, count, selectedRes, unselectedRes, 5);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (index >= this.count) {
            // Keeps index on the last dot when the count shrinks, and at 0 when there are no dots.
            index = Math.max(0, this.count - 1);
        }
        removeAllViews();
        for (int i = 0; i < this.count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Half the spacing on each side puts neighbouring dots spacingPx apart, so 10 px gives
            // 5 + 5. An odd value loses a pixel to integer division. The outer dots also get half
            // a gap toward the edges.
            lp.leftMargin = lp.rightMargin = spacingPx / 2;
            addView(dot, lp);
        }
        refresh();
    }

    public void setIndex(int index) {
        // Out-of-range indexes are ignored and the selection stays, which covers any index while
        // there are no dots.
        if (index < 0 || index >= count) {
            return;
        }
        this.index = index;
        refresh();
    }

    public int getIndex() {
        return index;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            int res = i == index ? selectedRes : unselectedRes;
            // A resource of 0 means none was given, so that dot is left as it is.
            if (res != 0) {
                ((ImageView) getChildAt(i)).setImageResource(res);
            }
        }
    }
}
