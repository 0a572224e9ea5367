// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

/** The shape of a brow effect: arch, tilt, thickness, length, intensity, position and spacing. */
public class EffectParams {
    public final int arch;
    public final int tilt;
    public final int thickness;
    public final int length;
    public final int intensity;
    public final int position;
    public final int spacing;

    public EffectParams() {
        this(new Builder());
    }

    private EffectParams(Builder b) {
        arch = b.arch;
        tilt = b.tilt;
        thickness = b.thickness;
        length = b.length;
        intensity = b.intensity;
        position = b.position;
        spacing = b.spacing;
    }

    public static class Builder {
        private int arch;
        private int tilt;
        private int thickness;
        private int length;
        private int intensity;
        private int position;
        private int spacing;
        public EffectParams.Builder setArch(int arch) {
            this.arch = arch;
            return this;
        }

        public EffectParams.Builder setTilt(int tilt) {
            this.tilt = tilt;
            return this;
        }

        public EffectParams.Builder setThickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public EffectParams.Builder setLength(int length) {
            this.length = length;
            return this;
        }

        public EffectParams.Builder setIntensity(int intensity) {
            this.intensity = intensity;
            return this;
        }

        public EffectParams.Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public EffectParams.Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public EffectParams build() {
            return new EffectParams(this);
        }
    }
}
