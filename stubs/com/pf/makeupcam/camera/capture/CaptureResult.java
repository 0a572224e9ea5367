// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera.capture;

public class CaptureResult {
    // The captured frame; with no engine to retouch it, the result and retouched images are the frame itself.
    private final android.graphics.Bitmap image;
    public CaptureResult() { this(null); }
    public CaptureResult(android.graphics.Bitmap a0) { this.image = a0; }
    public android.graphics.Bitmap getResultImage() { return image; }
    public android.graphics.Bitmap getOriginalImage() { return image; }
    public android.graphics.Bitmap getRetouchedImage() { return image; }
    public java.util.List<com.cyberlink.youcammakeup.jniproxy.FaceData> getFaces() { return java.util.Collections.emptyList(); }
    public com.pf.makeupcam.camera.capture.AcneScore getScore() { return null; }
}
