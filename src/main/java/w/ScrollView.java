/*
 * A ScrollView subclass that passes each scroll change on to one optional listener after the
 * framework has handled it, and can test whether a child lies inside the part of the content now
 * on screen.
 */
package w;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Rect;
import android.view.View;

/**
 * A ScrollView that tells a listener when it scrolls.
 */
public class ScrollView extends android.widget.ScrollView {
    private OnScrollChangedListener scrollListener;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether any part of the child is inside the visible scroll area. */
    public boolean isChildVisible(View child) {
        // getDrawingRect gives the visible area in content coordinates, shifted by the scroll.
        // With scrollY 300 and a height of 500 it spans 300 to 800, and getY places the child in
        // those same coordinates.
        Rect bounds = new Rect();
        getDrawingRect(bounds);
        float top = child.getY();
        float bottom = top + child.getHeight();
        // A child from 750 to 850 passes this test but fails the full test. A child that only
        // touches an edge counts as not visible.
        return bottom > bounds.top && top < bounds.bottom;
    }

    /** Whether the whole child is inside the visible scroll area. */
    public boolean isChildFullyVisible(View child) {
        Rect bounds = new Rect();
        getDrawingRect(bounds);
        float top = child.getY();
        float bottom = top + child.getHeight();
        return top >= bounds.top && bottom <= bounds.bottom;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The framework handles the scroll first, so the listener sees the view already at its new
        // position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt);
    }
}
