package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DevelopSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter.ExportMode;
import android.graphics.Bitmap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's image store, by image id: the image as it was put (the original) and the image
 * shown now (the original, or the beautifier's result set as the source buffer).
 */
public class ViewEngine {
    /** Drops what the engine keeps for the id. */
    public void clearCache(long imageId) {
        clearImage(imageId);
    }

    public void clearImage(long imageId) {
        images.remove(imageId);
        originals.remove(imageId);
    }

    /** The image kept for the id (null when none); the engine keeps it, callers do not release it. */
    public ViewEngineImage getCachedBuffer(long imageId) {
        return images.get(imageId);
    }

    /** The engine keeps no hair-dye mask of its own: none for any id. */
    public HairDyeMask getHairDyeMask(long imageId) {
        return null;
    }

    public ViewEngineImage getImage(long imageId) {
        return images.get(imageId);
    }

    /** A copy of the id's image at the scale (null when none); the caller releases it. */
    public ViewEngineImage getImage(long imageId, double scale, Object options) {
        return getScaledImage(imageId, scale, options);
    }

    /** A copy of the id's original (the image as put, before any result) at the scale; the caller releases it. */
    public ViewEngineImage getImageBuffer(long imageId, double scale, DevelopSetting setting, Object options) {
        return scaled(originals.get(imageId), scale);
    }

    public static ViewEngine getInstance() {
        return INSTANCE;
    }

    /** A copy of the id's original at full size (null when none); the caller releases it. */
    public ViewEngineImage getOriginalBuffer(long imageId) {
        return scaled(originals.get(imageId), 1.0);
    }

    /** A copy of the id's image at the scale (null when none); the caller releases it. */
    public ViewEngineImage getScaledImage(long imageId, double scale, Object options) {
        return scaled(images.get(imageId), scale);
    }

    public ViewEngineImage getSourceBuffer(long imageId, double scale, Object options) {
        return getScaledImage(imageId, scale, options);
    }

    /** Keeps the image as the id's original and as the image shown. */
    public void putImage(long imageId, ViewEngineImage image) {
        originals.put(imageId, image);
        images.put(imageId, image);
    }

    public void releaseCache(long imageId) {
        clearImage(imageId);
    }

    public void removeImage(long imageId, boolean keepOriginal) {
        if (keepOriginal) {
            images.remove(imageId);
            return;
        }
        clearImage(imageId);
    }

    /** A copy of the image scaled by the factor (null when it has no pixels); the caller releases it. */
    public ViewEngineImage scaleImage(ViewEngineImage image, float scale) {
        return scaled(image, scale);
    }

    public void setExportMode(long imageId, ExportMode mode) {
        exportModes.put(imageId, mode);
    }

    public ExportMode getExportMode(long imageId) {
        return exportModes.get(imageId);
    }

    private final Map<Long, ViewEngineImage> images = new ConcurrentHashMap<>();
    private final Map<Long, ViewEngineImage> originals = new ConcurrentHashMap<>();
    private final Map<Long, ExportMode> exportModes = new ConcurrentHashMap<>();
    /** The image shown for the id from now on (a result or a restored session image); its original stays. */
    public void setSourceBuffer(long imageId, ViewEngineImage image) {
        if (image == null) {
            throw new IllegalArgumentException("no source buffer for " + imageId);
        }
        images.put(imageId, image);
    }
    /** A page of the id starts afresh: the engine drops what it kept for it. */
    public void showPage(long imageId) {
        clearImage(imageId);
    }

    private static ViewEngineImage scaled(ViewEngineImage image, double scale) {
        if (image == null || image.toBitmap() == null) {
            return null;
        }
        Bitmap source = image.toBitmap();
        return new ViewEngineImage(Bitmap.createScaledBitmap(source,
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
        public static boolean isValid(Long imageId) {
            return imageId != null && SessionIds.isSessionId(imageId);
        }
    }
    public static class ImageIds {
        /** The engine's own images are temporary: they are not photos of the media store. */
        public static boolean isTemporary(long imageId) {
            return SessionIds.isSessionId(imageId);
        }
    }
    public static class SessionIds {
        public static boolean isSessionId(long imageId) {
            return imageId < -1L;
        }
    }
}
