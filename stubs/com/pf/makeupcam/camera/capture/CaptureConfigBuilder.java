// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera.capture;

public class CaptureConfigBuilder {
    private boolean backCamera;
    private boolean detectFace;
    private boolean detectEyes;
    private boolean detectLips;
    private boolean detectBrows;
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setBackCamera(boolean backCamera) { this.backCamera = backCamera; return this; }
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setDetectFace(boolean detectFace) { this.detectFace = detectFace; return this; }
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setDetectEyes(boolean detectEyes) { this.detectEyes = detectEyes; return this; }
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setDetectLips(boolean detectLips) { this.detectLips = detectLips; return this; }
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder setDetectBrows(boolean detectBrows) { this.detectBrows = detectBrows; return this; }
    public com.pf.makeupcam.camera.capture.CaptureConfigBuilder build() { return this; }
}
