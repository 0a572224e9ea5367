package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Keeps the color effect picked in the selfie camera.
 */
public final class YMKSelfieCamEvent {
    private static volatile String effect;

    private YMKSelfieCamEvent() {
    }

    public static void setEffect(Object filterItem) {
        effect = filterItem == null ? null : String.valueOf(filterItem);
    }
}
