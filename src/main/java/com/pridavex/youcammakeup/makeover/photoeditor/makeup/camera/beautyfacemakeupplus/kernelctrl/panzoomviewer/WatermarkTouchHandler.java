/*
 * Detects a tap on the viewer's watermark area and reports it to a listener. onTouch refreshes the
 * watermark rectangle from the viewer and then feeds each event to a GestureDetector, whose
 * TapScrollDetector callbacks read that rectangle. The outer class and the detector share the
 * longPressed flag, and both use the 5 dp slop check. Handling is skipped while
 * WatermarkState.shouldShowWatermark() is true.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer;

import android.content.Context;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.WatermarkToolbar;

public class WatermarkTouchHandler implements PanZoomViewer.PanZoomListener {

    /**
     * No-op fallback used when the constructor receives null, so clickListener can be called
     * without a null check.
     */
    private static final OnWatermarkClickListener EMPTY_CLICK_LISTENER = new OnWatermarkClickListener() {
        @Override
        public void onWatermarkClick() {
            // Do nothing
        }
    };

    /**
     * The slop is kept squared so distances are compared without a square root; at density 2, 5 dp
     * becomes 10 px and is stored as 100.
     */
    private final int touchSlopSquared;
    private final TapScrollDetector gestureListener;
    private final GestureDetector detector;
    private final OnWatermarkClickListener clickListener;
    /**
     * Replaced on every onTouch before the detector runs, so onDown and onSingleTapConfirmed test
     * against the viewer's current rectangle.
     */
    private RectF watermarkRect;
    private boolean longPressed;

    public WatermarkTouchHandler(OnWatermarkClickListener clickListener) {
        Context context = Globals.getAppContext();
        int touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f,
                context.getResources().getDisplayMetrics());
        this.touchSlopSquared = touchSlop * touchSlop;
        gestureListener = new TapScrollDetector();
        detector = new GestureDetector(context, gestureListener);
        this.clickListener = clickListener != null ? clickListener : EMPTY_CLICK_LISTENER;
    }

    // Handle touch event and retrieve the click region
    @Override
    public boolean onTouch(PanZoomViewer viewer, MotionEvent event, ImageViewer.TouchState ts) {
        if (WatermarkToolbar.WatermarkState.shouldShowWatermark()) {
            return false;
        }
        // Fetch the current watermark click area
        watermarkRect = viewer.getWatermarkClickRect();

        boolean res = detector.onTouchEvent(event);
        // Moves the detector did not consume are still claimed while the finger stays within the
        // slop, so small jitter keeps the gesture here.
        if (!res && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            res = gestureListener.isNearDownPoint(event.getX(), event.getY());
        }
        // After a long press, events are reported as unconsumed until the next down resets the
        // flag.
        return longPressed ? false : res;
    }

    public interface OnWatermarkClickListener {
        void onWatermarkClick();
    }

    class TapScrollDetector extends GestureDetector.SimpleOnGestureListener {

        private float downX, downY;

        private boolean scrolled;

        // Whether the point lies within the touch slop of the last down point
        private boolean isNearDownPoint(float evtX, float evtY) {
            if (downX == -1 || downY == -1) {
                return false;
            }
            // Deltas are truncated to int before squaring; down (100,100) and move (103.9,104)
            // give -3 and -4, so 25 < 100 is near.
            int deltaX = (int) (downX - evtX);
            int deltaY = (int) (downY - evtY);
            return deltaX * deltaX + deltaY * deltaY < touchSlopSquared;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Secondary-pointer downs leave the recorded point and flags unchanged.
            if (event.getPointerCount() > 1) {
                return false;
            }

            downX = event.getX();
            downY = event.getY();

            scrolled = false;
            longPressed = false;

            // Return if consumed
            return watermarkRect.contains(downX, downY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once the finger leaves the slop, scrolled stays true until the next down, so a later
            // tap confirmation is rejected.
            if (!isNearDownPoint(e2.getX(), e2.getY())) {
                scrolled = true;
                return false;
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            longPressed = true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (scrolled) {
                return false;
            }

            float x = event.getX();
            float y = event.getY();

            if (watermarkRect.contains(x, y)) {
                clickListener.onWatermarkClick();
                return true;
            } else {
                return false;
            }
        }
    }
}
