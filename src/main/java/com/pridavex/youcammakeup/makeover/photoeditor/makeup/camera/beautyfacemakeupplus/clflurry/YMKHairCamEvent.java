/*
 * Builds hair camera events by passing "YMK_Hair_Cam" to SimpleEvent, each carrying an operation
 * and the source last recorded by Source.fromIntent; setSkuInfo optionally adds the feature and
 * SKU ids. The source is one static field shared by all events, so fromIntent must run when the
 * camera opens, before events are built, or events report the earlier source (LAUNCHER at start).
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.content.Intent;

import com.pf.ymk.model.YMKFeatures;

/**
 * Operations on the hair camera, with the source the camera was opened from.
 */
public class YMKHairCamEvent extends SimpleEvent {
    public enum Operation { COLOR_INTENSITY, SHINE_INTENSITY, TIMER, SKIN_BEAUTIFY, ADD_TO_CART, BUY_NOW }

    public enum Source {
        LAUNCHER, DEEPLINK, OTHERS;

        private static volatile Source current = LAUNCHER;

        /** Takes the source the intent names ("SourceType"), or "others". */
        public static void fromIntent(Intent intent) {
            // Matching ignores case, so "deeplink" picks DEEPLINK. A name that matches no constant
            // leaves OTHERS, and a null intent or a missing extra gives LAUNCHER.
            String type = intent == null ? null : intent.getStringExtra("SourceType");
            Source found = OTHERS;
            if (type == null) {
                found = LAUNCHER;
            } else {
                for (Source s : values()) {
                    if (s.name().equalsIgnoreCase(type)) {
                        found = s;
                    }
                }
            }
            current = found;
        }
    }

    public YMKHairCamEvent(Operation operation) {
        super("YMK_Hair_Cam", "2");
        put("operation", operation);
        // The shared source is read once here, so a later fromIntent does not change an event
        // already built.
        put("source", Source.current);
    }

    public YMKHairCamEvent setSkuInfo(YMKFeatures.EventFeature feature, String skuGuid, String skuItemGuid) {
        put("feature", feature);
        put("sku_guid", skuGuid);
        put("sku_item_guid", skuItemGuid);
        return this;
    }
}
