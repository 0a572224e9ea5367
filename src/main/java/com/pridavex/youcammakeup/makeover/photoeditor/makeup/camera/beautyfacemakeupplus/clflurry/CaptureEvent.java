/*
 * Builds the capture event. It fills a fresh params map with the current look and effect names, an
 * optional AI transfer flag and, when quick launch is on, a source tag. It then calls
 * fillBaseParams and sets the version. The static applyFeature adds one feature's parameters to an
 * already built event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;

public class CaptureEvent extends YMKApplyBaseEvent {
    public CaptureEvent(final boolean aiTransfer) {
        super("YMK_Capture");
        // The inherited params field is replaced with a new map here, so this constructor must run
        // before anything else writes to it.
        params = new HashMap<>();
        params.put("look_guid", EventHelper.getLookName());
        params.put("effect_guid", EventHelper.getFeatureName());

        // The ai_transfer key is added only for true. A false value leaves the key out instead of
        // writing a "no".
        if (aiTransfer) {
            params.put("ai_transfer", yesNo(true));
        }

        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            // When quick launch is enabled, three sources are kept as they are and every other
            // source is replaced with CM_GENERIC before being added.
            if (source != YMKApplyBaseEvent.Source.AI_TRANSFER
                    && source != YMKApplyBaseEvent.Source.BARCODE_SCAN
                    && source != YMKApplyBaseEvent.Source.SHADE_FINDER_CAM) {
                source = YMKApplyBaseEvent.Source.CM_GENERIC;
            }
            source.addTo(params);
        }

        fillBaseParams();
        // This runs after fillBaseParams, so any "ver" key written there is replaced with 8.
        params.put("ver", "8");
    }

    /**
     * The feature is set on the event only while addFeatureParams runs and is reset to null right
     * after.
     */
    public static void applyFeature(YMKFeatures.EventFeature feature, DataEditCenter.EffectLevel level, CaptureEvent event) {
        event.setFeature(feature);
        addFeatureParams(feature, level, event);
        event.setFeature((YMKFeatures.EventFeature) null);
    }
}
