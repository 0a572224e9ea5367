/*
 * Builds the hair camera brand icon impression event with the brand as sku_guid ("Perfect Style"
 * when the brand is null) and ver fixed at 2.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class HairCamBrandIconImpression extends BaseEvent {
    public HairCamBrandIconImpression(String brandName) {
        super("YMK_Impression_HairCam_Brand_Icon");

        Map<String, String> params = new HashMap<>();
        params.put("sku_guid", brandName != null ? brandName : "Perfect Style");
        params.put("ver", "2");

        addCommonParams(params);
    }
}
