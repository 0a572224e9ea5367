// Stand-in for the maker's makeup engine model (com.pf.ymk.engine): face data handed between app and engine.
package com.pf.ymk.engine;

public class FaceData {
    public Object faceId;
    public com.cyberlink.youcammakeup.jniproxy.FaceRect b;
    public com.cyberlink.youcammakeup.jniproxy.FaceInfo c;
    private com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData alignmentData;
    public com.pf.ymk.engine.FaceData.Features getFeatures() { return new Features(alignmentData); }
    // Features read off the face: its alignment; shape and anchors are known only to the engine (null here).
    public static class Features {
        private final com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData alignment;
        Features(com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData alignment) { this.alignment = alignment; }
        public com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData getAlignment() { return alignment; }
        public com.pf.ymk.engine.FaceData.Shape getPrimaryShape() { return null; }
        public com.pf.ymk.engine.FaceData.Shape getSecondaryShape() { return null; }
        public android.graphics.PointF getFirstAnchor() { return null; }
        public android.graphics.PointF getSecondAnchor() { return null; }
    }
    public static class Shape {
        private final int value;
        public Shape(int value) { this.value = value; }
        public int getValue() { return value; }
    }
    private com.pf.ymk.engine.FaceData.States states;
    public com.pf.ymk.engine.FaceData.States getStates() { return states; }
    // The engine's image states for this face (none until the engine sets them).
    public static class States {
        private com.cyberlink.youcammakeup.jniproxy.VenusState imageState;
        private com.cyberlink.youcammakeup.jniproxy.VenusState secondaryImageState;
        public com.cyberlink.youcammakeup.jniproxy.VenusState getImageState() { return imageState; }
        public com.cyberlink.youcammakeup.jniproxy.VenusState getSecondaryImageState() { return secondaryImageState; }
    }
    public FaceData(int index) {}
    public void setAlignmentData(com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData alignmentData) { this.alignmentData = alignmentData; }
    /** The face set by hand: its rectangle and alignment. */
    public void setFace(com.cyberlink.youcammakeup.jniproxy.SkuSetListResponse faceRect, com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData alignment, Object leftBraid, Object rightBraid) {
        b = new com.cyberlink.youcammakeup.jniproxy.FaceRect();
        b.setLeft(faceRect.getLeft());
        b.setTop(faceRect.getTop());
        b.setRight(faceRect.getRight());
        b.setBottom(faceRect.getBottom());
        alignmentData = alignment;
    }
    public com.cyberlink.youcammakeup.jniproxy.FaceRect getFaceRect() { return b; }
    public com.cyberlink.youcammakeup.jniproxy.FeaturePoints getFeaturePoints() { return null; }
    // Feature points and braids are found by the engine, which is not here: a face has none.
    public com.cyberlink.youcammakeup.jniproxy.BraidPoints getLeftBraid() { return null; }
    public com.cyberlink.youcammakeup.jniproxy.BraidPoints getRightBraid() { return null; }
    public com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData getAlignData() { return alignmentData; }
    public Object getContour() { return null; }
    private final Attributes attributes = new Attributes();
    public Attributes getAttributes() { return attributes; }
    // What the engine reads off a face; the engine is not here, so the values stay at their defaults.
    public static class Attributes {
        private final ColorValue skinColor = new ColorValue();
        private final ColorValue eyeColor = new ColorValue();
        private int skinType;
        private int age;
        private int gender;
        public ColorValue getSkinColor() { return skinColor; }
        public ColorValue getEyeColor() { return eyeColor; }
        public int getSkinType() { return skinType; }
        public int getAge() { return age; }
        public int getGender() { return gender; }
    }
    public static class ColorValue {
        private int color;
        public int getColor() { return color; }
    }
    public void setDetails(Object details) {}
    public static class Details {
        public void setIrisRadius(com.cyberlink.youcammakeup.jniproxy.ZipUploadRequests irisRadius) {}
        public void setWigLuminance(com.cyberlink.youcammakeup.jniproxy.WigLuminanceParams wigLuminance) {}
        public void setOpenMouth(boolean openMouth) {}
        public void setFaceAttributes(com.cyberlink.youcammakeup.jniproxy.CountryBrandRequests faceAttributes) {}
    }
}
