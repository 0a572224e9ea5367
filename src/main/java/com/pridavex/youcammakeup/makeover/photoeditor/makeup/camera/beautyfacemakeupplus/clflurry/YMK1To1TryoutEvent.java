package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;
import java.util.Locale;

/**
 * Try-out in a one-on-one consultation call: a tryout event that also says what the user did
 * (tried, added to cart, shop now, ...) and how the try-out was entered.
 */
public class YMK1To1TryoutEvent extends YMKTryoutEvent {
    public enum Operation { TRYOUT, ADD_CART, SHOP_NOW, FREE_GIFT, MORE_INFO }

    public YMK1To1TryoutEvent(YMKFeatures.EventFeature feature, Object entrance, Operation operation) {
        super("YMK_1to1_Tryout", feature, Page.LIVE_CAM);
        params.put("operation", SimpleEvent.name(operation));
        if (entrance != null) {
            params.put("entrance", String.valueOf(entrance).toLowerCase(Locale.US));
        }
    }
}
