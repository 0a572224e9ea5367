package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DevelopSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter.ExportMode;

public class ViewEngine {
    public Object clearCache(long p0) { return null; }
    public Object clearImage(long p0) { images.remove(p0); return null; }
    /** The image kept for the id (null when none); the engine keeps it, callers do not release it. */
    public ViewEngineImage getCachedBuffer(long p0) { return images.get(p0); }
    public HairDyeMask getHairDyeMask(long p0) { return null; }
    public ViewEngineImage getImage(Long p0, double p1, Object p2) { return null; }
    public ViewEngineImage getImage(long p0) { return images.get(p0); }
    public ViewEngineImage getImage(long p0, double p1, Object p2) { return null; }
    public ViewEngineImage getImageBuffer(long p0, double p1, DevelopSetting p2, Object p3) { return null; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine getInstance() { return INSTANCE; }
    public ViewEngineImage getOriginalBuffer(long p0) { return null; }
    /** A copy of the id's image at the scale (null when none); the caller releases it. */
    public ViewEngineImage getScaledImage(long p0, double p1, Object p2) {
        ViewEngineImage image = images.get(p0);
        if (image == null || image.toBitmap() == null) {
            return null;
        }
        android.graphics.Bitmap source = image.toBitmap();
        return new ViewEngineImage(android.graphics.Bitmap.createScaledBitmap(source,
                Math.max(1, (int) Math.round(source.getWidth() * p1)), Math.max(1, (int) Math.round(source.getHeight() * p1)), true));
    }
    public Object getSourceBuffer(long p0, double p1, Object p2) { return null; }
    public Object putImage(long p0, ViewEngineImage p1) { images.put(p0, p1); return null; }
    public Object releaseCache(long p0) { return null; }
    public Object removeImage(long p0, boolean p1) { images.remove(p0); return null; }
    public ViewEngineImage scaleImage(ViewEngineImage p0, float p1) { return null; }
    public Object setExportMode(long p0, ExportMode p1) { exportModes.put(p0, p1); return null; }
    public ExportMode getExportMode(long p0) { return exportModes.get(p0); }
    private final java.util.Map<Long, ViewEngineImage> images = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<Long, ExportMode> exportModes = new java.util.concurrent.ConcurrentHashMap<>();
    public Object setSourceBuffer(long p0, ViewEngineImage p1) { return null; }
    public Object showPage(long p0) { return null; }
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
    public static class IdChecker {
        public static boolean isValid(Long p0) { return false; }
    }
    public static class ImageIds {
        public static boolean isTemporary(long p0) { return false; }
    }
    public static class SessionIds {
        public static boolean isSessionId(long p0) { return false; }
    }
}
