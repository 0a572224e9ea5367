// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class VenusSetting {
    private AccessoryMask accessoryMask;
    private boolean hasAccessory;
    private FaceRect faceRect;
    private FeaturePoints featurePoints;
    public FaceRect getFaceRect() {
        return faceRect;
    }

    private BraidPoints leftBraid;
    private BraidPoints rightBraid;
    private int lineWidth;
    public BraidPoints getLeftBraid() {
        return leftBraid;
    }

    public BraidPoints getRightBraid() {
        return rightBraid;
    }

    public FeaturePoints getFeaturePoints() {
        return featurePoints;
    }

    /** A copy of the setting (the same face, compare, accessory and eyelash values). */
    public VenusSetting(VenusSetting source) {
        faceRect = source.faceRect; featurePoints = source.featurePoints; leftBraid = source.leftBraid; rightBraid = source.rightBraid;
        hue = source.hue; splitPosition = source.splitPosition; lineWidth = source.lineWidth; lineColor = source.lineColor;
        leftMaskRect = source.leftMaskRect; rightMaskRect = source.rightMaskRect;
        accessoryMask = source.accessoryMask; hasAccessory = source.hasAccessory; leftEyelash = source.leftEyelash; rightEyelash = source.rightEyelash;
        makeup.putAll(source.makeup);
    }
    /** An empty setting: no face and no makeup yet. */
    public VenusSetting() {
    }

    /** One feature's makeup as the engine takes it: pattern, palette, colours (ARGB), each colour's intensity and the feature's intensity. */
    public static class Makeup {
        public final String pattern;
        public final String palette;
        public final int[] colors;
        public final int[] colorIntensities;
        public final int intensity;
        Makeup(String pattern, String palette, int[] colors, int[] colorIntensities, int intensity) {
            this.pattern = pattern; this.palette = palette; this.colors = colors; this.colorIntensities = colorIntensities; this.intensity = intensity;
        }
    }
    private final Map<String, Makeup> makeup = new LinkedHashMap<>();
    /** Sets a feature's makeup for the next render (the engine would draw it; the stand-in keeps it). */
    public void setMakeup(String feature, String pattern, String palette, int[] colors, int[] colorIntensities, int intensity) {
        makeup.put(feature, new Makeup(pattern, palette, colors, colorIntensities, intensity));
    }
    /** The makeup set on this setting, by feature. */
    public Map<String, Makeup> getMakeup() {
        return Collections.unmodifiableMap(makeup);
    }

    public boolean hasEye3dEdit() {
        return false;
    }

    public boolean hasEyebrow3dEdit() {
        return false;
    }

    public void setFaceData(FaceRect faceRect, FeaturePoints featurePoints, BraidPoints leftBraid, BraidPoints rightBraid) {
        this.faceRect = faceRect;
        this.featurePoints = featurePoints;
        this.leftBraid = leftBraid;
        this.rightBraid = rightBraid;
    }

    public boolean isCompareMode() {
        return false;
    }

    private int hue;
    private float splitPosition;
    private LineColor lineColor;
    private MaskRect leftMaskRect;
    private MaskRect rightMaskRect;
    public int getHue() {
        return hue;
    }

    public float getSplitPosition() {
        return splitPosition;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public LineColor getLineColor() {
        return lineColor;
    }

    public MaskRect getLeftMaskRect() {
        return leftMaskRect;
    }

    public MaskRect getRightMaskRect() {
        return rightMaskRect;
    }

    public void setCompareParams(int hue, float splitPosition, int lineWidth, LineColor lineColor, MaskRect leftMaskRect, MaskRect rightMaskRect) {
        this.hue = hue; this.splitPosition = splitPosition; this.lineWidth = lineWidth; this.lineColor = lineColor; this.leftMaskRect = leftMaskRect; this.rightMaskRect = rightMaskRect;
    }

    public boolean hasAccessory() {
        return hasAccessory;
    }

    // The engine that would redraw the mask is not here: the mask stays as set.
    public void updateAccessoryMask() {
    }

    /** Copies the accessory mask set on this setting into the given one. */
    public void getAccessoryMask(AccessoryMask outMask) {
        if (accessoryMask != null) outMask.setWidth(accessoryMask.getWidth());
    }

    public void setAccessoryMask(AccessoryMask accessoryMask) {
        this.accessoryMask = accessoryMask;
    }

    private EyelashPoints leftEyelash;
    private EyelashPoints rightEyelash;
    public boolean hasEyelashes() {
        return leftEyelash != null || rightEyelash != null;
    }

    // Eyelash points are the engine's own (they have no setters here): nothing is copied out.
    public void getEyelashes(EyelashPoints outLeftEyelash, EyelashPoints outRightEyelash) {
    }

    public void setEyelashes(EyelashPoints leftEyelash, EyelashPoints rightEyelash) {
        this.leftEyelash = leftEyelash;
        this.rightEyelash = rightEyelash;
    }

    public boolean needsImagePreparation() {
        return false;
    }

    public boolean isApplyBraid() {
        return false;
    }

    public Object getAccessory() {
        return null;
    }

    public void getAccessoryInfo(AccessoryInfo outInfo) {
    }

    public void getAccessoryParams(AccessoryParams outParams) {
    }

    public Object getMakeupCacheMode() {
        return null;
    }

    public Object getRenderInfo() {
        return null;
    }

    public void setPrimaryParts(Object primaryPart, Object secondaryPart) {
    }

    public void setHasAccessory(boolean hasAccessory) {
        this.hasAccessory = hasAccessory;
    }
}
