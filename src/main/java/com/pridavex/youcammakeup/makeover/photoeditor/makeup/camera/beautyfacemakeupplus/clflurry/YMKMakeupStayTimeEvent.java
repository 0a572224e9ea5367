package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * How long the user stayed in the makeup camera, sent when it is left.
 */
public class YMKMakeupStayTimeEvent extends SimpleEvent {
    public enum Button { BACK }

    /** Set when the camera starts (System.nanoTime); the stay time is measured from it. */
    public static volatile long enterNanos = System.nanoTime();

    public YMKMakeupStayTimeEvent(Button button) {
        super("YMK_Makeup_Stay_Time", "1");
        put("button", button);
        put("stay_time", formatMillis(System.nanoTime() - enterNanos));
        enterNanos = System.nanoTime();
    }
}
