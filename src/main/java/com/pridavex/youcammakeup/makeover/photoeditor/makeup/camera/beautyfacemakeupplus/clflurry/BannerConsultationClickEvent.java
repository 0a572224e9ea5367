/*
 * Builds the banner consultation-button click event, sending type plus the two ids under skuGUID
 * and skuItemGUID; addCommonParams drops any null argument instead of sending it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

/**
 * Clicks of consultation button from "banner“
 */

public class BannerConsultationClickEvent extends BaseEvent {

    public BannerConsultationClickEvent(String type, String typeId, String typeItemId) {
        super("Clicks of consultation button from banner");

        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("skuGUID", typeId);
        params.put("skuItemGUID", typeItemId);
        addCommonParams(params);
    }
}
