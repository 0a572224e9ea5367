/*
 * Keeps hair-dye masks and thumbnails as files under two directories in the app storage path, and
 * tracks recently written paths in two static native string vectors. createMaskFile writes masks
 * under random UUID names, and pushMask records them, keeping only the newest. Thumbnails are
 * saved under names built from a SKU or colour key plus a dye mode; pushThumb tracks their paths
 * until trimThumbHistory deletes older ones. clearHairDye and resetHairDye wipe the mask directory
 * and both histories. All state is static and nothing here is synchronized.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyberlink.youcammakeup.jniproxy.StringVector;
import com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.PaintFactory;

import java.io.File;
import java.util.UUID;

public class HairDyeFileCache {
    /**
     * Holds at most one entry, because pushMask clears it before adding.
     */
    private static StringVector maskHistory = new StringVector();
    /**
     * Ordered oldest to newest, so the last entry is the latest thumbnail.
     */
    private static StringVector thumbHistory = new StringVector();
    private static final String maskDir = Globals.getStoragePath() + "/hairDyeMask";
    private static final String thumbDir = Globals.getStoragePath() + "/hairDyeThumb";

    static {
        // Creates both directories when the class is first loaded, so Globals.getStoragePath()
        // must already work at that point.
        ensureDirectories();
    }

    private static void ensureDirectories() {
        new File(maskDir).mkdirs();
        new File(thumbDir).mkdirs();
    }

    private static boolean isMaskHistoryEmpty() {
        return maskHistory.isEmpty();
    }

    private static boolean isThumbHistoryEmpty() {
        return thumbHistory.isEmpty();
    }

    /**
     * Returns an empty string rather than null when no mask has been pushed.
     */
    static String getLatestMaskPath() {
        if (isMaskHistoryEmpty()) {
            return "";
        }
        return maskHistory.get(0);
    }

    static String getLatestThumbPath() {
        if (isThumbHistoryEmpty()) {
            return "";
        }
        return thumbHistory.get((int) (thumbHistory.size() - 1));
    }

    private static String generateMaskPath() {
        return maskDir + "/" + UUID.randomUUID();
    }

    /**
     * Recreates the directories first if the mask directory is gone, as it is after clearHairDye.
     * The new path is returned but not recorded; pass it to pushMask to make it the latest mask.
     */
    static String createMaskFile(ViewEngineImage viewEngineImage) {
        if (!new File(maskDir).exists()) {
            ensureDirectories();
        }
        String newMaskPath = generateMaskPath();
        viewEngineImage.getNativeImage().saveToFile(newMaskPath);
        return newMaskPath;
    }

    static void pushMask(String path) {
        maskHistory.clear();
        maskHistory.add(path);
    }

    static void pushThumb(String path) {
        thumbHistory.add(path);
    }

    /**
     * Overwrites any existing thumbnail for the same SKU and dye mode, since the file name depends
     * only on those two.
     */
    static void saveThumb(String skuId, UIHairDyeMode dyeMode, Bitmap thumbBM) {
        String newThumbPath = thumbPath(skuId, dyeMode);
        if (!new File(thumbDir).exists()) {
            ensureDirectories();
        }
        PaintFactory.saveBitmap(thumbBM, Bitmap.CompressFormat.JPEG, newThumbPath);
    }

    private static String thumbPath(String skuId, UIHairDyeMode dyeMode) {
        return thumbDir + "/" + skuId + "_" + dyeMode.name();
    }

    /**
     * skuId must not be null; an empty one yields null without touching the disk.
     */
    public static String findThumbPath(String skuId, UIHairDyeMode dyeMode) {
        if (skuId.isEmpty()) {
            return null;
        }
        if (HairDyeFileCache.thumbExists(skuId, dyeMode)) {
            return thumbPath(skuId, dyeMode);
        }
        return null;
    }

    /** The cached thumbnail of a hair colour (by its colour id) in a dye mode; null when not cached (a colour with no dye mode has none). */
    public static String findThumbPath(int colorId, UIHairDyeMode dyeMode) {
        return dyeMode == null ? null : findThumbPath(String.valueOf(colorId), dyeMode);
    }

    /** The cached thumbnail of a hair colour at an intensity; null when not cached. */
    public static String findThumbPath(int color, int intensity) {
        // For color 0xFF112233 and intensity 50 the name is color_ff112233_50: the hex is
        // zero-padded to eight lowercase digits, and Locale.US keeps the digits ASCII.
        return existingThumb(String.format(java.util.Locale.US, "color_%08x_%d", color, intensity));
    }

    /** The cached thumbnail file a hair colour's data names; null when not cached. */
    public static String findThumbPath(String colorGuid, String thumbnail) {
        if (colorGuid == null || colorGuid.isEmpty() || thumbnail == null || thumbnail.isEmpty()) {
            return null;
        }
        // Only the last path segment of thumbnail is used: guid g1 with thumbnail a/b/c.jpg looks
        // for g1_c.jpg in the thumbnail directory.
        return existingThumb(colorGuid + "_" + new File(thumbnail).getName());
    }

    private static String existingThumb(String name) {
        String path = thumbDir + "/" + name;
        return new File(path).exists() ? path : null;
    }

    static boolean thumbExists(String skuId, UIHairDyeMode dyeMode) {
        String filePath = thumbPath(skuId, dyeMode);
        return new File(filePath).exists();
    }

    /**
     * With history [a, b, c], reserveLatest true deletes a and b and leaves [c]; false deletes all
     * three files and leaves the history empty.
     */
    public static void trimThumbHistory(boolean reserveLatest) {
        String path = null;
        if (reserveLatest) {
            path = getLatestThumbPath();
            StringVector newThumbSet = new StringVector();
            // The loop stops before the last index, so the latest file is never deleted here; an
            // empty history runs no iterations.
            for (int i = 0; i < thumbHistory.size() - 1; i++) {
                newThumbSet.add(thumbHistory.get(i));
            }
            deleteFiles(newThumbSet);
            newThumbSet.clear();
        } else {
            deleteFiles(thumbHistory);
        }
        thumbHistory.clear();
        // The latest path is put back only when one existed; an empty history stays empty.
        if (!TextUtils.isEmpty(path) && reserveLatest) {
            thumbHistory = new StringVector();
            thumbHistory.add(path);
        }
    }

    public static void resetHairDye() {
        clearHairDye();
        ensureDirectories();
    }

    /**
     * Only the mask directory is deleted. Thumbnail files stay on disk, though their history is
     * forgotten.
     */
    public static void clearHairDye() {
        FileUtils2.delete(new File(maskDir));
        maskHistory.clear();
        thumbHistory.clear();
    }

    /**
     * A null set and null entries are skipped.
     */
    private static void deleteFiles(StringVector FileSet) {
        if (FileSet != null) {
            for (int i = 0; i < FileSet.size(); i++) {
                if (FileSet.get(i) != null) {
                    FileUtils2.delete(new File(FileSet.get(i)));
                }
            }
        }
    }
}
