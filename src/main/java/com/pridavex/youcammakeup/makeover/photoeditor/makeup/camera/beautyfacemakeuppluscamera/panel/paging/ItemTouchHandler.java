/*
 * Tells a short tap on a look item from a long press. When the camera is not in makeup mode, or is
 * frozen, it does its own timing: a press posts ItemTouchLongPressTask to run after 250, and a
 * release before then cancels the task and counts as a tap. In unfrozen makeup mode every event
 * goes to a GestureDetector and is consumed. lastEvent and pressedPosition are shared with the
 * long-press task, which reads them when it runs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;

class ItemTouchHandler implements LookEffectAdapter.TouchListener {
    final BasePanel panel;
    private GestureDetector gestureDetector;
    /**
     * The long-press task copies this event's times, coordinates and meta state to build its
     * synthetic up and cancel events.
     */
    MotionEvent lastEvent;
    private long longPressDelay;
    private long downTime;
    /**
     * -1 means no item has been pressed yet; the long-press task rejects both -1 and 0.
     */
    int pressedPosition;
    private final Runnable longPressTask;

    ItemTouchHandler(BasePanel panel) {
        this.panel = panel;
        this.gestureDetector = new GestureDetector(this.panel.getActivity(), new ItemTouchGestureListener( this));
        this.longPressDelay = 250L;
        this.pressedPosition = -1;
        this.longPressTask = new ItemTouchLongPressTask(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event, int position) {
        if (!panel.cameraMode.isMakeupMode() || panel.cameraMode.isFrozen()) {
            LookEffectItem.BaseLookItem lookEffectItem = panel.lookAdapter.getLookItem(position);
            // A premium look on a locked camera without IAP unlock is swallowed here, so neither a
            // tap nor a long press can start on it.
            if (lookEffectItem != null &&
                    lookEffectItem.lookType == LookType.PREMIUM &&
                    panel.cameraUi.isLocked() && !IAPInfo.getInstance().isIapUnlocked()) {
                return true;
            }
            // Set on every event that gets past the premium check, so the delayed task reads the
            // latest position and event.
            lastEvent = event;
            pressedPosition = position;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.downTime = System.currentTimeMillis();
                view.postDelayed(longPressTask, longPressDelay);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // With a press at t, a release at t+180 is under 250, so the pending task is
                // removed and the tap fires. A release at t+300 comes after the long press has
                // already run, so nothing happens here.
                if (System.currentTimeMillis() - downTime < longPressDelay) {
                    view.removeCallbacks(longPressTask);
                    panel.onItemTapped(view, position);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || !this.isWithinBounds(view, event.getX(), event.getY(),
                    ViewConfiguration.get(view.getContext()).getScaledTouchSlop())) {
                // Reached on a cancel, or on any other action whose point falls outside the view
                // widened by the touch slop; a move that stays inside keeps the long press
                // pending.
                view.removeCallbacks(longPressTask);
            }
        } else {
            gestureDetector.onTouchEvent(event);
            return true;
        }

        // In this mode the event is not consumed, so the view still gets its own handling.
        return false;
    }


    /**
     * Coordinates are relative to the view. With a width of 100 and a slop of 8, x counts as
     * inside from -8 up to, but not including, 108.
     */
    private boolean isWithinBounds(View view, float x, float y, float touchSlop) {
        return x >= -touchSlop && y >= -touchSlop
                && x < (float) (view.getRight() - view.getLeft()) + touchSlop
                && y < (float) (view.getBottom() - view.getTop()) + touchSlop;
    }
}
