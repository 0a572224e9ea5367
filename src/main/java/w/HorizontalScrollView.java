/*
 * Passes every change of the scroll position on to a single listener, after the platform has
 * handled it.
 */
package w;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A HorizontalScrollView that tells a listener when it scrolls.
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {
    private OnScrollChangedListener scrollListener;

    public HorizontalScrollView(Context context) {
        super(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener gets this view, the new offsets l and t, and the previous ones oldl and
        // oldt, all in pixels. Only one listener is kept, and a later set replaces it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(HorizontalScrollView view, int l, int t, int oldl, int oldt);
    }
}
