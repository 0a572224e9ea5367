package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Operations on the before/after collage page; reports whether the user swiped between
 * collages.
 */
public class YMKBeforeAfterEvent extends SimpleEvent {
    public enum Operation { SHOW, BACK, HOME, SHARE, SAVE, PRINT, GET_QR_CODE, SWIPE }

    private static volatile boolean swiped;

    public YMKBeforeAfterEvent(Operation operation, String collageKey) {
        super("YMK_Before_After", "2");
        put("operation", operation);
        put("collage", collageKey);
        put("swipe", yesNo(swiped));
    }

    /** A swipe to the given collage. */
    public YMKBeforeAfterEvent(String collageKey) {
        this(Operation.SWIPE, collageKey);
    }

    public static void setSwiped(boolean isSwiped) {
        swiped = isSwiped;
    }
}
