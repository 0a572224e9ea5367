/*
 * Records a click on, or a showing of, a SKU's promotion button as a
 * YMK_Click_FeatureRoom_Promotion_Button event, version 2. The builder fills a serializable Info,
 * which can be carried to the opened page and sent there with Info.send. The event says click only
 * if click() was called, and show otherwise.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.google.gson.Gson;
import com.pf.ymk.model.YMKFeatures;

import java.io.Serializable;

/**
 * A promotion button (purchase, free sample, more info) of a SKU was clicked. The click is carried
 * to the opened page as a serializable info, which sends the event there.
 */
public class YMKClickFeatureRoomPromotionButtonEvent extends SimpleEvent {
    public enum Page { LIVE_CAM, FEATURE_ROOM }

    /**
     * This field is shared by all events and read when each one is built, so an Info sent later
     * takes whichever page setPage or sendClick set last.
     */
    private static volatile Page page = Page.FEATURE_ROOM;

    private YMKClickFeatureRoomPromotionButtonEvent(Info info) {
        super("YMK_Click_FeatureRoom_Promotion_Button", "2");
        put("page", page);
        put("sku_guid", info.skuGuid);
        put("item_guid", info.itemGuid);
        put("button", info.button);
        put("feature", info.feature);
        put("operation", info.clicked ? "click" : "show");
    }

    public static void setPage(Page newPage) {
        page = newPage;
    }

    /** The promotion page was opened from the given page. */
    public static void sendClick(Page fromPage) {
        setPage(fromPage);
    }

    public static class Info implements Serializable {
        String skuGuid;
        String itemGuid;
        String button;
        String feature;
        boolean clicked;

        public String toJsonString() {
            return new Gson().toJson(this);
        }

        public void send() {
            new YMKClickFeatureRoomPromotionButtonEvent(this).send();
        }
    }

    public static class FeatureRoomPromotionEventBuilder {
        private final Info info = new Info();

        public FeatureRoomPromotionEventBuilder(String skuGuid, Object itemGuid, String button) {
            info.skuGuid = skuGuid;
            // The item id is kept as its string form, so Info holds only strings and a boolean and
            // can be serialized or turned into JSON.
            info.itemGuid = itemGuid == null ? null : String.valueOf(itemGuid);
            info.button = button;
        }

        public FeatureRoomPromotionEventBuilder setFeature(YMKFeatures.EventFeature feature) {
            info.feature = feature == null ? null : SimpleEvent.name(feature);
            return this;
        }

        public FeatureRoomPromotionEventBuilder click() {
            info.clicked = true;
            return this;
        }

        public Info build() {
            return info;
        }
    }
}
