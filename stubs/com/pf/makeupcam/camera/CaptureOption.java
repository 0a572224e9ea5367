// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CaptureOption {
    public final boolean keepOriginal;
    private CaptureOption(boolean keepOriginal) {
        this.keepOriginal = keepOriginal;
    }

    public static class Builder {
        private boolean keepOriginal;
        public CaptureOption.Builder setKeepOriginal(boolean keepOriginal) {
            this.keepOriginal = keepOriginal;
            return this;
        }

        public CaptureOption build() {
            return new CaptureOption(keepOriginal);
        }
    }
}
