// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera.capture;

public class CaptureResult {
    public android.graphics.Bitmap getResultImage() { return null; }
    public android.graphics.Bitmap getOriginalImage() { return null; }
    public android.graphics.Bitmap getRetouchedImage() { return null; }
    public java.util.List<com.cyberlink.youcammakeup.jniproxy.FaceData> getFaces() { return java.util.Collections.emptyList(); }
    public com.pf.makeupcam.camera.capture.AcneScore getScore() { return null; }
}
