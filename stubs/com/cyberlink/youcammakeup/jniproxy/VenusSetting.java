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
    public VenusSetting(com.cyberlink.youcammakeup.jniproxy.VenusSetting source) {
        faceRect = source.faceRect; featurePoints = source.featurePoints; leftBraid = source.leftBraid; rightBraid = source.rightBraid;
        hue = source.hue; splitPosition = source.splitPosition; lineWidth = source.lineWidth; lineColor = source.lineColor;
        leftMaskRect = source.leftMaskRect; rightMaskRect = source.rightMaskRect;
        accessoryMask = source.accessoryMask; hasAccessory = source.hasAccessory; leftEyelash = source.leftEyelash; rightEyelash = source.rightEyelash;
        makeup.putAll(source.makeup);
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
    public void setFaceData(com.cyberlink.youcammakeup.jniproxy.FaceRect faceRect, com.cyberlink.youcammakeup.jniproxy.FeaturePoints featurePoints, com.cyberlink.youcammakeup.jniproxy.BraidPoints leftBraid, com.cyberlink.youcammakeup.jniproxy.BraidPoints rightBraid) {
        this.faceRect = faceRect;
        this.featurePoints = featurePoints;
        this.leftBraid = leftBraid;
        this.rightBraid = rightBraid;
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
    public void setCompareParams(int hue, float splitPosition, int lineWidth, com.cyberlink.youcammakeup.jniproxy.LineColor lineColor, com.cyberlink.youcammakeup.jniproxy.MaskRect leftMaskRect, com.cyberlink.youcammakeup.jniproxy.MaskRect rightMaskRect) {
        this.hue = hue; this.splitPosition = splitPosition; this.lineWidth = lineWidth; this.lineColor = lineColor; this.leftMaskRect = leftMaskRect; this.rightMaskRect = rightMaskRect;
    }
    public boolean hasAccessory() { return hasAccessory; }
    // The engine that would redraw the mask is not here: the mask stays as set.
    public void updateAccessoryMask() {}
    /** Copies the accessory mask set on this setting into the given one. */
    public void getAccessoryMask(com.cyberlink.youcammakeup.jniproxy.AccessoryMask outMask) { if (accessoryMask != null) outMask.setWidth(accessoryMask.getWidth()); }
    public void setAccessoryMask(com.cyberlink.youcammakeup.jniproxy.AccessoryMask accessoryMask) { this.accessoryMask = accessoryMask; }
    private com.cyberlink.youcammakeup.jniproxy.EyelashPoints leftEyelash;
    private com.cyberlink.youcammakeup.jniproxy.EyelashPoints rightEyelash;
    public boolean hasEyelashes() { return leftEyelash != null || rightEyelash != null; }
    // Eyelash points are the engine's own (they have no setters here): nothing is copied out.
    public void getEyelashes(com.cyberlink.youcammakeup.jniproxy.EyelashPoints outLeftEyelash, com.cyberlink.youcammakeup.jniproxy.EyelashPoints outRightEyelash) {}
    public void setEyelashes(com.cyberlink.youcammakeup.jniproxy.EyelashPoints leftEyelash, com.cyberlink.youcammakeup.jniproxy.EyelashPoints rightEyelash) { this.leftEyelash = leftEyelash; this.rightEyelash = rightEyelash; }
    public boolean needsImagePreparation() { return false; }
    public boolean isApplyBraid() { return false; }
    public Object getAccessory() { return null; }
    public void getAccessoryInfo(com.cyberlink.youcammakeup.jniproxy.AccessoryInfo outInfo) {}
    public void getAccessoryParams(com.cyberlink.youcammakeup.jniproxy.AccessoryParams outParams) {}
    public Object getMakeupCacheMode() { return null; }
    public Object getRenderInfo() { return null; }
    public void setPrimaryParts(java.lang.Object primaryPart, java.lang.Object secondaryPart) {}
    public void setHasAccessory(boolean hasAccessory) { this.hasAccessory = hasAccessory; }
}
