/*
 * Builds the back-click event for the banner promo page, sending type plus the two ids under
 * skuGUID and skuItemGUID; addCommonParams drops null arguments.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

/**
 * Clicks of “Banner Promo” Page Back
 */

public class BannerPromoBackClickEvent extends BaseEvent {

    public BannerPromoBackClickEvent(String type, String typeId, String typeItemId) {
        super("Clicks of BannerPromoPage Back");

        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("skuGUID", typeId);
        params.put("skuItemGUID", typeItemId);
        addCommonParams(params);
    }

}
