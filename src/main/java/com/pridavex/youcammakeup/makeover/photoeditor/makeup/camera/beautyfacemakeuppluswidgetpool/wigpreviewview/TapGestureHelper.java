/*
 * Follows one touch from down to up and reports a tap only when the finger stayed within 8 dp of
 * where it landed and lifted within 300 ms. A tap both calls the listener and makes onTouchEvent
 * return true. Every event of the gesture must be fed, starting with ACTION_DOWN, since that event
 * resets the start point and the moved flag.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.wigpreviewview;

import android.content.res.Resources;
import android.view.MotionEvent;

/**
 * Tells a tap (a short touch that does not move) from drags.
 */
public class TapGestureHelper {
    private static final long MAX_TAP_MS = 300;
    private final float touchSlop;
    private Listener listener;
    private float downX;
    private float downY;
    private long downTime;
    private boolean moved;

    public TapGestureHelper(Resources resources) {
        // 8 dp in pixels, so at density 3 the finger may wander 24 px.
        touchSlop = 8f * resources.getDisplayMetrics().density;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Feeds a touch; returns true when it completed a tap. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                moved = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                boolean tap = !moved && event.getEventTime() - downTime <= MAX_TAP_MS;
                if (tap && listener != null) {
                    listener.onTap(event);
                }
                return tap;
            default:
                // Any other action, such as a second finger or a cancel, voids the tap until the
                // next ACTION_DOWN.
                moved = true;
                return false;
        }
    }

    /** Hears taps. */
    public interface Listener {
        void onTap(MotionEvent event);
    }
}
