/*
 * Builds face picker events carrying only the operation. Builder adds no fields; it is the public
 * way to construct the event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The face picker of a photo with several faces.
 */
public class YMKSelectFaceEvent extends SimpleEvent {
    public enum Operation { SHOW, CONFIRM, CANCEL, ADD_FACE_ICON, CLICK_TO_ADD_FACE }

    YMKSelectFaceEvent(Operation operation) {
        super("YMK_Select_Face", "1");
        put("operation", operation);
    }

    public static class Builder extends YMKSelectFaceEvent {
        public Builder(Operation operation) {
            super(operation);
        }
    }
}
