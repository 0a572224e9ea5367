/*
 * Builds the live camera brand list impression event. FeatureRoomBatchEvent.buildVendorCustomer
 * turns the vendor and icon maps into one vendor_customer string, which is sent with the feature
 * name and ver 5.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

public class LiveCamBrandListImpression extends BaseEvent {

    public LiveCamBrandListImpression(Map<String, Integer> vendorMap, Map<String, String> iconMap, YMKFeatures.EventFeature featureName) {
        super("YMK_Impression_LiveCam_Brand_List");

        Map<String, String> params = new HashMap<>();
        String vendor_customer = FeatureRoomBatchEvent.buildVendorCustomer(vendorMap, iconMap);
        // vendor_customer is left out when the built string is null or empty.
        if (vendor_customer != null && !vendor_customer.isEmpty()) {
            params.put("vendor_customer", vendor_customer);
        }
        params.put("FeatureName", featureName.getFeatureName());
        params.put("ver", "5");

        addCommonParams(params);
    }
}
