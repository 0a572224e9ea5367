/*
 * Fling listener that also says whether swipe dismissal is allowed and is told when a swipe
 * dismisses.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;

public interface SwipeDismissListener extends FlingGestureListener {
    boolean isSwipeEnabled();
    void onSwipeDismiss();
}
