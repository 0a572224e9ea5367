// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class VenusSetting {
    private com.cyberlink.youcammakeup.jniproxy.AccessoryMask accessoryMask;
    private boolean hasAccessory;
    private com.cyberlink.youcammakeup.jniproxy.FaceRect faceRect;
    private com.cyberlink.youcammakeup.jniproxy.FeaturePoints featurePoints;
    public com.cyberlink.youcammakeup.jniproxy.FaceRect getFaceRect() { return faceRect; }
    private com.cyberlink.youcammakeup.jniproxy.BraidPoints leftBraid;
    private com.cyberlink.youcammakeup.jniproxy.BraidPoints rightBraid;
    private int lineWidth;
    public com.cyberlink.youcammakeup.jniproxy.BraidPoints getLeftBraid() { return leftBraid; }
    public com.cyberlink.youcammakeup.jniproxy.BraidPoints getRightBraid() { return rightBraid; }
    public com.cyberlink.youcammakeup.jniproxy.FeaturePoints getFeaturePoints() { return featurePoints; }
    /** A copy of the setting (the same face, compare, accessory and eyelash values). */
    public VenusSetting(com.cyberlink.youcammakeup.jniproxy.VenusSetting a0) {
        faceRect = a0.faceRect; featurePoints = a0.featurePoints; leftBraid = a0.leftBraid; rightBraid = a0.rightBraid;
        hue = a0.hue; splitPosition = a0.splitPosition; lineWidth = a0.lineWidth; lineColor = a0.lineColor;
        leftMaskRect = a0.leftMaskRect; rightMaskRect = a0.rightMaskRect;
        accessoryMask = a0.accessoryMask; hasAccessory = a0.hasAccessory; leftEyelash = a0.leftEyelash; rightEyelash = a0.rightEyelash;
        makeup.putAll(a0.makeup);
    }
    /** An empty setting: no face and no makeup yet. */
    public VenusSetting() {}
    /** One feature's makeup as the engine takes it: pattern, palette, colours (ARGB) and intensity. */
    public static class Makeup {
        public final java.lang.String pattern;
        public final java.lang.String palette;
        public final int[] colors;
        public final int intensity;
        Makeup(java.lang.String pattern, java.lang.String palette, int[] colors, int intensity) {
            this.pattern = pattern; this.palette = palette; this.colors = colors; this.intensity = intensity;
        }
    }
    private final java.util.Map<java.lang.String, Makeup> makeup = new java.util.LinkedHashMap<>();
    /** Sets a feature's makeup for the next render (the engine would draw it; the stand-in keeps it). */
    public void setMakeup(java.lang.String feature, java.lang.String pattern, java.lang.String palette, int[] colors, int intensity) {
        makeup.put(feature, new Makeup(pattern, palette, colors, intensity));
    }
    /** The makeup set on this setting, by feature. */
    public java.util.Map<java.lang.String, Makeup> getMakeup() { return java.util.Collections.unmodifiableMap(makeup); }
    public boolean hasEye3dEdit() { return false; }
    public boolean hasEyebrow3dEdit() { return false; }
    public void setFaceData(com.cyberlink.youcammakeup.jniproxy.FaceRect a0, com.cyberlink.youcammakeup.jniproxy.FeaturePoints a1, com.cyberlink.youcammakeup.jniproxy.BraidPoints a2, com.cyberlink.youcammakeup.jniproxy.BraidPoints a3) {
        faceRect = a0;
        featurePoints = a1;
        leftBraid = a2;
        rightBraid = a3;
    }
    public boolean isCompareMode() { return false; }
    private int hue;
    private float splitPosition;
    private com.cyberlink.youcammakeup.jniproxy.LineColor lineColor;
    private com.cyberlink.youcammakeup.jniproxy.MaskRect leftMaskRect;
    private com.cyberlink.youcammakeup.jniproxy.MaskRect rightMaskRect;
    public int getHue() { return hue; }
    public float getSplitPosition() { return splitPosition; }
    public int getLineWidth() { return lineWidth; }
    public com.cyberlink.youcammakeup.jniproxy.LineColor getLineColor() { return lineColor; }
    public com.cyberlink.youcammakeup.jniproxy.MaskRect getLeftMaskRect() { return leftMaskRect; }
    public com.cyberlink.youcammakeup.jniproxy.MaskRect getRightMaskRect() { return rightMaskRect; }
    public void setCompareParams(int a0, float a1, int a2, com.cyberlink.youcammakeup.jniproxy.LineColor a3, com.cyberlink.youcammakeup.jniproxy.MaskRect a4, com.cyberlink.youcammakeup.jniproxy.MaskRect a5) {
        this.hue = a0; this.splitPosition = a1; this.lineWidth = a2; this.lineColor = a3; this.leftMaskRect = a4; this.rightMaskRect = a5;
    }
    public boolean hasAccessory() { return hasAccessory; }
    // The engine that would redraw the mask is not here: the mask stays as set.
    public void updateAccessoryMask() {}
    /** Copies the accessory mask set on this setting into the given one. */
    public void getAccessoryMask(com.cyberlink.youcammakeup.jniproxy.AccessoryMask a0) { if (accessoryMask != null) a0.setWidth(accessoryMask.getWidth()); }
    public void setAccessoryMask(com.cyberlink.youcammakeup.jniproxy.AccessoryMask a0) { this.accessoryMask = a0; }
    private com.cyberlink.youcammakeup.jniproxy.EyelashPoints leftEyelash;
    private com.cyberlink.youcammakeup.jniproxy.EyelashPoints rightEyelash;
    public boolean hasEyelashes() { return leftEyelash != null || rightEyelash != null; }
    // Eyelash points are the engine's own (they have no setters here): nothing is copied out.
    public void getEyelashes(com.cyberlink.youcammakeup.jniproxy.EyelashPoints a0, com.cyberlink.youcammakeup.jniproxy.EyelashPoints a1) {}
    public void setEyelashes(com.cyberlink.youcammakeup.jniproxy.EyelashPoints a0, com.cyberlink.youcammakeup.jniproxy.EyelashPoints a1) { leftEyelash = a0; rightEyelash = a1; }
    public boolean needsImagePreparation() { return false; }
    public boolean isApplyBraid() { return false; }
    public Object getAccessory() { return null; }
    public void getAccessoryInfo(com.cyberlink.youcammakeup.jniproxy.AccessoryInfo a0) {}
    public void getAccessoryParams(com.cyberlink.youcammakeup.jniproxy.AccessoryParams a0) {}
    public Object getMakeupCacheMode() { return null; }
    public Object getRenderInfo() { return null; }
    public void setPrimaryParts(java.lang.Object a0, java.lang.Object a1) {}
    public void setHasAccessory(boolean a0) { this.hasAccessory = a0; }
}
