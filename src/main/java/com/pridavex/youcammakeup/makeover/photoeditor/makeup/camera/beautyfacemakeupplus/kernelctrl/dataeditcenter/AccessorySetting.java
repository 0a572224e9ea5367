package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class AccessorySetting {
    public AccessorySetting.Layer getBraidLeft() { return null; }
    public AccessorySetting.Layer getBraidRight() { return null; }
    public Object getHandRing() { return null; }
    public Object getLeftHandBracelet() { return null; }
    public Object getNecklace() { return null; }
    public Object getRightHandBracelet() { return null; }
    public static boolean isVisible(Layer p0) { return false; }
    public static class Layer {
        public boolean active;
        public boolean changed;
        public Object transform;
    }
}
