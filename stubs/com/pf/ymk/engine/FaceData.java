// Stand-in for the maker's makeup engine model (com.pf.ymk.engine): face data handed between app and engine.
package com.pf.ymk.engine;

import android.graphics.PointF;
import com.cyberlink.youcammakeup.jniproxy.BraidPoints;
import com.cyberlink.youcammakeup.jniproxy.CountryBrandRequests;
import com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData;
import com.cyberlink.youcammakeup.jniproxy.FaceInfo;
import com.cyberlink.youcammakeup.jniproxy.FaceRect;
import com.cyberlink.youcammakeup.jniproxy.FeaturePoints;
import com.cyberlink.youcammakeup.jniproxy.SkuSetListResponse;
import com.cyberlink.youcammakeup.jniproxy.VenusState;
import com.cyberlink.youcammakeup.jniproxy.WigLuminanceParams;
import com.cyberlink.youcammakeup.jniproxy.ZipUploadRequests;

public class FaceData {
    public Object faceId;
    public FaceRect faceRect;
    public FaceInfo faceInfo;
    private FaceAlignmentData alignmentData;
    public FaceData.Features getFeatures() {
        return new Features(alignmentData);
    }

    // Features read off the face: its alignment; shape and anchors are known only to the engine (null here).
    public static class Features {
        private final FaceAlignmentData alignment;
        Features(FaceAlignmentData alignment) {
            this.alignment = alignment;
        }

        public FaceAlignmentData getAlignment() {
            return alignment;
        }

        public FaceData.Shape getPrimaryShape() {
            return null;
        }

        public FaceData.Shape getSecondaryShape() {
            return null;
        }

        public PointF getFirstAnchor() {
            return null;
        }

        public PointF getSecondAnchor() {
            return null;
        }
    }
    public static class Shape {
        private final int value;
        public Shape(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    private FaceData.States states;
    public FaceData.States getStates() {
        return states;
    }

    // The engine's image states for this face (none until the engine sets them).
    public static class States {
        private VenusState imageState;
        private VenusState secondaryImageState;
        public VenusState getImageState() {
            return imageState;
        }

        public VenusState getSecondaryImageState() {
            return secondaryImageState;
        }
    }

    public FaceData(int index) {
    }

    public void setAlignmentData(FaceAlignmentData alignmentData) {
        this.alignmentData = alignmentData;
    }

    /** The face set by hand: its rectangle and alignment. */
    public void setFace(SkuSetListResponse faceRect, FaceAlignmentData alignment, Object leftBraid, Object rightBraid) {
        this.faceRect = new FaceRect();
        this.faceRect.setLeft(faceRect.getLeft());
        this.faceRect.setTop(faceRect.getTop());
        this.faceRect.setRight(faceRect.getRight());
        this.faceRect.setBottom(faceRect.getBottom());
        alignmentData = alignment;
    }

    public FaceRect getFaceRect() {
        return faceRect;
    }

    public FeaturePoints getFeaturePoints() {
        return null;
    }

    // Feature points and braids are found by the engine, which is not here: a face has none.
    public BraidPoints getLeftBraid() {
        return null;
    }

    public BraidPoints getRightBraid() {
        return null;
    }

    public FaceAlignmentData getAlignData() {
        return alignmentData;
    }

    public Object getContour() {
        return null;
    }

    private final Attributes attributes = new Attributes();
    public Attributes getAttributes() {
        return attributes;
    }

    // What the engine reads off a face; the engine is not here, so the values stay at their defaults.
    public static class Attributes {
        private final ColorValue skinColor = new ColorValue();
        private final ColorValue eyeColor = new ColorValue();
        private int skinType;
        private int age;
        private int gender;
        public ColorValue getSkinColor() {
            return skinColor;
        }

        public ColorValue getEyeColor() {
            return eyeColor;
        }

        public int getSkinType() {
            return skinType;
        }

        public int getAge() {
            return age;
        }

        public int getGender() {
            return gender;
        }
    }
    public static class ColorValue {
        private int color;
        public int getColor() {
            return color;
        }
    }

    public void setDetails(Object details) {
    }

    public static class Details {
        public void setIrisRadius(ZipUploadRequests irisRadius) {
        }

        public void setWigLuminance(WigLuminanceParams wigLuminance) {
        }

        public void setOpenMouth(boolean openMouth) {
        }

        public void setFaceAttributes(CountryBrandRequests faceAttributes) {
        }
    }
}
