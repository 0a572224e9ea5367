/*
 * Builds the BannerPromoPageView event with the type and the two GUIDs under skuGUID and
 * skuItemGUID; each value is put as given, including null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class BannerPromoPageView extends BaseEvent {

    public BannerPromoPageView(String type, String guid, String itemguid) {
        super("BannerPromoPageView");

        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("skuGUID", guid);
        params.put("skuItemGUID", itemguid);

        addCommonParams(params);
    }
}
