package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Result of a barcode scan, with the campaign, customer and store of the scan when it matched.
 */
public class YMKBarcodeScanEvent extends SimpleEvent {
    public enum Operation { FAILED, SUCCESS }

    public YMKBarcodeScanEvent(Operation operation, String barcode) {
        super("YMK_Barcode_Scan", "1");
        put("operation", operation);
        put("barcode", barcode);
    }

    /** A successful scan, with where it happened and what it found. */
    public static class Builder {
        private final YMKBarcodeScanEvent event;

        public Builder(Operation operation, String barcode) {
            event = new YMKBarcodeScanEvent(operation, barcode);
        }

        public Builder setCampaignId(String id) {
            event.put("campaign_id", id);
            return this;
        }

        public Builder setCustomerId(String id) {
            event.put("customer_id", id);
            return this;
        }

        public Builder setStoreId(String id) {
            event.put("storeId", id);
            return this;
        }

        public Builder setFeature(String feature, String itemGuid) {
            event.put("feature", feature);
            event.put("item_guid", itemGuid);
            return this;
        }

        public void send() {
            event.send();
        }
    }
}
