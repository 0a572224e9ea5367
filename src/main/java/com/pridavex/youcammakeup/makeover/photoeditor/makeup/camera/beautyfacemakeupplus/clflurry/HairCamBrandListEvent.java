/*
 * Sends the hair cam brand list click, adding a vendor/customer string from
 * FeatureRoomBatchEvent.formatVendorCustomer plus version 2.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class HairCamBrandListEvent extends BaseEvent {
    private static final String KEY_VENDOR_CUSTOMER = "vendor_customer";


    public HairCamBrandListEvent(Map<String, Integer> vendorCustomerMap, Map<String, String> vendorMap ) {
        super("YMK_Click_HairCam_Brand_List");
        final Map<String, String> params = new HashMap<>();

        String ret = FeatureRoomBatchEvent.formatVendorCustomer(vendorCustomerMap, vendorMap);
        // The key is left out when the formatter returns null or an empty string.
        if (ret != null && !ret.isEmpty()) {
            params.put(KEY_VENDOR_CUSTOMER, ret);
        }
        params.put("ver", "2");

        addCommonParams(params);
    }

}
