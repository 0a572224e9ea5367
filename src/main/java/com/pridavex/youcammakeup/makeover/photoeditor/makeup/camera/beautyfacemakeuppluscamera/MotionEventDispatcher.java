/*
 * Turns raw touches on a view into camera gestures. Each event goes to a GestureDetector for taps,
 * long presses and flings, and to a ScaleGestureDetector whose listener is the zoom view. Tap and
 * long-press callbacks pass the touched view to the CameraTouchHandler, and flings go to the
 * optional fling listener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.CameraTouchHandler;

/**
 * Used for dispatch motion events of the {@link View}.
 */

public class MotionEventDispatcher implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * The view of the latest touch, stored in onTouch so the gesture callbacks, which receive only
     * the event, know which view to pass on. A confirmed single tap arrives after a delay and
     * reads whichever view was touched last.
     */
    private View currentView;

    public MotionEventDispatcher(
            final Context context,
            final CameraTouchHandler touchHandler,
            final CameraZoomView zoomView,
            final FlingGestureListener flingListener
    ) {
        gestureDetector = new GestureDetector(context,
                new FlingGestureListener.GestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Log.d("MotionEventDispatcher", "onSingleTapConfirmed");
                        return touchHandler.onTap(currentView, e);
                    }

                    @Override
                    public void onFling(FlingGestureListener.Direction direction) {
                        // The fling listener may be null, and flings are then dropped.
                        if (flingListener != null) {
                            flingListener.onFling(direction);
                        }
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        touchHandler.onLongPress(currentView, e);
                    }
                });

        // zoomView is the scale listener, so pinch gestures drive zoom directly.
        this.scaleGestureDetector = new ScaleGestureDetector(context, zoomView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        currentView = v;
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }
}
