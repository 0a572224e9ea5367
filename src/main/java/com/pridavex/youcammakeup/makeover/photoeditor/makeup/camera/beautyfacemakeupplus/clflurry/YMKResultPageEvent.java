package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The result page after capture: shown, left, its buttons and the community cards and posts.
 */
public class YMKResultPageEvent extends SimpleEvent {
    public enum Operation {
        SHOW, LEAVE, HOME, CAMERA, SHARE, YCP_INSTALL, YCP_USE, YCN_INSTALL, YCN_USE, CLOUD_ALBUM,
        SHARE_TO_SOCIAL, BC_TARGET_ACTION, BC_FEATURE_ACTION_1, BC_FEATURE_ACTION_2, BC_TRENDING, POST_SHOW,
        POST_CLICK
    }

    /** When the page was shown (System.nanoTime); the stay time is measured from it. */
    public static volatile long startNanos;
    private static volatile boolean active = true;

    /** A card or label was shown. */
    public YMKResultPageEvent(Operation operation) {
        this(operation, true);
    }

    /** A button was used (or the page shown); show tells whether it was only shown. */
    public YMKResultPageEvent(Operation operation, boolean show) {
        super("YMK_Result_Page", "4");
        put("operation", operation);
        put("show", yesNo(show));
        put("active", yesNo(active));
        if (operation == Operation.LEAVE && startNanos > 0) {
            put("stay_time", formatMillis(System.nanoTime() - startNanos));
        }
    }

    /** A post of a card was shown or clicked. */
    public YMKResultPageEvent(Operation card, Operation postOperation, long postId) {
        this(card, false);
        put("post_operation", postOperation);
        put("post_id", postId);
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
