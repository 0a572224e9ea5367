package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

/**
 * A feature of the photo editor was entered.
 */
public class FeatureEvent extends SimpleEvent {
    public FeatureEvent(YMKFeatures.EventFeature feature) {
        super("YMK_Feature", "1");
        put("feature", feature);
    }
}
