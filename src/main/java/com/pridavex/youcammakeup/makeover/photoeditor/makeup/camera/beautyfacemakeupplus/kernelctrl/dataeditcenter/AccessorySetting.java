package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class AccessorySetting {
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.AccessorySetting.Layer getBraidLeft() { return fBraidLeft; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.AccessorySetting.Layer getBraidRight() { return fBraidRight; }
    public Layer getHandRing() { return fHandRing; }
    public Layer getLeftHandBracelet() { return fLeftHandBracelet; }
    public Layer getNecklace() { return fNecklace; }
    public Layer getRightHandBracelet() { return fRightHandBracelet; }
    /** Whether any accessory layer is shown. */
    public boolean hasAccessories() {
        return isVisible(fHandRing) || isVisible(fLeftHandBracelet) || isVisible(fRightHandBracelet)
                || isVisible(fBraidLeft) || isVisible(fBraidRight) || isVisible(fNecklace);
    }
    /** A layer is shown when it exists and is active. */
    public static boolean isVisible(Layer p0) { return p0 != null && p0.active; }
    public void setBraidLeft(Layer p0) { this.fBraidLeft = p0; }
    public void setBraidRight(Layer p0) { this.fBraidRight = p0; }
    public void setHandRing(Layer p0) { this.fHandRing = p0; }
    public void setLeftHandBracelet(Layer p0) { this.fLeftHandBracelet = p0; }
    public void setNecklace(Layer p0) { this.fNecklace = p0; }
    public void setRightHandBracelet(Layer p0) { this.fRightHandBracelet = p0; }
    private Layer fBraidLeft;
    private Layer fBraidRight;
    private Layer fHandRing;
    private Layer fLeftHandBracelet;
    private Layer fNecklace;
    private Layer fRightHandBracelet;
    public static class Layer {
        public boolean active;
        public boolean changed;
        public Transform transform;
    }
    /** A layer's placement; its scale grows with the effect's intensity. */
    public static class Transform {
        private float scale = 1f;
        public float getScale() { return scale; }
        public void setScale(float scale) { this.scale = scale; }
    }
}
