/*
 * Builds live camera events that mix per-call values (operation, mode or source, tab or detail)
 * with session state held in static volatile fields. The constructor reads source, applied and
 * category, so setSource, setApplied and logCategory must run before an event is constructed.
 * withDefaults reads the four session flags at the moment it is called. Source.addToIntent writes
 * the source into an intent extra, and Source.fromIntent reads it back, so a screen started with
 * that intent can report where the camera was opened from.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.content.Intent;

import com.pf.ymk.model.YMKFeatures;

/**
 * Operations in the live makeup camera, with the camera mode and the tab (or the event source and
 * its detail), and the state of the camera session: where it was opened from, whether anything was
 * applied and how long a recorded video is.
 */
public class YMKLiveCamEvent extends SimpleEvent {
    /**
     * addToIntent and fromIntent must both use this key for the round trip to work.
     */
    private static final String EXTRA_SOURCE = "YMK_LIVE_CAM_SOURCE";

    public enum Operation {
        EFFECT, LOOKS, MAKEUP, FEATURE_CLICK, FEATURE_SLIP, COLOR_INTENSITY, SHINE_INTENSITY, EFFECT_CLICK,
        EFFECT_SLIP, LONG_PRESS_TO_FAVORITE, REMOVE_FROM_FAVORITE, ADD_TO_CART_ON_BALL, ADD_TO_CART, SCAN_PRODUCT,
        BUY_NOW, ONE_TO_ONE_ICON, ONE_TO_ONE_LINK, CANCEL, SAVE, TAB_PAGE_SHOW, MORE_PREMIUM
    }

    public enum Mode { NONE, CAMERA, VIDEO_RECORDING }

    /** Which button layout a shop item used. */
    public enum ButtonRoute { A, B, C }

    public enum Source {
        LAUNCHER, AI_CAM, ONE_TO_ONE_HISTORY, BARCODE_SCAN, ALBUM_CAM, DEEPLINK;

        public void addToIntent(Intent intent) {
            intent.putExtra(EXTRA_SOURCE, name());
        }

        /**
         * Alias of addToIntent; both write the constant's name.
         */
        public void putTo(Intent intent) {
            addToIntent(intent);
        }

        /** Takes the source an intent carries; an intent without one keeps the current source. */
        public static void fromIntent(Intent intent) {
            // An intent that is null or has no extra leaves the current source unchanged.
            String name = intent == null ? null : intent.getStringExtra(EXTRA_SOURCE);
            if (name != null) {
                try {
                    // valueOf is case-sensitive, so "launcher" matches no constant and becomes
                    // DEEPLINK, like any other unknown name.
                    source = valueOf(name);
                } catch (IllegalArgumentException ignored) {
                    source = DEEPLINK;
                }
            }
        }

        public static void setFromIntent(Intent intent) {
            fromIntent(intent);
        }
    }

    /**
     * Starts as LAUNCHER until setSource or fromIntent changes it. Every event built afterwards
     * reads this value.
     */
    private static volatile Source source = Source.LAUNCHER;
    private static volatile boolean active;
    /**
     * enabled starts true and the other flags start false. Each flag keeps its value across events
     * until its setter runs again.
     */
    private static volatile boolean enabled = true;
    private static volatile boolean applied;
    private static volatile boolean tabSession;
    private static volatile boolean sessionActive;
    private static volatile String category;
    private static volatile long videoDurationMillis;

    public YMKLiveCamEvent(Operation operation, Object modeOrSource, Object tabOrDetail) {
        super("YMK_Live_Cam", "12");
        put("operation", operation);
        // putKind keeps enums as they are and turns any other non-null value into a string, so one
        // key can hold either kind of value. For example, Mode.CAMERA stays an enum, while a
        // detail of 3 becomes "3". A null value adds no entry.
        putKind("mode", modeOrSource);
        putKind("tab", tabOrDetail);
        put("source", source);
        // applied is read here, so setApplied must run before the event is built.
        put("applied", yesNo(applied));
        put("category", category);
        // Only SAVE and CANCEL events carry the duration. The value is whatever setVideoDuration
        // last set, because nothing in this class resets it.
        if (operation == Operation.SAVE || operation == Operation.CANCEL) {
            put("video_duration", videoDurationMillis);
        }
    }

    private void putKind(String key, Object value) {
        if (value instanceof Enum) {
            put(key, value);
        } else if (value != null) {
            put(key, String.valueOf(value));
        }
    }

    public YMKLiveCamEvent setSkuInfo(YMKFeatures.EventFeature feature, String skuGuid, String skuItemGuid) {
        put("feature", feature);
        put("sku_guid", skuGuid);
        put("sku_item_guid", skuItemGuid);
        return this;
    }

    /** Look counts of the favourite tab: all favourites, the maker's looks and the user's own. */
    public YMKLiveCamEvent setFavoriteLookCounts(int favoriteTotal, int pfLookTotal, int myLookTotal) {
        // The counts are sent as strings, so 5 becomes "5".
        put("favorite_total", String.valueOf(favoriteTotal));
        put("pf_look_total", String.valueOf(pfLookTotal));
        put("my_look_total", String.valueOf(myLookTotal));
        return this;
    }

    /**
     * Alias of setSkuInfo; product details and SKU details use the same keys.
     */
    public YMKLiveCamEvent setProductInfo(YMKFeatures.EventFeature feature, String skuGuid, String skuItemGuid) {
        return setSkuInfo(feature, skuGuid, skuItemGuid);
    }

    /** Fills the session values the caller did not give. */
    public YMKLiveCamEvent withDefaults() {
        // The constructor does not add these four flags, so this method must be called to include
        // them. The values are read at this call, not at construction.
        put("tab_session", yesNo(tabSession));
        put("session_active", yesNo(sessionActive));
        put("active", yesNo(active));
        put("enabled", yesNo(enabled));
        return this;
    }

    public static void setSource(Source newSource) {
        source = newSource;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setApplied(boolean isApplied) {
        applied = isApplied;
    }

    public static void setTabSession(boolean isTabSession) {
        tabSession = isTabSession;
    }

    public static void setSessionActive(boolean isActive) {
        sessionActive = isActive;
    }

    public static void logCategory(String categoryName) {
        // Every event constructed afterwards carries this value until logCategory is called again.
        category = categoryName;
    }

    public static void setVideoDuration(long millis) {
        // Only SAVE and CANCEL events read this value.
        videoDurationMillis = millis;
    }
}
