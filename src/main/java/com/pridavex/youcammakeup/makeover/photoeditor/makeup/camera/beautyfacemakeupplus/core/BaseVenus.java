package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import com.cyberlink.youcammakeup.jniproxy.FeaturePoints;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.StringVector;
import android.graphics.PointF;
import com.cyberlink.youcammakeup.jniproxy.ShadeFinderMode;
import com.cyberlink.youcammakeup.jniproxy.VenusSetting;
import com.pf.ymk.engine.ShadeFinderResult;

public class BaseVenus {
    /** The versions of the models the engine is built with; each is the file name of its model in the app's assets/model/. */
    public boolean getAcneDetectionModelVersion(StringVector versions) {
        versions.add("acne_seg_init_net_1.bin");
        versions.add("acne_level_init_net_1.bin");
        return true;
    }

    public boolean getHairColorModelVersion(StringVector versions) {
        versions.add("seg_init_net_1_android.bin");
        return true;
    }

    public int getInternalModelVersion(StringVector versions) {
        versions.add("YMK_Davinci_1.cade");
        versions.add("YMK_Venus_1.regressor");
        versions.add("YMK_Classifier_1.classifier");
        return 0;
    }

    /**
     * Renders the makeup of the options (a VenusSetting) into the destination (a copy of the
     * source); the engine is not here, so the copy is handed back unchanged and the options are
     * kept as the last ones rendered.
     */
    public Boolean getMakeupImage(NativeImage source, NativeImage destination, Object options) {
        renderedSetting = options;
        return true;
    }

    private Object renderedSetting;

    /** The options of the last render (null before the first). */
    public Object getRenderedSetting() {
        return renderedSetting;
    }

    public int getMakeupImageProgress() {
        return 0;
    }

    public boolean resetMakeupImageProgress() {
        return false;
    }

    public void resetState() {
    }

    /** The engine is not here: nothing to start or free. */
    public void initialize() {
    }

    public void release() {
    }

    public void restoreHairDyeMask(NativeImage image) {
    }

    /** Aligns the feature points to the eye edit centres (the engine is not here: the points stay as they are). */
    public boolean alignFeaturePoints(NativeImage image, VenusSetting setting, PointF left, PointF right) {
        return false;
    }

    public boolean setAcneDetectionModelPaths(String segmentationModelPath, String levelModelPath) {
        return false;
    }

    /** Takes the face (rectangle, feature points, braids) for the next render. */
    public boolean setFaceData(NativeImage image, Object faceRect, FeaturePoints featurePoints, Object leftBraid, Object rightBraid) {
        return true;
    }

    public boolean setHairDyeLiveModelPaths(String hairDyeLiveModelPaths) {
        this.hairDyeLiveModelPaths = hairDyeLiveModelPaths;
        return true;
    }

    public boolean setHairDyeModelPaths(String hairDyeModelPaths) {
        return false;
    }

    public void setInternalModelPaths(String davinciModelPath, String regressorModelPath, String classifierModelPath) {
    }

    private String hairDyeLiveModelPaths;
    private String hairDyeModelPaths;
    private ShadeFinderMode shadeFinderMode;

    /** The shade finder's mode for the next match. */
    public void setShadeFinderMode(ShadeFinderMode mode) {
        shadeFinderMode = mode;
    }

    /**
     * Orders the palettes (debug.shadefinder.PaletteData) by how well they match the skin colours.
     * The shade-finder engine is not here: no match is made and false (failure) is answered.
     */
    public boolean shadeFinderMatch(int sortType, int[] colors, Object[] palettes) {
        return false;
    }

    /** Finds the neighbour shades of the colours (the engine is not here: false, result untouched). */
    public boolean shadeFinderNeighbors(int[] colors, int neighborCount, ShadeFinderResult result) {
        return false;
    }

    public static class SetInternalModelPaths {
    }
}
