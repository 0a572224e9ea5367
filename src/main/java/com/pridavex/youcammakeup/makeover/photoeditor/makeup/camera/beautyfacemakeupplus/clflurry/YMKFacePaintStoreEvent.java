/*
 * Sends a YMK_FacePaint_Store event, version 1, right away with the source's lower-case name, so
 * FEATURE_ROOM becomes feature_room.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The face paint store was opened.
 */
public class YMKFacePaintStoreEvent extends SimpleEvent {
    public enum Source { FEATURE_ROOM }

    private YMKFacePaintStoreEvent(Source source) {
        super("YMK_FacePaint_Store", "1");
        put("source", source);
    }

    public static void send(Source source) {
        new YMKFacePaintStoreEvent(source).send();
    }
}
