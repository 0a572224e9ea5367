package w;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer that watches touches over the screen. Views added as "holes" stay
 * reachable: a touch inside a hole is reported as inside and, unless the listener consumes it,
 * passes on to the views below. A touch elsewhere is reported as outside.
 */
public class BarrierView extends View {
    private final List<View> holes = new ArrayList<>();
    private OnBarrierTouchListener listener;

    public BarrierView(Context context) {
        super(context);
    }

    public BarrierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBarrierTouchListener(OnBarrierTouchListener listener) {
        this.listener = listener;
    }

    /** Clears the holes and makes the given view the only one. */
    public void setTargetView(View target) {
        reset();
        addView(target);
    }

    public void addView(View hole) {
        if (hole != null && !holes.contains(hole)) {
            holes.add(hole);
        }
    }

    public void addHoles(Iterable<View> views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            addView(v);
        }
    }

    public void clearHoles() {
        holes.clear();
    }

    public void reset() {
        clearHoles();
    }

    private boolean isInsideHole(MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        final int[] loc = new int[2];
        final Rect rect = new Rect();
        for (View hole : holes) {
            if (hole.getVisibility() != VISIBLE) {
                continue;
            }
            hole.getLocationOnScreen(loc);
            rect.set(loc[0], loc[1], loc[0] + hole.getWidth(), loc[1] + hole.getHeight());
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean inside = isInsideHole(event);
        final boolean handled = listener != null && listener.onTouch(this, event, inside);
        // Touches inside a hole fall through to the views beneath unless the listener took them.
        return handled || !inside;
    }

    public interface OnBarrierTouchListener {
        boolean onTouch(View view, MotionEvent event, boolean isInside);
    }
}
