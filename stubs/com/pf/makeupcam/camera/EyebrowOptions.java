// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

/** The options of a brow effect: its mode and shape (arch, tilt, thickness, length, position, spacing). */
public class EyebrowOptions {
    public final int arch;
    public final int tilt;
    public final int thickness;
    public final int length;
    public final int mode;
    public final int position;
    public final int spacing;

    private EyebrowOptions(Builder b) {
        arch = b.arch;
        tilt = b.tilt;
        thickness = b.thickness;
        length = b.length;
        mode = b.mode;
        position = b.position;
        spacing = b.spacing;
    }

    public static class Builder {
        private int arch;
        private int tilt;
        private int thickness;
        private int length;
        private int mode;
        private int position;
        private int spacing;
        public EyebrowOptions.Builder setArch(int arch) {
            this.arch = arch;
            return this;
        }

        public EyebrowOptions.Builder setTilt(int tilt) {
            this.tilt = tilt;
            return this;
        }

        public EyebrowOptions.Builder setThickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public EyebrowOptions.Builder setLength(int length) {
            this.length = length;
            return this;
        }

        public EyebrowOptions.Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public EyebrowOptions.Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public EyebrowOptions.Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public EyebrowOptions build() {
            return new EyebrowOptions(this);
        }
    }
}
