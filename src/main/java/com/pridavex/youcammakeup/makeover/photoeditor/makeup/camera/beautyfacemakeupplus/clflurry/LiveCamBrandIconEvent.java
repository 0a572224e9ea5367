/*
 * Sends the live cam brand icon click with a SKU id, the feature name and version 5. A null SKU
 * becomes a fixed label.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

public class LiveCamBrandIconEvent extends BaseEvent {
    public LiveCamBrandIconEvent(final String sku, YMKFeatures.EventFeature feature) {
        super("YMK_Click_LiveCam_Brand_Icon");
        final Map<String, String> params = new HashMap<>();
        if(sku==null){
            params.put("sku_guid", "Perfect Style");
        }else{
            params.put("sku_guid", sku);
        }

        // A null feature throws here, after the SKU has already been put.
        params.put("FeatureName", feature.getName());
        params.put("ver", "5");

        addCommonParams(params);
    }
}
