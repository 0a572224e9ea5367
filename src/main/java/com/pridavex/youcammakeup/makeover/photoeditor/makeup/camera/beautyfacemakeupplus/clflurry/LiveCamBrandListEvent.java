/*
 * Sends the live cam brand list click with a formatted vendor/customer string, the feature name
 * and version 5.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

public class LiveCamBrandListEvent extends BaseEvent {
    public LiveCamBrandListEvent(Map<String, Integer> vendorCustomerMap, Map<String, String> vendorMap, YMKFeatures.EventFeature feature) {
        super("YMK_Click_LiveCam_Brand_List");
        final Map<String, String> params = new HashMap<>();

        String ret = FeatureRoomBatchEvent.formatVendorCustomer(vendorCustomerMap, vendorMap);
        // The key is left out when the shared formatter gives null or an empty string. The feature
        // name and version are always added.
        if (ret != null && !ret.isEmpty()) {
            params.put("vendor_customer", ret);
        }
        params.put("FeatureName", feature.getName());
        params.put("ver", "5");

        addCommonParams(params);
    }

}
