package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.Map;

/**
 * The vendor_customer value of the brand list events: comma separated entries vendor^customer:count,
 * one per customer, in the map's key order. The vendor of a customer comes from the vendor map.
 */
public final class FeatureRoomBatchEvent {
    private FeatureRoomBatchEvent() {
    }

    public static String formatVendorCustomer(Map<String, Integer> customerCounts, Map<String, String> vendors) {
        StringBuilder value = new StringBuilder();
        if (customerCounts == null) {
            return value.toString();
        }
        for (Map.Entry<String, Integer> entry : customerCounts.entrySet()) {
            if (value.length() > 0) {
                value.append(", ");
            }
            String vendor = vendors != null ? vendors.get(entry.getKey()) : null;
            value.append(vendor != null ? vendor : "");
            value.append("^");
            value.append(entry.getKey());
            value.append(":");
            value.append(entry.getValue() != null ? entry.getValue() : "");
        }
        return value.toString();
    }

    public static String buildVendorCustomer(Map<String, Integer> customerCounts, Map<String, String> vendors) {
        return formatVendorCustomer(customerCounts, vendors);
    }
}
