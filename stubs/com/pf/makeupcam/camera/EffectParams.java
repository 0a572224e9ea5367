// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class EffectParams {
    public static class Builder {
        private int arch;
        private int tilt;
        private int thickness;
        private int length;
        private int intensity;
        public com.pf.makeupcam.camera.EffectParams.Builder setArch(int a0) { this.arch = a0; return this; }
        public com.pf.makeupcam.camera.EffectParams.Builder setTilt(int a0) { this.tilt = a0; return this; }
        public com.pf.makeupcam.camera.EffectParams.Builder setThickness(int a0) { this.thickness = a0; return this; }
        public com.pf.makeupcam.camera.EffectParams.Builder setLength(int a0) { this.length = a0; return this; }
        public com.pf.makeupcam.camera.EffectParams.Builder setIntensity(int a0) { this.intensity = a0; return this; }
    }
}
