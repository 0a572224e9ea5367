/*
 * Builds the live camera brand icon impression event with the brand as sku_guid ("Perfect Style"
 * when the brand is null), the feature name, and ver fixed at 5.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

public class LiveCamBrandIconImpression extends BaseEvent {

    public LiveCamBrandIconImpression(String brandName, YMKFeatures.EventFeature featureName) {
        super("YMK_Impression_LiveCam_Brand_Icon");

        Map<String, String> params = new HashMap<>();
        params.put("sku_guid", brandName != null ? brandName : "Perfect Style");
        // featureName must not be null, because its name is read directly.
        params.put("FeatureName", featureName.getFeatureName());
        params.put("ver", "5");

        addCommonParams(params);
    }
}
