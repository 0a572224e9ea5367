// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class EyebrowShapeParams {
    public final int arch, tilt, thickness, length, style, position, spacing;

    EyebrowShapeParams(Builder b) {
        arch = b.arch; tilt = b.tilt; thickness = b.thickness; length = b.length; style = b.style; position = b.position; spacing = b.spacing;
    }

    /** The eyebrow shape values the live engine would draw with. */
    public static class Builder {
        private int arch, tilt, thickness, length, style, position, spacing;
        public Builder arch(int v) {
            arch = v;
            return this;
        }

        public Builder tilt(int v) {
            tilt = v;
            return this;
        }

        public Builder thickness(int v) {
            thickness = v;
            return this;
        }

        public Builder length(int v) {
            length = v;
            return this;
        }

        public Builder style(int v) {
            style = v;
            return this;
        }

        public Builder position(int v) {
            position = v;
            return this;
        }

        public Builder spacing(int v) {
            spacing = v;
            return this;
        }

        public EyebrowShapeParams build() {
            return new EyebrowShapeParams(this);
        }
    }
}
