package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DevelopSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter.ExportMode;

/**
 * The engine's image store, by image id: the image as it was put (the original) and the image
 * shown now (the original, or the beautifier's result set as the source buffer).
 */
public class ViewEngine {
    /** Drops what the engine keeps for the id. */
    public void clearCache(long p0) { clearImage(p0); }
    public void clearImage(long p0) { images.remove(p0); originals.remove(p0); }
    /** The image kept for the id (null when none); the engine keeps it, callers do not release it. */
    public ViewEngineImage getCachedBuffer(long p0) { return images.get(p0); }
    /** The engine keeps no hair-dye mask of its own: none for any id. */
    public HairDyeMask getHairDyeMask(long p0) { return null; }
    public ViewEngineImage getImage(long p0) { return images.get(p0); }
    /** A copy of the id's image at the scale (null when none); the caller releases it. */
    public ViewEngineImage getImage(long p0, double p1, Object p2) { return getScaledImage(p0, p1, p2); }
    /** A copy of the id's original (the image as put, before any result) at the scale; the caller releases it. */
    public ViewEngineImage getImageBuffer(long p0, double p1, DevelopSetting p2, Object p3) { return scaled(originals.get(p0), p1); }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine getInstance() { return INSTANCE; }
    /** A copy of the id's original at full size (null when none); the caller releases it. */
    public ViewEngineImage getOriginalBuffer(long p0) { return scaled(originals.get(p0), 1.0); }
    /** A copy of the id's image at the scale (null when none); the caller releases it. */
    public ViewEngineImage getScaledImage(long p0, double p1, Object p2) { return scaled(images.get(p0), p1); }
    public ViewEngineImage getSourceBuffer(long p0, double p1, Object p2) { return getScaledImage(p0, p1, p2); }
    /** Keeps the image as the id's original and as the image shown. */
    public void putImage(long p0, ViewEngineImage p1) { originals.put(p0, p1); images.put(p0, p1); }
    public void releaseCache(long p0) { clearImage(p0); }
    public void removeImage(long p0, boolean p1) { clearImage(p0); }
    /** A copy of the image scaled by the factor (null when it has no pixels); the caller releases it. */
    public ViewEngineImage scaleImage(ViewEngineImage p0, float p1) { return scaled(p0, p1); }
    public void setExportMode(long p0, ExportMode p1) { exportModes.put(p0, p1); }
    public ExportMode getExportMode(long p0) { return exportModes.get(p0); }
    private final java.util.Map<Long, ViewEngineImage> images = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<Long, ViewEngineImage> originals = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<Long, ExportMode> exportModes = new java.util.concurrent.ConcurrentHashMap<>();
    /** The image shown for the id from now on (a result or a restored session image); its original stays. */
    public void setSourceBuffer(long p0, ViewEngineImage p1) {
        if (p1 == null) {
            throw new IllegalArgumentException("no source buffer for " + p0);
        }
        images.put(p0, p1);
    }
    /** A page of the id starts afresh: the engine drops what it kept for it. */
    public void showPage(long p0) { clearImage(p0); }
    private static ViewEngineImage scaled(ViewEngineImage image, double scale) {
        if (image == null || image.toBitmap() == null) {
            return null;
        }
        android.graphics.Bitmap source = image.toBitmap();
        return new ViewEngineImage(android.graphics.Bitmap.createScaledBitmap(source,
                Math.max(1, (int) Math.round(source.getWidth() * scale)), Math.max(1, (int) Math.round(source.getHeight() * scale)), true));
    }
    private static final ViewEngine INSTANCE = new ViewEngine();
    /** A photo's hair-dye mask: the mask bytes and the size of the mask image. */
    public static class HairDyeMask {
        public byte[] data;
        public MaskImage image;
        public static class MaskImage {
            public long width;
            public long height;
        }
    }
    /** The engine's own images (camera, events, consultation, cache) have ids below -1; -1 is no image and photos of the media store are 0 and up. */
    public static class IdChecker {
        public static boolean isValid(Long p0) { return p0 != null && SessionIds.isSessionId(p0); }
    }
    public static class ImageIds {
        /** The engine's own images are temporary: they are not photos of the media store. */
        public static boolean isTemporary(long p0) { return SessionIds.isSessionId(p0); }
    }
    public static class SessionIds {
        public static boolean isSessionId(long p0) { return p0 < -1L; }
    }
}
