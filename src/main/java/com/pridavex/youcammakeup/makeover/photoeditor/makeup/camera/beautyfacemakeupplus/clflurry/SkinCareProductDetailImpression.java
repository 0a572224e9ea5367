/*
 * Builds the skin care product detail impression event with the feature's name, the item GUID
 * under guid, and ver fixed at 1; featureType must not be null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class SkinCareProductDetailImpression extends BaseEvent {
    public SkinCareProductDetailImpression(SkinCareFeatureName featureType, String itemGuid) {
        super("YMK_Impression_SkinCare_Product_Detail");

        Map<String, String> params = new HashMap<>();
        params.put("FeatureName", featureType.getFeatureName());
        params.put("guid", itemGuid);
        params.put("ver", "1");

        addCommonParams(params);
    }
}
