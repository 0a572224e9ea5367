/*
 * Builds the live camera feature room page view event. It sends the feature's event name, not its
 * feature name, under feature_name, with ver fixed at 2.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

public class LiveCamFeatureRoomPageView extends BaseEvent {
    public LiveCamFeatureRoomPageView(YMKFeatures.EventFeature featureType) {
        super("YMK_LiveCam_PageView_FeatureRoom");

        Map<String, String> params = new HashMap<>();
        params.put("feature_name", featureType.getEventName());
        params.put("ver", "2");

        addCommonParams(params);
    }
}
