// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class EyebrowEffectParams {
    public static class Builder {
        private Object archness;
        public com.pf.makeupcam.camera.EyebrowEffectParams.Builder setArchness(Object a0) { this.archness = a0; return this; }
    }
}
