package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import com.cyberlink.youcammakeup.jniproxy.FeaturePoints;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.StringVector;
import android.support.v4.graphics.ColorUtils;
import android.graphics.PointF;
import com.cyberlink.youcammakeup.jniproxy.ShadeFinderMode;
import com.cyberlink.youcammakeup.jniproxy.VenusSetting;
import com.pf.ymk.engine.ShadeFinderResult;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.shadefinder.PaletteData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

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
     * Orders the palettes (debug.shadefinder.PaletteData, one a colour of colors) by how close
     * they come to the measured skin colour: each gets its distance (the CIE76 colour difference,
     * in Lab) and its order (0 the nearest), written into it as the engine does.
     */
    public boolean shadeFinderMatch(int skinColor, int[] colors, Object[] palettes) {
        if (colors.length != palettes.length) {
            return false;
        }
        final double[] skin = toLab(skinColor);
        final Integer[] ranked = new Integer[colors.length];
        final float[] distances = new float[colors.length];
        for (int i = 0; i < colors.length; ++i) {
            ranked[i] = i;
            distances[i] = (float) ColorUtils.distanceEuclidean(skin, toLab(colors[i]));
        }
        Arrays.sort(ranked, Comparator.comparingDouble(i -> distances[i]));
        try {
            final Field order = PaletteData.class.getDeclaredField("order");
            order.setAccessible(true);
            for (int rank = 0; rank < ranked.length; ++rank) {
                final PaletteData palette = (PaletteData) palettes[ranked[rank]];
                palette.setDistance(distances[ranked[rank]]);
                order.setInt(palette, rank);
            }
        } catch (ReflectiveOperationException e) {
            return false;
        }
        return true;
    }

    /**
     * Finds the neighbour shades of the first colour (the best match) among the others: the
     * nearest lighter, darker, warmer (more yellow) and cooler one, each by index into colors with
     * its colour difference; a colour counts as lighter or darker where its lightness differs more
     * than its warmth.
     */
    public boolean shadeFinderNeighbors(int[] colors, int neighborCount, ShadeFinderResult result) {
        if (colors.length == 0) {
            return false;
        }
        final double[] best = toLab(colors[0]);
        final float[] nearest = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        final int[] found = {-1, -1, -1, -1};
        for (int i = 1; i < colors.length; ++i) {
            final double[] lab = toLab(colors[i]);
            final double lightness = lab[0] - best[0];
            final double warmth = lab[2] - best[2];
            final int side = Math.abs(lightness) >= Math.abs(warmth) ? (lightness > 0 ? 0 : 1) : (warmth > 0 ? 2 : 3);
            final float distance = (float) ColorUtils.distanceEuclidean(best, lab);
            if (distance < nearest[side]) {
                nearest[side] = distance;
                found[side] = i;
            }
        }
        result.lighter_item_index = found[0];
        result.lighter_item_delta_e = nearest[0];
        result.darker_item_index = found[1];
        result.darker_item_delta_e = nearest[1];
        result.warmer_item_index = found[2];
        result.warmer_item_delta_e = nearest[2];
        result.cooler_item_index = found[3];
        result.cooler_item_delta_e = nearest[3];
        return true;
    }

    /** An sRGB colour in CIE Lab (D65 white). */
    private static double[] toLab(int color) {
        final double[] lab = new double[3];
        ColorUtils.colorToLAB(color, lab);
        return lab;
    }

    public static class SetInternalModelPaths {
    }
}
