// Stand-in for the maker's makeup engine model (com.pf.ymk.engine): face data handed between app and engine.
package com.pf.ymk.engine;

public class FaceData {
    public Object faceId;
    public com.cyberlink.youcammakeup.jniproxy.FaceRect b;
    public com.cyberlink.youcammakeup.jniproxy.FaceInfo c;
    private com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData alignmentData;
    public Object getFeatures() { return null; }
    public Object getStates() { return null; }
    public FaceData(int a0) {}
    public void setAlignmentData(com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData a0) { this.alignmentData = a0; }
    public void setFace(com.cyberlink.youcammakeup.jniproxy.SkuSetListResponse a0, com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData a1, Object a2, Object a3) {}
    public com.cyberlink.youcammakeup.jniproxy.FaceRect getFaceRect() { return null; }
    public com.cyberlink.youcammakeup.jniproxy.FeaturePoints getFeaturePoints() { return null; }
    public Object getLeftBraid() { return null; }
    public Object getRightBraid() { return null; }
    public Object getAlignData() { return null; }
    public Object getContour() { return null; }
    public Object getAttributes() { return null; }
    public Object getX() { return null; }
    public Object getY() { return null; }
    public Object getWidth() { return null; }
    public Object getHeight() { return null; }
    public static class Details {
    }
}
