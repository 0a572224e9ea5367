package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import com.cyberlink.youcammakeup.jniproxy.FeaturePoints;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.StringVector;

public class BaseVenus {
    /** The versions of the models the engine is built with; each is the file name of its model in the app's assets/model/. */
    public boolean getAcneDetectionModelVersion(StringVector p0) { p0.add("acne_seg_init_net_1.bin"); p0.add("acne_level_init_net_1.bin"); return true; }
    public boolean getHairColorModelVersion(StringVector p0) { p0.add("seg_init_net_1_android.bin"); return true; }
    public int getInternalModelVersion(StringVector p0) { p0.add("YMK_Davinci_1.cade"); p0.add("YMK_Venus_1.regressor"); p0.add("YMK_Classifier_1.classifier"); return 0; }
    /** Renders the makeup into the destination (a copy of the source); the engine is not here, so the copy is handed back unchanged. */
    public Boolean getMakeupImage(NativeImage p0, NativeImage p1, Object p2) { return true; }
    public int getMakeupImageProgress() { return 0; }
    public boolean resetMakeupImageProgress() { return false; }
    public void resetState() { }
    /** The engine is not here: nothing to start or free. */
    public void initialize() { }
    public void release() { }
    public void restoreHairDyeMask(NativeImage p0) { }
    /** Aligns the feature points to the eye edit centres (the engine is not here: the points stay as they are). */
    public boolean alignFeaturePoints(NativeImage image, com.cyberlink.youcammakeup.jniproxy.VenusSetting setting, android.graphics.PointF left, android.graphics.PointF right) { return false; }
    public boolean setAcneDetectionModelPaths(String p0, String p1) { return false; }
    /** Takes the face (rectangle, feature points, braids) for the next render. */
    public boolean setFaceData(NativeImage p0, Object p1, FeaturePoints p2, Object p3, Object p4) { return true; }
    public boolean setHairDyeLiveModelPaths(String p0) { fHairDyeLiveModelPaths = p0; return true; }
    public boolean setHairDyeModelPaths(String p0) { return false; }
    public void setInternalModelPaths(String p0, String p1, String p2) { }
    private String fHairDyeLiveModelPaths;
    private String fHairDyeModelPaths;
    private com.cyberlink.youcammakeup.jniproxy.ShadeFinderMode shadeFinderMode;

    /** The shade finder's mode for the next match. */
    public void setShadeFinderMode(com.cyberlink.youcammakeup.jniproxy.ShadeFinderMode mode) { shadeFinderMode = mode; }

    /**
     * Orders the palettes (debug.shadefinder.PaletteData) by how well they match the skin colours.
     * The shade-finder engine is not here: no match is made and false (failure) is answered.
     */
    public boolean shadeFinderMatch(int sortType, int[] colors, Object[] palettes) { return false; }

    /** Finds the neighbour shades of the colours (the engine is not here: false, result untouched). */
    public boolean shadeFinderNeighbors(int[] colors, int neighborCount, com.pf.ymk.engine.ShadeFinderResult result) { return false; }

    public static class SetInternalModelPaths {
    }
}
