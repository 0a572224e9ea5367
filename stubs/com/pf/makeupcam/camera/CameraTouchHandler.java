// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import android.view.MotionEvent;
import android.view.View;

public interface CameraTouchHandler {
    default boolean onTap(View view, MotionEvent motionEvent) { return false; }
    default void onLongPress(View view, MotionEvent motionEvent) {}
}
