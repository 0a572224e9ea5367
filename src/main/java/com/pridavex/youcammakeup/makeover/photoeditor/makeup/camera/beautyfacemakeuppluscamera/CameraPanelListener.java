package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.view.View;

/**
 * Tells the camera screen about a consultation panel moving, so the screen can move its own
 * controls along.
 */
public interface CameraPanelListener {
    /** A panel slide animation starts; enabled tells whether the panel ends up shown. */
    void onPanelAnimationStart(boolean enabled);

    void onPanelAnimationEnd(boolean enabled);

    /** The bar at the bottom of a panel changed its layout (for example collapsed). */
    void onBarLayoutChanged(View barRow, boolean isCollapsing);
}
