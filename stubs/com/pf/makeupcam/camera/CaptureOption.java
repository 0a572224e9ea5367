// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CaptureOption {
    public final boolean keepOriginal;
    private CaptureOption(boolean a0) { keepOriginal = a0; }
    public static class Builder {
        private boolean keepOriginal;
        public com.pf.makeupcam.camera.CaptureOption.Builder setKeepOriginal(boolean a0) { keepOriginal = a0; return this; }
        public com.pf.makeupcam.camera.CaptureOption build() { return new CaptureOption(keepOriginal); }
    }
}
