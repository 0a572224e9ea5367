/*
 * Builds launcher banner events from an operation. Each Builder setter adds one field and returns
 * the same builder, so calls can be chained before the event is sent.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Launcher banners: shown, slid or clicked, with the banner's id, ad unit and kind.
 */
public class YMKLauncherBannerEvent extends SimpleEvent {
    public enum Operation { SHOW, SLIP, CLICK }

    public enum BannerStatus { NOT_LIVE, IMAGE, VIDEO }

    YMKLauncherBannerEvent(Operation operation) {
        super("YMK_Launcher_Banner", "3");
        put("operation", operation);
    }

    public static class Builder extends YMKLauncherBannerEvent {
        public Builder(Operation operation) {
            super(operation);
        }

        public Builder setBannerId(Object id) {
            put("banner_id", id);
            return this;
        }

        public Builder setAdUnitId(String id) {
            put("ad_unit_id", id);
            return this;
        }

        public Builder setBannerStatus(BannerStatus status) {
            // The status is stored under the key "live", not under a key named after the status.
            put("live", status);
            return this;
        }

        public Builder setBanner(Object banner) {
            // Only the simple class name of the banner object is recorded, not the banner itself.
            // A null banner adds no "banner_type" entry.
            if (banner != null) {
                put("banner_type", banner.getClass().getSimpleName());
            }
            return this;
        }
    }
}
