/*
 * Builds the YMK_Feature_Eye_Clicks event, whose only own parameter is the clicked feature's name,
 * before the map goes to addCommonParams.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

public class EyeClickEvent extends BaseEvent {
    public EyeClickEvent(YMKFeatures.EventFeature feature) {
        super("YMK_Feature_Eye_Clicks");

        Map<String, String> params = new HashMap<>();
        params.put("FeatureName", feature.getFeatureName());
        addCommonParams(params);
    }
}
