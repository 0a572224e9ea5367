// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class FeaturePoints {
    private java.lang.Object primaryPart;
    private java.lang.Object secondaryPart;
    public Object getPart2() { return null; }
    public Object getPart3() { return null; }
    public Object getPart8() { return null; }
    public Object getPart9() { return null; }
    public Object getPart6() { return null; }
    public Object getPart7() { return null; }
    public Object getPart10() { return null; }
    public Object getPart4() { return null; }
    public Object getPart5() { return null; }
    public Object getPart0() { return null; }
    public Object getPart1() { return null; }
    public Object getPart11() { return null; }
    public FeaturePoints(com.cyberlink.youcammakeup.jniproxy.FeaturePoints a0) {}
    public boolean isSame(com.cyberlink.youcammakeup.jniproxy.FeaturePoints a0) { return false; }
    public void setPrimaryPart(java.lang.Object a0) { this.primaryPart = a0; }
    public void setSecondaryPart(java.lang.Object a0) { this.secondaryPart = a0; }
}
