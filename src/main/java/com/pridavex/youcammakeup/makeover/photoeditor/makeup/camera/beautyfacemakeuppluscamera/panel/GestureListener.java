/*
 * Receives the gestures that LongPressTouchListener forwards while the panel's warning tip is
 * showing and not finished. In that state a confirmed single tap shows a warning toast instead of
 * selecting a look, and every down is accepted.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final LongPressTouchListener listener;

    GestureListener(final LongPressTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (listener.panel.warningTip.isShowing()) {
            if (!listener.panel.warningTip.isFinished()) {
                listener.panel.showToast(R.string.camera_feature_layout_toast_warning_tip);
            }
        }
        return true;
    }
}
