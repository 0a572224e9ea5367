package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The photo picker: shown, and the live camera or an album picked.
 */
public class YMKLivePhotoEvent extends SimpleEvent {
    public enum Operation { Show, LiveCam, Album }

    public YMKLivePhotoEvent(Operation operation) {
        super("YMK_Live_Photo", "1");
        put("operation", operation);
    }
}
