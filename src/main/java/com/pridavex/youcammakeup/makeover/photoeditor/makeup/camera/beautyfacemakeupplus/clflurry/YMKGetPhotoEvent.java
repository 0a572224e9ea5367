package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The get-photo card of the share page: shown, and used to share, send, print or show a QR code.
 */
public class YMKGetPhotoEvent extends SimpleEvent {
    public enum Type { CARD_SHOW, CARD_USED, QRCODE_SHOW }

    public enum Operation { SHARE, SEND, PRINT, QRCODE_SHOW }

    YMKGetPhotoEvent(Type type) {
        super("YMK_Get_Photo", "1");
        put("type", type);
    }

    public static class Builder extends YMKGetPhotoEvent {
        public Builder(Type type) {
            super(type);
        }

        public Builder setItemGuid(String guid) {
            put("item_guid", guid);
            return this;
        }

        public Builder setOperation(Operation operation) {
            put("operation", operation);
            return this;
        }

        public Builder setMedia(String media) {
            put("media", media);
            return this;
        }
    }
}
