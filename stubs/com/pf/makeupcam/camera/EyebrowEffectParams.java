// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

/** The eyebrow shape values handed to the live engine with an eyebrow effect. */
public class EyebrowEffectParams {
    public final int archness;
    public final int angle;
    public final int thickness;
    public final int density;
    public final int rotation;
    public final int position;
    public final int hairDirection;

    private EyebrowEffectParams(Builder b) {
        this.archness = b.archness;
        this.angle = b.angle;
        this.thickness = b.thickness;
        this.density = b.density;
        this.rotation = b.rotation;
        this.position = b.position;
        this.hairDirection = b.hairDirection;
    }

    public static class Builder {
        private int archness;
        private int angle;
        private int thickness;
        private int density;
        private int rotation;
        private int position;
        private int hairDirection;
        public Builder setArchness(int archness) {
            this.archness = archness;
            return this;
        }

        public Builder setAngle(int angle) {
            this.angle = angle;
            return this;
        }

        public Builder setThickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder setDensity(int density) {
            this.density = density;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setHairDirection(int hairDirection) {
            this.hairDirection = hairDirection;
            return this;
        }

        public EyebrowEffectParams build() {
            return new EyebrowEffectParams(this);
        }
    }
}
