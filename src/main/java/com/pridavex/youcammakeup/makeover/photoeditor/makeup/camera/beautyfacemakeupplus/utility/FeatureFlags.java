package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

/**
 * The app's feature switches for the live camera. The values are the release configuration.
 */
public final class FeatureFlags {
    /** The renderer keeps hair mode itself; while off, the hair panels switch it on and off. */
    private static final boolean RENDERER_HAIR_MODE = false;
    private static final boolean FACE_RESHAPE_BEAUTY_LEVEL = true;

    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        return RENDERER_HAIR_MODE;
    }

    /** The camera's reshape button offers beauty levels (shown in every camera mode). */
    public static boolean supportFaceReshapeBeautyLevel() {
        return FACE_RESHAPE_BEAUTY_LEVEL;
    }

    /** Switches of the SKU panels. */
    public static final class SKU {
        private static final boolean SKU_COLOR = true;

        private SKU() {
        }

        /** Effects use the SKU palette's own colors (else the base colors). */
        public static boolean isSkuColorEnabled() {
            return SKU_COLOR;
        }

        /** Previews use the SKU palette's own colors (else the base colors). */
        public static boolean isSkuColorPreviewEnabled() {
            return SKU_COLOR;
        }
    }
}
