/*
 * Handles touches on the look panel's items. While the warning tip is showing and unfinished,
 * events go only to a GestureDetector with GestureListener and are consumed. Otherwise, DOWN posts
 * a LongPressRunnable on the view after the timeout. A quick UP cancels it and counts as a click,
 * and CANCEL or leaving the view by more than the touch slop cancels it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// Apply for look items
class LongPressTouchListener implements PanelTouchHelper.OnViewTouchListener {

    final LookEffectPanel panel;
    private GestureDetector gestureDetector;
    private long longPressTimeout;
    private long pressTime;
    int position;
    MotionEvent lastEvent;
    private final Runnable longPressRunnable;

    LongPressTouchListener(final LookEffectPanel panel) {
        this.panel = panel;
        gestureDetector = new GestureDetector(this.panel.getActivity(), new GestureListener(this));
        // Hold threshold in milliseconds, used both as the post delay and as the click cutoff on
        // UP.
        longPressTimeout = 250;
        position = -1;
        longPressRunnable = new LongPressRunnable(this);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event, final int position) {
        // 在 Camera 繼續告警的時候，我們 Panel 不要惹事，交給他 Gesture 自己擺弄
        if(panel.warningTip.isShowing()) {
            if(!panel.warningTip.isFinished()) {
                // 不回傳結果，在有 SingleTap 發生的時候，會收到 onSingleTapConfirmed 回調
                gestureDetector.onTouchEvent(event);
                return true;
            }
        }

        // Kept for LongPressRunnable, which reads them when it fires. Position starts at -1, which
        // the runnable rejects.
        lastEvent = event;
        this.position = position;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
            view.postDelayed(longPressRunnable, longPressTimeout);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // For example, a release 180 ms after DOWN removes the pending runnable and calls
            // onItemClick, while a release at 300 ms does neither.
            if ((System.currentTimeMillis() - pressTime) < longPressTimeout) {
                view.removeCallbacks(longPressRunnable);
                panel.onItemClick(view, position);
            }
        } else {
            // A cancelled gesture, or movement beyond the touch slop outside the view, cancels the pending long press.
            if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || !isWithinBounds(view, event.getX(), event.getY(), ViewConfiguration.get(view.getContext()).getScaledTouchSlop())) {
                view.removeCallbacks(longPressRunnable);
            }
        }
        // Past the warning branch the event is never consumed.
        return false;
    }

    private boolean isWithinBounds(final View view, final float x, final float y, final float slop) {
        // Coordinates are relative to the view, so the bounds run from 0 to the width and height,
        // widened by the slop on each side. With a 100-pixel width and a slop of 8, x passes from
        // -8 up to but not including 108.
        return x >= -slop && y >= -slop && x < (view.getRight() - view.getLeft()) + slop &&
                y < (view.getBottom() - view.getTop()) + slop;
    }
}
