/*
 * Builds the YMK_download_brand event through the nested request. Callers create a
 * DownloadBrandRequest with a feature and a brand number and call send, which is the only path to
 * the private event constructor. The constructor turns the request into version 2 parameters,
 * adding the brand, the feature value and the country code from CountryParamHelper.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

public class DownloadBrandEvent extends BaseEvent {

    public static final class DownloadBrandRequest {
        private final YMKFeatures.EventFeature feature;
        private final int brand;

        public DownloadBrandRequest(YMKFeatures.EventFeature feature, int brand) {
            this.feature = feature;
            this.brand = brand;
        }

        public void send() {
            DownloadBrandEvent event = new DownloadBrandEvent(this);
            event.send();
        }
    }

    private DownloadBrandEvent(DownloadBrandRequest request) {
        super("YMK_download_brand");
        Map<String, String> params = new HashMap<>();
        params.put("ver", "2");
        params.put("brand", String.valueOf(request.brand));
        // feature must not be null, since getFeatureValue is called on it directly.
        params.put("feature", request.feature.getFeatureValue());
        params.put("app_country", CountryParamHelper.getCountryCode());
        addCommonParams(params);
    }
}
