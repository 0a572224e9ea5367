// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class FocusController {
    public FocusController(com.pf.makeupcam.camera.DisplayHelper displayHelper, com.pf.makeupcam.camera.FocusAreaView focusAreaView) {}
    public void setCamera(android.hardware.Camera camera) {}
    public void setBackCamera(boolean backCamera) {}
    public FocusController(com.pf.makeupcam.camera.SoundPlayer soundPlayer, com.pf.makeupcam.camera.FocusAreaView focusAreaView) {}
    public void setFacingBack(boolean facingBack) {}
}
