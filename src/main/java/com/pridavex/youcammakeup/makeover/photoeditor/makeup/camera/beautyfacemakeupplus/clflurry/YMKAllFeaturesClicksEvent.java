/*
 * Records a feature picked from the menu as a YMK_All_Features_Clicks event carrying the feature's
 * lower-case name.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

/**
 * A feature was picked from the editor's feature menu.
 */
public class YMKAllFeaturesClicksEvent extends SimpleEvent {
    YMKAllFeaturesClicksEvent(YMKFeatures.EventFeature feature) {
        super("YMK_All_Features_Clicks", "1");
        put("feature", feature);
    }

    /**
     * Lets code outside the package create the event, whose own constructor is package-private.
     */
    public static class Builder extends YMKAllFeaturesClicksEvent {
        public Builder(YMKFeatures.EventFeature feature) {
            super(feature);
        }
    }
}
