/*
 * Builds photo picker events from an operation and a page. SelectPhotoEventBuilder adds banner,
 * banner-shown and ad type fields, and each setter returns the builder for chaining. Builder is a
 * second name for the same builder and adds nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The photo picker pages (photos, albums): shown, left, the live camera and its banners and ads.
 */
public class YMKSelectPhotoEvent extends SimpleEvent {
    public enum Operation { SHOW, LEAVE, LIVE_CAM, AD_SHOW }

    public enum Page { SELECT_PHOTO, ALBUM, NONE }

    public enum Banner { LOCATION, CLOUDALBUM }

    YMKSelectPhotoEvent(Operation operation, Page page) {
        super("YMK_Select_Photo", "3");
        put("operation", operation);
        // Page.NONE adds no page field at all. For example, an AD_SHOW event with Page.NONE
        // carries only the operation plus whatever fields the setters add.
        if (page != Page.NONE) {
            put("page", page);
        }
    }

    public static class SelectPhotoEventBuilder extends YMKSelectPhotoEvent {
        public SelectPhotoEventBuilder(Operation operation, Page page) {
            super(operation, page);
        }

        public SelectPhotoEventBuilder setBanner(Banner banner, Object location) {
            put("banner", banner);
            put("banner_location", location);
            return this;
        }

        public SelectPhotoEventBuilder setBannerShown() {
            // Calling this marks the banner as shown; if it is never called, the field is left
            // out.
            put("banner_show", yesNo(true));
            return this;
        }

        public SelectPhotoEventBuilder setAdType(String type) {
            put("ad_type", type);
            return this;
        }
    }

    public static class Builder extends SelectPhotoEventBuilder {
        public Builder(Operation operation, Page page) {
            super(operation, page);
        }
    }
}
