/*
 * Handles gestures on look items when the camera is in unfrozen makeup mode, the only case where
 * ItemTouchHandler passes events to it. A confirmed single tap shows a hint instead of applying
 * the look.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ItemTouchGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ItemTouchHandler handler;

    ItemTouchGestureListener(ItemTouchHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The mode is checked again because a confirmed single tap only arrives after the
        // double-tap timeout, and the mode may have changed by then.
        if (handler.panel.cameraMode.isMakeupMode() && !handler.panel.cameraMode.isFrozen()) {
            handler.panel.showMessage(R.string.common_panel_host_tip);
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

}
