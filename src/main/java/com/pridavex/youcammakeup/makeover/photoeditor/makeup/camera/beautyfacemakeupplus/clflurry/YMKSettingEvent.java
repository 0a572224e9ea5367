/*
 * Builds settings page events carrying only the operation, with SHOW as the one value. Builder is
 * the public way to construct the event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The settings pages.
 */
public class YMKSettingEvent extends SimpleEvent {
    public enum Operation { SHOW }

    YMKSettingEvent(Operation operation) {
        super("YMK_Setting", "1");
        put("operation", operation);
    }

    public static class Builder extends YMKSettingEvent {
        public Builder(Operation operation) {
            super(operation);
        }
    }
}
