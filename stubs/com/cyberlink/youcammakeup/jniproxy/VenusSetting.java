// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class VenusSetting {
    private com.cyberlink.youcammakeup.jniproxy.AccessoryMask accessoryMask;
    private boolean hasAccessory;
    public com.cyberlink.youcammakeup.jniproxy.FaceRect getFaceRect() { return null; }
    private com.cyberlink.youcammakeup.jniproxy.BraidPoints leftBraid;
    private com.cyberlink.youcammakeup.jniproxy.BraidPoints rightBraid;
    private int lineWidth;
    public com.cyberlink.youcammakeup.jniproxy.BraidPoints getLeftBraid() { return leftBraid; }
    public com.cyberlink.youcammakeup.jniproxy.BraidPoints getRightBraid() { return rightBraid; }
    public com.cyberlink.youcammakeup.jniproxy.FeaturePoints getFeaturePoints() { return null; }
    public VenusSetting(com.cyberlink.youcammakeup.jniproxy.VenusSetting a0) {}
    public boolean hasEye3dEdit() { return false; }
    public boolean hasEyebrow3dEdit() { return false; }
    public void setFaceData(java.lang.Object a0, com.cyberlink.youcammakeup.jniproxy.FeaturePoints a1, java.lang.Object a2, java.lang.Object a3) {
        if (a2 instanceof com.cyberlink.youcammakeup.jniproxy.BraidPoints) leftBraid = (com.cyberlink.youcammakeup.jniproxy.BraidPoints) a2;
        if (a3 instanceof com.cyberlink.youcammakeup.jniproxy.BraidPoints) rightBraid = (com.cyberlink.youcammakeup.jniproxy.BraidPoints) a3;
    }
    public boolean isCompareMode() { return false; }
    public int getHue() { return 0; }
    public float getSplitPosition() { return 0; }
    public int getLineWidth() { return lineWidth; }
    public com.cyberlink.youcammakeup.jniproxy.LineColor getLineColor() { return null; }
    public com.cyberlink.youcammakeup.jniproxy.MaskRect getLeftMaskRect() { return null; }
    public com.cyberlink.youcammakeup.jniproxy.MaskRect getRightMaskRect() { return null; }
    public void setCompareParams(int a0, float a1, int a2, com.cyberlink.youcammakeup.jniproxy.LineColor a3, com.cyberlink.youcammakeup.jniproxy.MaskRect a4, com.cyberlink.youcammakeup.jniproxy.MaskRect a5) { this.lineWidth = a2; }
    public boolean hasAccessory() { return false; }
    public void updateAccessoryMask() {}
    public void getAccessoryMask(com.cyberlink.youcammakeup.jniproxy.AccessoryMask a0) {}
    public void setAccessoryMask(com.cyberlink.youcammakeup.jniproxy.AccessoryMask a0) { this.accessoryMask = a0; }
    public boolean hasEyelashes() { return false; }
    public void getEyelashes(com.cyberlink.youcammakeup.jniproxy.EyelashPoints a0, com.cyberlink.youcammakeup.jniproxy.EyelashPoints a1) {}
    public void setEyelashes(com.cyberlink.youcammakeup.jniproxy.EyelashPoints a0, com.cyberlink.youcammakeup.jniproxy.EyelashPoints a1) {}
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
