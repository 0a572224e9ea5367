/*
 * Builds a YMK_Detail_Page event, version 2, holding the operation's lower-case name. Builder adds
 * the product's SKU and item guids, and each is left out when it is null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Operations on the look detail page.
 */
public class YMKDetailPageEvent extends SimpleEvent {
    public enum Operation { SHOW, BACK, TUTORIAL, SHARE_LOOK, PURCHASE_ALL, PURCHASE, MORE_INFO }

    YMKDetailPageEvent(Operation operation) {
        super("YMK_Detail_Page", "2");
        put("operation", operation);
    }

    /**
     * This is the only public way to make the event; its setters return the builder itself, ready
     * to send.
     */
    public static class Builder extends YMKDetailPageEvent {
        public Builder(Operation operation) {
            super(operation);
        }

        /** The product's SKU guid. */
        public Builder setSkuGuid(String skuGuid) {
            put("skuguid", skuGuid);
            return this;
        }

        /** The product item's guid. */
        public Builder setItemGuid(String itemGuid) {
            put("itemguid", itemGuid);
            return this;
        }
    }
}
