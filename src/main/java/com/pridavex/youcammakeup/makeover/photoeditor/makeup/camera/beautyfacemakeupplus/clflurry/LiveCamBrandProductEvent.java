/*
 * Sends a live cam brand product click. A builder seeded with the feature name collects SKU,
 * two-colors and vendor/customer props. send() copies them over the version params of a new event.
 * The private formatter works the same way as the one in the feature-room product event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LiveCamBrandProductEvent extends BaseEvent {


    private LiveCamBrandProductEvent(final LiveCamBrandProductBuilder builder) {
        super("YMK_Click_LiveCam_Brand_Product", "1");
        final Map<String, String> dimensions = newVersionParams();
        dimensions.putAll(builder.props);
        addCommonParams(dimensions);
    }


    public static final class LiveCamBrandProductBuilder {
        /**
         * Individual puts are synchronized. The putAll in the event constructor is not locked on
         * this map.
         */
        private final Map<String, String> props = Collections.synchronizedMap(new HashMap<String, String>());
        private final String featureName;

        public LiveCamBrandProductBuilder(final YMKFeatures.EventFeature feature) {
            featureName = feature.getName();
            props.put("FeatureName", featureName);
        }


        public LiveCamBrandProductBuilder setSkuGuid(final String skuGuid) {
            props.put("sku_guid", skuGuid);
            return this;
        }


        /**
         * The key and the value are the same text. For example, a feature named X gives
         * X_twocolors=X_twocolors.
         */
        public LiveCamBrandProductBuilder setTwoColors() {
            props.put(this.featureName + "_twocolors", this.featureName + "_twocolors");
            return this;
        }


        public LiveCamBrandProductBuilder setVendorCustomer(final Map<String, Integer> vendorCustomerMap, final Map<String, String> vendorMap) {
            String ret = formatVendor(vendorCustomerMap, vendorMap);
            // formatVendor returns an empty string rather than null, so checking isEmpty is
            // enough. An empty string leaves the key out.
            if (!ret.isEmpty()) {
                props.put("vendor_customer", ret);
            }
            return this;
        }

        public void send() {
            final LiveCamBrandProductEvent event = new LiveCamBrandProductEvent(this);
            event.send();
        }
    }

    /**
     * Builds "key^vendor:count" items joined by ", ". A null map on either side returns an empty
     * string. A key with no vendor gives "key^null:count".
     */
    private static String formatVendor(final Map<String, Integer> vendorCustomerMap, final Map<String, String> vendorMap) {
        StringBuilder sb = new StringBuilder();
        if (vendorCustomerMap == null || vendorMap == null) {
            return sb.toString();
        }
        for (Map.Entry<String, Integer> entry : vendorCustomerMap.entrySet()) {
            String key = entry.getKey();
            Integer customorCount = entry.getValue();
            if (sb.length() > 0) {
                sb.append(", ");
            }
            String vendor = vendorMap.get(key);
            sb.append(key).append("^").append(vendor).append(":").append(customorCount);
        }
        return sb.toString();
    }
}
