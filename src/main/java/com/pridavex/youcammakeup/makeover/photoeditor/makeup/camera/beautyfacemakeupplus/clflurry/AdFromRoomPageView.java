/*
 * Builds the YMK_PageView_AD_From_Room event, whose two parameter keys start with the ad type: an
 * adType of "banner" gives the keys "banner_sku_guild" and "banner_item_guid".
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class AdFromRoomPageView extends BaseEvent {
    public AdFromRoomPageView(String adType, String brandName, String productName) {
        super("YMK_PageView_AD_From_Room");

        Map<String, String> params = new HashMap<>();
        // A null or empty ad type sends the event with no parameters of its own.
        if (adType != null && !adType.isEmpty()) {
            params.put(adType + "_sku_guild", brandName);
            params.put(adType + "_item_guid", productName);
        }

        addCommonParams(params);
    }
}
