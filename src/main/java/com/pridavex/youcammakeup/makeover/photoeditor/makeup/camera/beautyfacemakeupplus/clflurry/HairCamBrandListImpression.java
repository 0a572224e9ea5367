/*
 * Builds the hair camera brand list impression event; FeatureRoomBatchEvent.buildVendorCustomer
 * turns the vendor and icon maps into one vendor_customer string.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class HairCamBrandListImpression extends BaseEvent {

    public HairCamBrandListImpression(Map<String, Integer> vendorMap, Map<String, String> iconMap) {
        super("YMK_Impression_HairCam_Brand_List");

        Map<String, String> params = new HashMap<>();
        String vendor_customer = FeatureRoomBatchEvent.buildVendorCustomer(vendorMap, iconMap);
        // The vendor_customer key is left out when that string is null or empty, but ver is always
        // sent.
        if (vendor_customer != null && !vendor_customer.isEmpty()) {
            params.put("vendor_customer", vendor_customer);
        }
        params.put("ver", "2");

        addCommonParams(params);
    }
}
