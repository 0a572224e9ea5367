// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera.capture;

public class CaptureConfigBuilder {
    private boolean backCamera;
    private boolean detectFace;
    private boolean detectEyes;
    private boolean detectLips;
    private boolean detectBrows;
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setBackCamera(boolean a0) { this.backCamera = a0; return this; }
    public void onResult(com.pf.makeupcam.camera.LiveMakeupCtrl.CaptureResult a0) {}
    public void onFailed() {}
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setDetectFace(boolean a0) { this.detectFace = a0; return this; }
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setDetectEyes(boolean a0) { this.detectEyes = a0; return this; }
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setDetectLips(boolean a0) { this.detectLips = a0; return this; }
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setDetectBrows(boolean a0) { this.detectBrows = a0; return this; }
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder build() { return this; }
}
