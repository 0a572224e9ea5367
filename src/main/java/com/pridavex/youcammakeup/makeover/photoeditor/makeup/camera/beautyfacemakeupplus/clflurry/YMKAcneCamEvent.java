package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Operations on the acne camera, with whether the camera was in front at the time.
 */
public class YMKAcneCamEvent extends SimpleEvent {
    private static volatile boolean active;

    private YMKAcneCamEvent(String operation) {
        super("YMK_Acne_Cam", "1");
        put("operation", operation);
        put("active", yesNo(active));
    }

    public static YMKAcneCamEvent operation(String operation) {
        return new YMKAcneCamEvent(operation);
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
