/*
 * Reports an AI camera operation as a YMK_AI_Cam event; SNAP_POSTER, for example, is sent as
 * snap_poster.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Operations on the AI camera.
 */
public class YMKAiCamEvent extends SimpleEvent {
    public enum Operation { SHOW, SNAP_POSTER, SCAN_SUCCESS }

    public YMKAiCamEvent(Operation operation) {
        super("YMK_AI_Cam", "1");
        put("operation", operation);
    }
}
