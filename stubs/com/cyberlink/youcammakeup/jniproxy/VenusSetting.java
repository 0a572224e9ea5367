// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class VenusSetting {
    public com.cyberlink.youcammakeup.jniproxy.FaceRect getFaceRect() { return null; }
    public Object getLeftBraid() { return null; }
    public Object getRightBraid() { return null; }
    public com.cyberlink.youcammakeup.jniproxy.FeaturePoints getFeaturePoints() { return null; }
    public VenusSetting(com.cyberlink.youcammakeup.jniproxy.VenusSetting a0) {}
    public boolean hasEye3dEdit() { return false; }
    public boolean hasEyebrow3dEdit() { return false; }
    public void setFaceData(java.lang.Object a0, com.cyberlink.youcammakeup.jniproxy.FeaturePoints a1, java.lang.Object a2, java.lang.Object a3) {}
}
