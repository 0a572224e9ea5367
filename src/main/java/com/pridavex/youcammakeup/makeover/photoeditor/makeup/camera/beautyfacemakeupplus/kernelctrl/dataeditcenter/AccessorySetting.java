package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class AccessorySetting {
    public AccessorySetting.Layer getBraidLeft() { return null; }
    public AccessorySetting.Layer getBraidRight() { return null; }
    public Object getHandRing() { return null; }
    public Object getLeftHandBracelet() { return null; }
    public Object getNecklace() { return null; }
    public Object getRightHandBracelet() { return null; }
    public boolean hasAccessories() { return false; }
    public static boolean isVisible(Layer p0) { return false; }
    public void setBraidLeft(Layer p0) { }
    public void setBraidRight(Layer p0) { }
    public void setHandRing(Layer p0) { }
    public void setLeftHandBracelet(Layer p0) { }
    public void setNecklace(Layer p0) { }
    public void setRightHandBracelet(Layer p0) { }
    public static class Layer {
        public boolean active;
        public boolean changed;
        public Object transform;
    }
}
