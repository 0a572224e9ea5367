/*
 * Holds the recommendation reply in private fields named after its JSON keys, with no setters. The
 * list and section getters turn absent values into empty ones so callers can iterate without null
 * checks, while the plain string getters return null when a key was missing. Misc and Product
 * share orEmpty for this rule.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The AI recommend reply (read through Gson): the recommended products and the session they came from. */
public class RecommendProductsResponse extends ApiResponse {
    /**
     * These are null when the reply lacks the keys, and the getters below return them unchanged.
     */
    private String errorCode;
    private String errorType;
    private String sessionId;
    /**
     * Products, misc and event info may be null after reading; only the getters substitute empty
     * values.
     */
    private List<Product> products;
    private Misc misc;
    private EventInfo eventInfo;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Never null: an absent list is empty. */
    public List<Product> getProducts() {
        // The empty fallback from Collections.emptyList() throws on add, while a present list is
        // the held one itself, so edits made through it change this object.
        return products == null ? Collections.emptyList() : products;
    }

    public Misc getMisc() {
        // When misc is absent, a new Misc is built on each call, so two calls give different
        // objects and anything set on one is lost.
        return misc == null ? new Misc() : misc;
    }

    public EventInfo getEventInfo() {
        // Same fallback as getMisc: a fresh EventInfo whose event list is empty.
        return eventInfo == null ? new EventInfo() : eventInfo;
    }

    /** The recommended and default colour codes and lipstick pattern guids of the recommendation. */
    public static class Misc {
        /**
         * All seven lists may be null; each getter maps null to an immutable empty list through
         * orEmpty.
         */
        private List<String> lipstickPatterns;
        private List<String> blushColors;
        private List<String> defaultBlushColors;
        private List<String> lipstickColors;
        private List<String> defaultLipstickColors;
        private List<String> eyeShadowColors;
        private List<String> defaultEyeShadowColors;

        public List<String> getLipstickPatterns() {
            return orEmpty(lipstickPatterns);
        }

        public List<String> getBlushColors() {
            return orEmpty(blushColors);
        }

        public List<String> getDefaultBlushColors() {
            return orEmpty(defaultBlushColors);
        }

        public List<String> getLipstickColors() {
            return orEmpty(lipstickColors);
        }

        public List<String> getDefaultLipstickColors() {
            return orEmpty(defaultLipstickColors);
        }

        public List<String> getEyeShadowColors() {
            return orEmpty(eyeShadowColors);
        }

        public List<String> getDefaultEyeShadowColors() {
            return orEmpty(defaultEyeShadowColors);
        }
    }

    /**
     * Null becomes an immutable empty list; a non-null list is returned without copying.
     */
    private static List<String> orEmpty(List<String> list) {
        return list == null ? Collections.emptyList() : list;
    }

    /** The analytics events the reply asks to send. */
    public static class EventInfo {
        /**
         * Each event is a flat map from string keys to string values; the field is null when
         * absent.
         */
        private List<Map<String, String>> events;

        public List<Map<String, String>> getEvents() {
            return events == null ? Collections.emptyList() : events;
        }
    }

    /** One recommended product: its SKU type and sub type, the item and SKU guids, icon and colours. */
    public static class Product {
        /**
         * String fields stay null when absent and their getters return null; only the two colour
         * lists get the empty fallback.
         */
        private String type;
        private String subType;
        private String skuType;
        private String itemGuid;
        private String skuGuid;
        private String icon;
        private List<String> hexColors;
        private String productName;
        private String skuLink;
        private String paletteGuid;
        private List<String> colorCodes;

        public String getProductName() {
            return productName;
        }

        public String getSkuLink() {
            return skuLink;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public List<String> getColorCodes() {
            return orEmpty(colorCodes);
        }

        public List<String> getHexColors() {
            return orEmpty(hexColors);
        }

        public String getIcon() {
            return icon;
        }

        public String getItemGuid() {
            return itemGuid;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        public String getSkuType() {
            return skuType;
        }

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }
    }
}
