/*
 * Builds the camera-click event from the banner promo page, sending type plus the two ids under
 * skuGUID and skuItemGUID; addCommonParams drops null arguments.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

/**
 * Clicks of Camera from "Banner Promo“
 */

public class BannerPromoCameraClickEvent extends BaseEvent {

    public BannerPromoCameraClickEvent(String type, String typeId, String typeItemId) {
        super("Clicks of Camera from BannerPromo");

        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("skuGUID", typeId);
        params.put("skuItemGUID", typeItemId);
        addCommonParams(params);
    }
}
