package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.config;

/**
 * Face and hair detection settings of the photo editor. {@link #a} is the setting in use;
 * {@link #D()} tells whether the hair mask is detected in full detail (the photo editor asks
 * for it, as the photo chooser's hair detection does).
 */
public final class FaceDetectConfig {
    public static final FaceDetectConfig a = new FaceDetectConfig(true);

    private final boolean detailedHairMask;

    private FaceDetectConfig(boolean detailedHairMask) {
        this.detailedHairMask = detailedHairMask;
    }

    public boolean D() {
        return detailedHairMask;
    }
}
