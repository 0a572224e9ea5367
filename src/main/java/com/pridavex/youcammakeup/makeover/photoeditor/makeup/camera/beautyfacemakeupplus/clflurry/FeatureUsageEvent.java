package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

/**
 * A feature of the photo editor was used.
 */
public class FeatureUsageEvent extends SimpleEvent {
    public FeatureUsageEvent(YMKFeatures.EventFeature feature) {
        super("YMK_Feature_Usage", "1");
        put("feature", feature);
    }
}
