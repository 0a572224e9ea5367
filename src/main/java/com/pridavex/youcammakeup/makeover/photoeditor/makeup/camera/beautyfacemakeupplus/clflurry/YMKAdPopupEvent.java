/*
 * Sends a YMK_Ad_Popup event with the operation show and the page as its lower-case enum name, so
 * LAUNCHER is sent as launcher.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The leave-ad popup was shown on a page.
 */
public class YMKAdPopupEvent extends SimpleEvent {
    public enum Page { LAUNCHER }

    private YMKAdPopupEvent(Page page, String operation) {
        super("YMK_Ad_Popup", "1");
        put("page", page);
        put("operation", operation);
    }

    public static void sendShowEvent(Page page) {
        new YMKAdPopupEvent(page, "show").send();
    }
}
