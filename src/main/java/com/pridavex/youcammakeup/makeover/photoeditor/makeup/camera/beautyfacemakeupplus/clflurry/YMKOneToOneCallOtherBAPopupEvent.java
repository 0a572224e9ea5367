/*
 * Builds events for the popup that offers another advisor. Builder is the public way to construct
 * the event, because the base constructor is package-private; brandId adds the brand and returns
 * the builder for chaining.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The popup offering another advisor of a brand.
 */
public class YMKOneToOneCallOtherBAPopupEvent extends SimpleEvent {
    public enum Operation { SHOW, CALL_NOW }

    YMKOneToOneCallOtherBAPopupEvent(Operation operation) {
        super("YMK_1to1_Call_Other_BA_Popup", "1");
        put("operation", operation);
    }

    public static class Builder extends YMKOneToOneCallOtherBAPopupEvent {
        public Builder(Operation operation) {
            super(operation);
        }

        public Builder brandId(String id) {
            put("brand_id", id);
            return this;
        }
    }
}
