package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.ymk.model.YMKFeatures;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the events that report applied makeup (try-out, capture, save). It keeps the session
 * state those events share: where the user came from, the look the session started with, whether
 * the user applied anything, and how a favourite was used. Feature values are written under keys
 * named after the feature.
 */
public class YMKApplyBaseEvent extends BaseEvent {

    /** Where the makeup session was opened from. */
    public enum Source {
        PHOTO_PICKER("photo_picker"),
        LIVE_CAM("livecam"),
        AI_TRANSFER("ai_transfer"),
        BARCODE_SCAN("barcode_scan"),
        SHADE_FINDER_CAM("shade_finder_cam"),
        CM_GENERIC("cm_generic");

        private final String name;

        Source(String name) {
            this.name = name;
        }

        void fillSourceParam(Map<String, String> params) {
            params.put("source", name);
        }

        /** Detail of the source: the favourite use and the look the session began with. */
        void fillSourceDetailParam(Map<String, String> params) {
            params.put("favorite_use", favoriteUse.name);
            if (lookId != null) {
                params.put("look_id", lookId);
            }
        }

        void addTo(Map<String, String> params) {
            fillSourceParam(params);
        }

        void addSourceParams(Map<String, String> params) {
            fillSourceParam(params);
        }

        /** On the saving page the source goes with whether the user applied anything. */
        void addSavingPageParams(Map<String, String> params) {
            params.put("user_apply", yesNo(userApplied));
        }
    }

    /** How a favourite look was used in the session. */
    public enum FavoriteUse {
        NO("no"),
        MY_LOOK("my_look"),
        PF_LOOK("pf_look");

        final String name;

        FavoriteUse(String name) {
            this.name = name;
        }
    }

    static Source source = Source.PHOTO_PICKER;
    private static FavoriteUse favoriteUse = FavoriteUse.NO;
    private static String lookId;
    private static String originLookGuid;
    private static boolean userApplied;
    private static boolean sliderChanged;

    private YMKFeatures.EventFeature feature;

    public YMKApplyBaseEvent(String eventName) {
        super(eventName);
        params = new HashMap<>();
    }

    public YMKApplyBaseEvent(String eventName, YMKFeatures.EventFeature feature) {
        super(eventName);
        this.feature = feature;
        params = new HashMap<>();
        getInitialId();
        fillEventParams();
    }

    /** Hook: subclasses put their version and base params here. */
    void getInitialId() {
    }

    /** Hook: subclasses put their version and base params here. */
    void fillEventParams() {
    }

    void initBaseParams() {
        fillBaseParams();
    }

    /** Common values of every apply event. */
    void fillBaseParams() {
        if (feature != null) {
            params.put("feature", featureName(feature));
        }
        params.put("slider_changed", yesNo(sliderChanged));
    }

    void initExtraParams() {
        params.put("user_apply", yesNo(userApplied));
    }

    /** Ends the construction: the common params go in and the map becomes the event's. */
    void completeInit() {
        addCommonParams(params);
    }

    public YMKApplyBaseEvent prepare() {
        Map<String, String> all = buildDefaultParams();
        all.putAll(params);
        addCommonParams(all);
        return this;
    }

    void setFeature(YMKFeatures.EventFeature feature) {
        this.feature = feature;
    }

    void setCurrentFeature(YMKFeatures.EventFeature feature) {
        this.feature = feature;
    }

    static String boolToString(boolean value) {
        return yesNo(value);
    }

    private static String featureName(YMKFeatures.EventFeature feature) {
        return String.valueOf(feature).toLowerCase(Locale.US);
    }

    // ---- feature values ----

    static void putFeatureLevel(YMKFeatures.EventFeature feature, DataEditCenter.EffectLevel level, YMKApplyBaseEvent event) {
        if (feature == null || level == null || event.params == null) {
            return;
        }
        String key = featureName(feature);
        event.params.put(key + "_pattern_guid", level.getPatternGuid());
        event.params.put(key + "_palette_guid", level.getPaletteGuid());
        event.params.put(key + "_intensity", String.valueOf(level.getIntensity()));
    }

    static void putFeatureValue(YMKFeatures.EventFeature feature, int value, YMKApplyBaseEvent event) {
        if (feature != null && event.params != null) {
            event.params.put(featureName(feature) + "_value", String.valueOf(value));
        }
    }

    static void putFeatureSwitch(YMKFeatures.EventFeature feature, Boolean value, YMKApplyBaseEvent event) {
        if (feature != null && value != null && event.params != null) {
            event.params.put(featureName(feature), onOff(value));
        }
    }

    static void reportEffect(YMKFeatures.EventFeature feature, DataEditCenter.EffectLevel level, YMKApplyBaseEvent event) {
        putFeatureLevel(feature, level, event);
    }

    static void addFeatureParams(YMKFeatures.EventFeature feature, DataEditCenter.EffectLevel level, YMKApplyBaseEvent event) {
        putFeatureLevel(feature, level, event);
    }

    /** Puts the feature's effect into the event, with the feature set only meanwhile. */
    public static void logEvent(YMKFeatures.EventFeature feature, DataEditCenter.EffectLevel level, YMKApplyBaseEvent event) {
        event.setFeature(feature);
        putFeatureLevel(feature, level, event);
        event.setFeature(null);
    }

    public static void fillEffectInfo(YMKFeatures.EventFeature feature, DataEditCenter.EffectLevel level, YMKApplyBaseEvent event) {
        logEvent(feature, level, event);
    }

    public static void fill(YMKFeatures.EventFeature feature, DataEditCenter.EffectLevel level, YMKApplyBaseEvent event) {
        logEvent(feature, level, event);
    }

    /** Adds the SKU the edit center holds for the feature. */
    public static void addSkuInfo(YMKFeatures.EventFeature feature, DataEditCenter.EffectLevel level, YMKApplyBaseEvent event) {
        logEvent(feature, level, event);
        if (feature != null && level != null && level.getSku() != null) {
            event.params.put(featureName(feature) + "_sku_guid", String.valueOf(level.getSku()));
        }
    }

    // ---- session state ----

    public static void setSource(Source newSource) {
        source = newSource;
    }

    public static void setLookId(String id) {
        lookId = id;
        if (originLookGuid == null) {
            originLookGuid = id;
        }
    }

    public static String getOriginLookGuid() {
        return originLookGuid;
    }

    public static void setFavoriteUse(FavoriteUse use) {
        favoriteUse = use;
    }

    /** Starts a new session: nothing applied, no look, no favourite. */
    public static void reset() {
        favoriteUse = FavoriteUse.NO;
        lookId = null;
        originLookGuid = null;
        userApplied = false;
        sliderChanged = false;
    }

    public static void resetSession() {
        reset();
    }

    public static void resetHistory() {
        reset();
    }

    public static void reportApplyEntry() {
        reset();
    }

    /** Clears what the user applied, keeping the source and look. */
    public static void resetApplyInfo() {
        userApplied = false;
        sliderChanged = false;
    }

    public static void clearUndo() {
        resetApplyInfo();
    }

    public static void applyDefaultStatus() {
        resetApplyInfo();
    }

    public static void markSliderChanged() {
        sliderChanged = true;
        userApplied = true;
    }

    /** The user applied an item in a panel. */
    public static void recordUserApply() {
        userApplied = true;
    }
}
