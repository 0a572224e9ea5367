/*
 * Builds the feature room page view event with the feature's name and ver fixed at 5; a null
 * feature throws a NullPointerException.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

public class FeatureRoomPageView extends BaseEvent {

    public FeatureRoomPageView(YMKFeatures.EventFeature eventFeature) {
        super("YMK_PageView_FeatureRoom");

        Map<String, String> params = new HashMap<>();
        params.put("FeatureName", eventFeature.getFeatureName());
        params.put("ver", "5");
        addCommonParams(params);
    }

}
