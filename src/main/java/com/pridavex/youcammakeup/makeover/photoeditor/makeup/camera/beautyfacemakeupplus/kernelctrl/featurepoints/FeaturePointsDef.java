/*
 * Names the facial landmark points as an enum and hands out fixed subsets of them, with one static
 * factory method per facial region. Each method builds a fresh ArrayList from a literal array, or
 * from the enum's values. Callers therefore get their own mutable list, in exactly the array order
 * written here. The lists overlap heavily: the jaw, eye, mouth and eyebrow groups are slices of
 * the face lists, and several groups also pull in ear points. A second enum names feature sets,
 * but nothing in this file ties those sets to the point lists.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.featurepoints;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and two nested enums with no fields, so calls share no state and need
 * no particular order.
 */
public class FeaturePointsDef {
    /**
     * Returns 55 points: both eye centers, the four jaw shape points and the chin, four corners
     * per eye, the 15 mouth points, five nose points, both ear tops, six eyebrow points and twelve
     * 3D brow points. Ear bottoms and the forehead are left out; getFullFacePoints adds them. Per
     * eye the corner order is left, right, top, bottom, not the enum's left, top, right, bottom.
     */
    public static List<FeaturePoints> getFacePoints() {
        return Lists.newArrayList(new FeaturePoints[]{FeaturePoints.LEFT_EYE_CENTER, FeaturePoints.RIGHT_EYE_CENTER, FeaturePoints.LEFT_SHAPE_TOP, FeaturePoints.LEFT_SHAPE_BOTTOM, FeaturePoints.RIGHT_SHAPE_TOP, FeaturePoints.RIGHT_SHAPE_BOTTOM, FeaturePoints.CHIN_CENTER, FeaturePoints.LEFT_EYE_LEFT, FeaturePoints.LEFT_EYE_RIGHT, FeaturePoints.LEFT_EYE_TOP, FeaturePoints.LEFT_EYE_BOTTOM, FeaturePoints.RIGHT_EYE_LEFT, FeaturePoints.RIGHT_EYE_RIGHT, FeaturePoints.RIGHT_EYE_TOP, FeaturePoints.RIGHT_EYE_BOTTOM, FeaturePoints.MOUTH_LEFT_CORNER, FeaturePoints.MOUTH_RIGHT_CORNER, FeaturePoints.MOUTH_TOP_LIP_1, FeaturePoints.MOUTH_INTERP_TOP_LEFT, FeaturePoints.MOUTH_INTERP_TOP_RIGHT, FeaturePoints.MOUTH_INTERP_BOTTOM_LEFT, FeaturePoints.MOUTH_INTERP_BOTTOM_RIGHT, FeaturePoints.MOUTH_INTERP_LOWER_RIGHT, FeaturePoints.MOUTH_INTERP_LOWER_LEFT, FeaturePoints.MOUTH_INTERP_UPPER_RIGHT, FeaturePoints.MOUTH_INTERP_UPPER_LEFT, FeaturePoints.MOUTH_TOP_LIP_2, FeaturePoints.MOUTH_BOTTOM_LIP_1, FeaturePoints.MOUTH_INTERP_INNER_RIGHT, FeaturePoints.MOUTH_INTERP_INNER_LEFT, FeaturePoints.NOSE_TOP, FeaturePoints.NOSE_RIGHT, FeaturePoints.NOSE_BOTTOM, FeaturePoints.NOSE_LEFT, FeaturePoints.NOSE_BRIDGE_TOP, FeaturePoints.LEFT_EAR_TOP, FeaturePoints.RIGHT_EAR_TOP, FeaturePoints.RIGHT_EYEBROW_LEFT, FeaturePoints.RIGHT_EYEBROW_TOP, FeaturePoints.RIGHT_EYEBROW_RIGHT, FeaturePoints.LEFT_EYEBROW_LEFT, FeaturePoints.LEFT_EYEBROW_TOP, FeaturePoints.LEFT_EYEBROW_RIGHT, FeaturePoints.BROW_3D_RIGHT_OUTER, FeaturePoints.BROW_3D_RIGHT_TOP_OUTER, FeaturePoints.BROW_3D_RIGHT_TOP_MIDDLE, FeaturePoints.BROW_3D_RIGHT_TOP_INNER, FeaturePoints.BROW_3D_RIGHT_INNER, FeaturePoints.BROW_3D_RIGHT_BOTTOM, FeaturePoints.BROW_3D_LEFT_OUTER, FeaturePoints.BROW_3D_LEFT_TOP_OUTER, FeaturePoints.BROW_3D_LEFT_TOP_MIDDLE, FeaturePoints.BROW_3D_LEFT_TOP_INNER, FeaturePoints.BROW_3D_LEFT_INNER, FeaturePoints.BROW_3D_LEFT_BOTTOM});
    }

    /**
     * Returns the five jaw outline points in the same relative order they take inside
     * getFacePoints, so this list is a subset of every face list here.
     */
    public static List<FeaturePoints> getJawPoints() {
        return Lists.newArrayList(new FeaturePoints[]{FeaturePoints.LEFT_SHAPE_TOP, FeaturePoints.LEFT_SHAPE_BOTTOM, FeaturePoints.RIGHT_SHAPE_TOP, FeaturePoints.RIGHT_SHAPE_BOTTOM, FeaturePoints.CHIN_CENTER});
    }

    /**
     * Gives a new empty list with initial capacity zero rather than a shared immutable one, so a
     * caller that adds to it grows only its own copy.
     */
    public static List<FeaturePoints> getEmptyPoints() {
        return new ArrayList<>(0);
    }

    /**
     * Returns ten eye points grouped per eye, left eye first. Each group starts with the center,
     * then left, top, right and bottom, as in enum order.
     */
    public static List<FeaturePoints> getEyePoints() {
        return Lists.newArrayList(new FeaturePoints[]{FeaturePoints.LEFT_EYE_CENTER, FeaturePoints.LEFT_EYE_LEFT, FeaturePoints.LEFT_EYE_TOP, FeaturePoints.LEFT_EYE_RIGHT, FeaturePoints.LEFT_EYE_BOTTOM, FeaturePoints.RIGHT_EYE_CENTER, FeaturePoints.RIGHT_EYE_LEFT, FeaturePoints.RIGHT_EYE_TOP, FeaturePoints.RIGHT_EYE_RIGHT, FeaturePoints.RIGHT_EYE_BOTTOM});
    }

    /**
     * Returns the same ten eye points as getEyePoints, then the five nose points and both ear
     * tops, 17 in total. Ear bottoms are not included.
     */
    public static List<FeaturePoints> getEyeNosePoints() {
        return Lists.newArrayList(new FeaturePoints[]{FeaturePoints.LEFT_EYE_CENTER, FeaturePoints.LEFT_EYE_LEFT, FeaturePoints.LEFT_EYE_TOP, FeaturePoints.LEFT_EYE_RIGHT, FeaturePoints.LEFT_EYE_BOTTOM, FeaturePoints.RIGHT_EYE_CENTER, FeaturePoints.RIGHT_EYE_LEFT, FeaturePoints.RIGHT_EYE_TOP, FeaturePoints.RIGHT_EYE_RIGHT, FeaturePoints.RIGHT_EYE_BOTTOM, FeaturePoints.NOSE_TOP, FeaturePoints.NOSE_RIGHT, FeaturePoints.NOSE_BOTTOM, FeaturePoints.NOSE_LEFT, FeaturePoints.NOSE_BRIDGE_TOP, FeaturePoints.LEFT_EAR_TOP, FeaturePoints.RIGHT_EAR_TOP});
    }

    /**
     * Returns the 15 mouth points in the order used inside the face lists. MOUTH_BOTTOM_LIP_2 and
     * MOUTH_CENTER exist in the enum but are left out here.
     */
    public static List<FeaturePoints> getMouthPoints() {
        return Lists.newArrayList(new FeaturePoints[]{FeaturePoints.MOUTH_LEFT_CORNER, FeaturePoints.MOUTH_RIGHT_CORNER, FeaturePoints.MOUTH_TOP_LIP_1, FeaturePoints.MOUTH_INTERP_TOP_LEFT, FeaturePoints.MOUTH_INTERP_TOP_RIGHT, FeaturePoints.MOUTH_INTERP_BOTTOM_LEFT, FeaturePoints.MOUTH_INTERP_BOTTOM_RIGHT, FeaturePoints.MOUTH_INTERP_LOWER_RIGHT, FeaturePoints.MOUTH_INTERP_LOWER_LEFT, FeaturePoints.MOUTH_INTERP_UPPER_RIGHT, FeaturePoints.MOUTH_INTERP_UPPER_LEFT, FeaturePoints.MOUTH_TOP_LIP_2, FeaturePoints.MOUTH_BOTTOM_LIP_1, FeaturePoints.MOUTH_INTERP_INNER_RIGHT, FeaturePoints.MOUTH_INTERP_INNER_LEFT});
    }

    /**
     * Returns 20 points: the six eyebrow points, then the twelve 3D brow points (right side first,
     * then left), then both ear tops at the end. The two eyebrow bottom constants are not part of
     * it.
     */
    public static List<FeaturePoints> getEyebrowPoints() {
        return Lists.newArrayList(new FeaturePoints[]{FeaturePoints.RIGHT_EYEBROW_LEFT, FeaturePoints.RIGHT_EYEBROW_TOP, FeaturePoints.RIGHT_EYEBROW_RIGHT, FeaturePoints.LEFT_EYEBROW_LEFT, FeaturePoints.LEFT_EYEBROW_TOP, FeaturePoints.LEFT_EYEBROW_RIGHT, FeaturePoints.BROW_3D_RIGHT_OUTER, FeaturePoints.BROW_3D_RIGHT_TOP_OUTER, FeaturePoints.BROW_3D_RIGHT_TOP_MIDDLE, FeaturePoints.BROW_3D_RIGHT_TOP_INNER, FeaturePoints.BROW_3D_RIGHT_INNER, FeaturePoints.BROW_3D_RIGHT_BOTTOM, FeaturePoints.BROW_3D_LEFT_OUTER, FeaturePoints.BROW_3D_LEFT_TOP_OUTER, FeaturePoints.BROW_3D_LEFT_TOP_MIDDLE, FeaturePoints.BROW_3D_LEFT_TOP_INNER, FeaturePoints.BROW_3D_LEFT_INNER, FeaturePoints.BROW_3D_LEFT_BOTTOM, FeaturePoints.LEFT_EAR_TOP, FeaturePoints.RIGHT_EAR_TOP});
    }

    /**
     * Returns 14 points: the four corner points of each eye without the centers, the two upper jaw
     * shape points, then the ear bottoms and the ear tops. Unlike the other eye lists, it has no
     * LEFT_EYE_CENTER or RIGHT_EYE_CENTER.
     */
    public static List<FeaturePoints> getEyeEarPoints() {
        return Lists.newArrayList(new FeaturePoints[]{FeaturePoints.LEFT_EYE_LEFT, FeaturePoints.LEFT_EYE_TOP, FeaturePoints.LEFT_EYE_RIGHT, FeaturePoints.LEFT_EYE_BOTTOM, FeaturePoints.RIGHT_EYE_LEFT, FeaturePoints.RIGHT_EYE_TOP, FeaturePoints.RIGHT_EYE_RIGHT, FeaturePoints.RIGHT_EYE_BOTTOM, FeaturePoints.LEFT_SHAPE_TOP, FeaturePoints.RIGHT_SHAPE_TOP, FeaturePoints.LEFT_EAR_BOTTOM, FeaturePoints.RIGHT_EAR_BOTTOM, FeaturePoints.LEFT_EAR_TOP, FeaturePoints.RIGHT_EAR_TOP});
    }

    /**
     * Returns 60 points: everything in getFacePoints plus both ear bottoms, placed right after the
     * ear tops. The three forehead points come at the end in left, middle, right order.
     */
    public static List<FeaturePoints> getFullFacePoints() {
        return Lists.newArrayList(new FeaturePoints[]{FeaturePoints.LEFT_EYE_CENTER, FeaturePoints.RIGHT_EYE_CENTER, FeaturePoints.LEFT_SHAPE_TOP, FeaturePoints.LEFT_SHAPE_BOTTOM, FeaturePoints.RIGHT_SHAPE_TOP, FeaturePoints.RIGHT_SHAPE_BOTTOM, FeaturePoints.CHIN_CENTER, FeaturePoints.LEFT_EYE_LEFT, FeaturePoints.LEFT_EYE_RIGHT, FeaturePoints.LEFT_EYE_TOP, FeaturePoints.LEFT_EYE_BOTTOM, FeaturePoints.RIGHT_EYE_LEFT, FeaturePoints.RIGHT_EYE_RIGHT, FeaturePoints.RIGHT_EYE_TOP, FeaturePoints.RIGHT_EYE_BOTTOM, FeaturePoints.MOUTH_LEFT_CORNER, FeaturePoints.MOUTH_RIGHT_CORNER, FeaturePoints.MOUTH_TOP_LIP_1, FeaturePoints.MOUTH_INTERP_TOP_LEFT, FeaturePoints.MOUTH_INTERP_TOP_RIGHT, FeaturePoints.MOUTH_INTERP_BOTTOM_LEFT, FeaturePoints.MOUTH_INTERP_BOTTOM_RIGHT, FeaturePoints.MOUTH_INTERP_LOWER_RIGHT, FeaturePoints.MOUTH_INTERP_LOWER_LEFT, FeaturePoints.MOUTH_INTERP_UPPER_RIGHT, FeaturePoints.MOUTH_INTERP_UPPER_LEFT, FeaturePoints.MOUTH_TOP_LIP_2, FeaturePoints.MOUTH_BOTTOM_LIP_1, FeaturePoints.MOUTH_INTERP_INNER_RIGHT, FeaturePoints.MOUTH_INTERP_INNER_LEFT, FeaturePoints.NOSE_TOP, FeaturePoints.NOSE_RIGHT, FeaturePoints.NOSE_BOTTOM, FeaturePoints.NOSE_LEFT, FeaturePoints.NOSE_BRIDGE_TOP, FeaturePoints.LEFT_EAR_TOP, FeaturePoints.RIGHT_EAR_TOP, FeaturePoints.LEFT_EAR_BOTTOM, FeaturePoints.RIGHT_EAR_BOTTOM, FeaturePoints.RIGHT_EYEBROW_LEFT, FeaturePoints.RIGHT_EYEBROW_TOP, FeaturePoints.RIGHT_EYEBROW_RIGHT, FeaturePoints.LEFT_EYEBROW_LEFT, FeaturePoints.LEFT_EYEBROW_TOP, FeaturePoints.LEFT_EYEBROW_RIGHT, FeaturePoints.BROW_3D_RIGHT_OUTER, FeaturePoints.BROW_3D_RIGHT_TOP_OUTER, FeaturePoints.BROW_3D_RIGHT_TOP_MIDDLE, FeaturePoints.BROW_3D_RIGHT_TOP_INNER, FeaturePoints.BROW_3D_RIGHT_INNER, FeaturePoints.BROW_3D_RIGHT_BOTTOM, FeaturePoints.BROW_3D_LEFT_OUTER, FeaturePoints.BROW_3D_LEFT_TOP_OUTER, FeaturePoints.BROW_3D_LEFT_TOP_MIDDLE, FeaturePoints.BROW_3D_LEFT_TOP_INNER, FeaturePoints.BROW_3D_LEFT_INNER, FeaturePoints.BROW_3D_LEFT_BOTTOM, FeaturePoints.FOREHEAD_LEFT, FeaturePoints.FOREHEAD_MIDDLE, FeaturePoints.FOREHEAD_RIGHT});
    }

    /**
     * Holds the same 60 points as getFullFacePoints; only the ear order differs, here left top,
     * left bottom, right top, right bottom. Counting from zero, index 36 is LEFT_EAR_BOTTOM here
     * but RIGHT_EAR_TOP there, and index 37 is RIGHT_EAR_TOP here but LEFT_EAR_BOTTOM there. Code
     * that reads these lists by position cannot treat the two as interchangeable.
     */
    public static List<FeaturePoints> getAllFacePoints() {
        return Lists.newArrayList(new FeaturePoints[]{FeaturePoints.LEFT_EYE_CENTER, FeaturePoints.RIGHT_EYE_CENTER, FeaturePoints.LEFT_SHAPE_TOP, FeaturePoints.LEFT_SHAPE_BOTTOM, FeaturePoints.RIGHT_SHAPE_TOP, FeaturePoints.RIGHT_SHAPE_BOTTOM, FeaturePoints.CHIN_CENTER, FeaturePoints.LEFT_EYE_LEFT, FeaturePoints.LEFT_EYE_RIGHT, FeaturePoints.LEFT_EYE_TOP, FeaturePoints.LEFT_EYE_BOTTOM, FeaturePoints.RIGHT_EYE_LEFT, FeaturePoints.RIGHT_EYE_RIGHT, FeaturePoints.RIGHT_EYE_TOP, FeaturePoints.RIGHT_EYE_BOTTOM, FeaturePoints.MOUTH_LEFT_CORNER, FeaturePoints.MOUTH_RIGHT_CORNER, FeaturePoints.MOUTH_TOP_LIP_1, FeaturePoints.MOUTH_INTERP_TOP_LEFT, FeaturePoints.MOUTH_INTERP_TOP_RIGHT, FeaturePoints.MOUTH_INTERP_BOTTOM_LEFT, FeaturePoints.MOUTH_INTERP_BOTTOM_RIGHT, FeaturePoints.MOUTH_INTERP_LOWER_RIGHT, FeaturePoints.MOUTH_INTERP_LOWER_LEFT, FeaturePoints.MOUTH_INTERP_UPPER_RIGHT, FeaturePoints.MOUTH_INTERP_UPPER_LEFT, FeaturePoints.MOUTH_TOP_LIP_2, FeaturePoints.MOUTH_BOTTOM_LIP_1, FeaturePoints.MOUTH_INTERP_INNER_RIGHT, FeaturePoints.MOUTH_INTERP_INNER_LEFT, FeaturePoints.NOSE_TOP, FeaturePoints.NOSE_RIGHT, FeaturePoints.NOSE_BOTTOM, FeaturePoints.NOSE_LEFT, FeaturePoints.NOSE_BRIDGE_TOP, FeaturePoints.LEFT_EAR_TOP, FeaturePoints.LEFT_EAR_BOTTOM, FeaturePoints.RIGHT_EAR_TOP, FeaturePoints.RIGHT_EAR_BOTTOM, FeaturePoints.RIGHT_EYEBROW_LEFT, FeaturePoints.RIGHT_EYEBROW_TOP, FeaturePoints.RIGHT_EYEBROW_RIGHT, FeaturePoints.LEFT_EYEBROW_LEFT, FeaturePoints.LEFT_EYEBROW_TOP, FeaturePoints.LEFT_EYEBROW_RIGHT, FeaturePoints.BROW_3D_RIGHT_OUTER, FeaturePoints.BROW_3D_RIGHT_TOP_OUTER, FeaturePoints.BROW_3D_RIGHT_TOP_MIDDLE, FeaturePoints.BROW_3D_RIGHT_TOP_INNER, FeaturePoints.BROW_3D_RIGHT_INNER, FeaturePoints.BROW_3D_RIGHT_BOTTOM, FeaturePoints.BROW_3D_LEFT_OUTER, FeaturePoints.BROW_3D_LEFT_TOP_OUTER, FeaturePoints.BROW_3D_LEFT_TOP_MIDDLE, FeaturePoints.BROW_3D_LEFT_TOP_INNER, FeaturePoints.BROW_3D_LEFT_INNER, FeaturePoints.BROW_3D_LEFT_BOTTOM, FeaturePoints.FOREHEAD_LEFT, FeaturePoints.FOREHEAD_MIDDLE, FeaturePoints.FOREHEAD_RIGHT});
    }

    /**
     * Copies values(), so the list has all 64 constants in declaration order. That includes the
     * four that no other list here uses: MOUTH_BOTTOM_LIP_2, MOUTH_CENTER, RIGHT_EYEBROW_BOTTOM
     * and LEFT_EYEBROW_BOTTOM.
     */
    public static List<FeaturePoints> getAllPoints() {
        return Lists.newArrayList(FeaturePoints.values());
    }

    /**
     * Twelve constants with no fields or methods; no method in this class maps any of them to a
     * point list.
     */
    public enum FeatureSets {
        SKIN_SET,
        RESHAPE_SET,
        PIMPLE_SET,
        EYE_SET,
        CONTOUR_NOSE_SET,
        MOUTH_SET,
        EYEBROW_SET,
        LOOK_SET,
        FACE_TATTOO_SET,
        HAIR_SET,
        EYE_FEATURE_SET,
        ACCESSORY_SET
    }

    /**
     * Declaration order fixes each constant's ordinal and the order of getAllPoints. Inserting or
     * reordering constants shifts both, which matters to any caller that stores or compares
     * ordinals. Per eye the order is center, left, top, right, bottom.
     */
    public enum FeaturePoints {
        LEFT_EYE_CENTER,
        LEFT_EYE_LEFT,
        LEFT_EYE_TOP,
        LEFT_EYE_RIGHT,
        LEFT_EYE_BOTTOM,
        RIGHT_EYE_CENTER,
        RIGHT_EYE_LEFT,
        RIGHT_EYE_TOP,
        RIGHT_EYE_RIGHT,
        RIGHT_EYE_BOTTOM,
        NOSE_TOP,
        NOSE_RIGHT,
        NOSE_BOTTOM,
        NOSE_LEFT,
        NOSE_BRIDGE_TOP,
        LEFT_SHAPE_TOP,
        LEFT_SHAPE_BOTTOM,
        RIGHT_SHAPE_TOP,
        RIGHT_SHAPE_BOTTOM,
        LEFT_EAR_TOP,
        LEFT_EAR_BOTTOM,
        RIGHT_EAR_TOP,
        RIGHT_EAR_BOTTOM,
        CHIN_CENTER,
        MOUTH_LEFT_CORNER,
        MOUTH_RIGHT_CORNER,
        MOUTH_TOP_LIP_1,
        MOUTH_TOP_LIP_2,
        MOUTH_BOTTOM_LIP_1,
        MOUTH_BOTTOM_LIP_2,
        MOUTH_INTERP_TOP_LEFT,
        MOUTH_INTERP_TOP_RIGHT,
        MOUTH_INTERP_BOTTOM_LEFT,
        MOUTH_INTERP_BOTTOM_RIGHT,
        MOUTH_INTERP_LOWER_RIGHT,
        MOUTH_INTERP_LOWER_LEFT,
        MOUTH_INTERP_UPPER_RIGHT,
        MOUTH_INTERP_UPPER_LEFT,
        MOUTH_INTERP_INNER_RIGHT,
        MOUTH_INTERP_INNER_LEFT,
        /**
         * Appears only in getAllPoints; none of the region or face lists include it.
         */
        MOUTH_CENTER,
        RIGHT_EYEBROW_LEFT,
        RIGHT_EYEBROW_TOP,
        RIGHT_EYEBROW_RIGHT,
        RIGHT_EYEBROW_BOTTOM,
        LEFT_EYEBROW_LEFT,
        LEFT_EYEBROW_TOP,
        LEFT_EYEBROW_RIGHT,
        LEFT_EYEBROW_BOTTOM,
        BROW_3D_RIGHT_OUTER,
        BROW_3D_RIGHT_TOP_OUTER,
        BROW_3D_RIGHT_TOP_MIDDLE,
        BROW_3D_RIGHT_TOP_INNER,
        BROW_3D_RIGHT_INNER,
        BROW_3D_RIGHT_BOTTOM,
        BROW_3D_LEFT_OUTER,
        BROW_3D_LEFT_TOP_OUTER,
        BROW_3D_LEFT_TOP_MIDDLE,
        BROW_3D_LEFT_TOP_INNER,
        BROW_3D_LEFT_INNER,
        BROW_3D_LEFT_BOTTOM,
        FOREHEAD_MIDDLE,
        FOREHEAD_LEFT,
        FOREHEAD_RIGHT
    }
}
