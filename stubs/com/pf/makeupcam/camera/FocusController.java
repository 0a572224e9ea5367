// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import android.hardware.Camera;

public class FocusController {
    public FocusController(DisplayHelper displayHelper, FocusAreaView focusAreaView) {
    }

    public void setCamera(Camera camera) {
    }

    public void setBackCamera(boolean backCamera) {
    }

    public FocusController(SoundPlayer soundPlayer, FocusAreaView focusAreaView) {
    }

    public void setFacingBack(boolean facingBack) {
    }
}
