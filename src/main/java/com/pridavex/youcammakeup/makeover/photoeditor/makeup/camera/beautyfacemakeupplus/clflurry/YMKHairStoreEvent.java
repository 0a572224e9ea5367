/*
 * Reports that the hair store was opened. The constructor is private, so send is the only entry:
 * it builds the event with the given source and sends it at once.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The hair (wig) store was opened.
 */
public class YMKHairStoreEvent extends SimpleEvent {
    public enum Source { FEATURE_ROOM }

    private YMKHairStoreEvent(Source source) {
        super("YMK_Hair_Store", "1");
        put("source", source);
    }

    public static void send(Source source) {
        new YMKHairStoreEvent(source).send();
    }
}
