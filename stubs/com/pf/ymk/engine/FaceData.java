// Stand-in for the maker's makeup engine model (com.pf.ymk.engine): face data handed between app and engine.
package com.pf.ymk.engine;

public class FaceData {
    public Object faceId;
    public com.cyberlink.youcammakeup.jniproxy.FaceRect b;
    public com.cyberlink.youcammakeup.jniproxy.FaceInfo c;
    private com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData alignmentData;
    private Object details;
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
    public void setDetails(Object a0) { this.details = a0; }
    public static class Details {
        private com.cyberlink.youcammakeup.jniproxy.ZipUploadRequests irisRadius;
        private com.cyberlink.youcammakeup.jniproxy.WigLuminanceParams wigLuminance;
        private boolean openMouth;
        private com.cyberlink.youcammakeup.jniproxy.CountryBrandRequests faceAttributes;
        public void setIrisRadius(com.cyberlink.youcammakeup.jniproxy.ZipUploadRequests a0) { this.irisRadius = a0; }
        public void setWigLuminance(com.cyberlink.youcammakeup.jniproxy.WigLuminanceParams a0) { this.wigLuminance = a0; }
        public void setOpenMouth(boolean a0) { this.openMouth = a0; }
        public void setFaceAttributes(com.cyberlink.youcammakeup.jniproxy.CountryBrandRequests a0) { this.faceAttributes = a0; }
    }
}
