// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class FocusController {
    private android.hardware.Camera camera;
    private boolean backCamera;
    private boolean facingBack;
    public FocusController(com.pf.makeupcam.camera.DisplayHelper a0, com.pf.makeupcam.camera.FocusAreaView a1) {}
    public void setCamera(android.hardware.Camera a0) { this.camera = a0; }
    public void setBackCamera(boolean a0) { this.backCamera = a0; }
    public FocusController(com.pf.makeupcam.camera.SoundPlayer a0, com.pf.makeupcam.camera.FocusAreaView a1) {}
    public void setFacingBack(boolean a0) { this.facingBack = a0; }
}
