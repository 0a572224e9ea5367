/*
 * Sends the hair cam brand icon click with a SKU id and version 2. A null SKU is replaced by a
 * fixed label.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class HairCamBrandIconEvent extends BaseEvent {
    public HairCamBrandIconEvent(final String sku) {
        super("YMK_Click_HairCam_Brand_Icon");
        final Map<String, String> params = new HashMap<>();
        if(sku==null){
            params.put("sku_guid", "Perfect Style");
        }else{
            params.put("sku_guid", sku);
        }
        params.put("ver", "2");
        addCommonParams(params);
    }
}
