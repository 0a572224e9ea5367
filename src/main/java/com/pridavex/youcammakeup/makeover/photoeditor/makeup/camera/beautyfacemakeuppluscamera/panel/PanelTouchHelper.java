package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling shared by the camera panels.
 */
public final class PanelTouchHelper {
    private PanelTouchHelper() {
    }

    /** Hears the touches on one item of a panel list. */
    public interface OnViewTouchListener {
        /** Returns true when the touch was consumed. */
        boolean onTouch(View view, MotionEvent event, int position);
    }
}
