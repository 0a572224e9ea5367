package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class AccessorySetting {
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.AccessorySetting.Layer getBraidLeft() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.AccessorySetting.Layer getBraidRight() { return null; }
    public Layer getHandRing() { return fHandRing; }
    public Layer getLeftHandBracelet() { return fLeftHandBracelet; }
    public Layer getNecklace() { return fNecklace; }
    public Layer getRightHandBracelet() { return fRightHandBracelet; }
    public boolean hasAccessories() { return false; }
    public static boolean isVisible(Layer p0) { return false; }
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
