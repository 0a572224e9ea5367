/*
 * Callback for view clicks, touch events and toggles; the boxed Boolean arguments can be null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.view.MotionEvent;
import android.view.View;

public interface ViewEventListener {
    void onViewClicked(View view);

    void onTouch(MotionEvent event, Boolean isUp);

    void onToggle(Boolean isSelected);
}
