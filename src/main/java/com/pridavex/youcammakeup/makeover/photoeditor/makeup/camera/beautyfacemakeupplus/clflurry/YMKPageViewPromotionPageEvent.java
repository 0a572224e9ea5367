/*
 * Builds the promotion-page view event from two static marks that all instances share:
 * getInitialId records a nanoTime start and getInitialSource flags a return via back.
 * setPageParams later turns the elapsed time and that flag into the event's parameters.
 * getInitialId has to run before setPageParams for the duration to mean anything.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKPageViewPromotionPageEvent extends BaseEvent {
    private static long startTime;
    // Set when the page is re-entered via back; consumed by the next event.
    private static boolean fromBack;

    public static void getInitialId() {
        startTime = System.nanoTime();
    }

    public static void getInitialSource() {
        fromBack = true;
    }

    public YMKPageViewPromotionPageEvent() {
        super("YMK_PageView_PromotionPage");
    }

    public YMKPageViewPromotionPageEvent setPageParams(String from, String source_id, String page_id, String sku_guid, String objectId) {
        Map<String, String> params = new HashMap<>();

        long start = System.nanoTime();
        long diff = start - startTime;
        // A zero or negative elapsed time returns the event with no parameters at all, not even
        // the source or item fields.
        if (diff <= 0) {
            return this;
        }

        String duration = formatMillis(diff);
        params.put("duration", duration);
        final String source;
        // The back flag overrides the caller's from value and is cleared here. For example, two
        // calls after one getInitialSource report "back" first and then from.
        if (fromBack) {
            fromBack = false;
            source = SourceType.BACK.getName();
        } else {
            source = from;
        }
        params.put("source_type", source);
        params.put("source_id", source_id);
        params.put("page_id", page_id);
        params.put("sku_guid", sku_guid);
        params.put("item_guid", objectId);
        addCommonParams(params);

        return this;
    }

    public enum SourceType {
        BACK("back"),
        UNRESUME("unresume")
        ;

        private final String name;

        SourceType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
