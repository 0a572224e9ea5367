package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * A photo was shared to an app, from the page set as source.
 */
public class YMKShareToEvent extends SimpleEvent {
    public enum Operation { SHARE }

    public enum Source { RESULT_PAGE, BEFORE_AFTER }

    private static volatile Source source = Source.RESULT_PAGE;

    public YMKShareToEvent(Operation operation, String target) {
        super("YMK_Share_To", "2");
        put("operation", operation);
        put("share_to", target);
        put("source", source);
    }

    public static void setSource(Source newSource) {
        source = newSource;
    }
}
