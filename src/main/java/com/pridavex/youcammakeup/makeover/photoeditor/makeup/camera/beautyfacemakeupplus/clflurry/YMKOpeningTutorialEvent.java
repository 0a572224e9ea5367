package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The opening tutorial: shown and get-started, with the page the user was on.
 */
public class YMKOpeningTutorialEvent extends SimpleEvent {
    public enum Operation { SHOW, GET_STARTED }

    YMKOpeningTutorialEvent(Operation operation) {
        super("YMK_Opening_Tutorial", "1");
        put("operation", operation);
    }

    public static class Builder extends YMKOpeningTutorialEvent {
        public Builder(Operation operation) {
            super(operation);
        }

        public Builder setPage(int page) {
            put("page", page);
            return this;
        }
    }
}
