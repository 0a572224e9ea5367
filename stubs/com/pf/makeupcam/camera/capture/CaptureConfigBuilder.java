// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera.capture;

public class CaptureConfigBuilder {
    public CaptureConfigBuilder setBackCamera(boolean backCamera) {
        return this;
    }

    public CaptureConfigBuilder setDetectFace(boolean detectFace) {
        return this;
    }

    public CaptureConfigBuilder setDetectEyes(boolean detectEyes) {
        return this;
    }

    public CaptureConfigBuilder setDetectLips(boolean detectLips) {
        return this;
    }

    public CaptureConfigBuilder setDetectBrows(boolean detectBrows) {
        return this;
    }

    public CaptureConfigBuilder build() {
        return this;
    }
}
