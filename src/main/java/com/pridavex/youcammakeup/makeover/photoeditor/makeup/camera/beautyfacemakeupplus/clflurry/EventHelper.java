/*
 * Holds shared static state that the event classes in this package read: the current feature, look
 * name, look category, look source and camera type. Setters overwrite the shared fields, and
 * readers return whatever was set last, so values persist across screens until they are changed or
 * reset. Setting the feature name also passes it to EffectUtility as the current filter.
 * createTryoutEvent picks a one-to-one tryout event or a plain tryout event, depending on whether
 * a video consultation meeting is active.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.selfie.EffectUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.entrance.TryoutEntranceType;
import com.pf.ymk.model.YMKFeatures;

public class EventHelper
{
    public enum LookSource{
        MAKEUP_CAM,
        EDIT
    }

    public enum CamType {
        MAKEUP("makeup"),
        SKINCARE("skincare"),
        HAIRCAM("haircam"),
        AI_TRANSFER_UPLOAD("ai_transfer_upload"),
        AI_TRANSFER_TAKE_PHOTO("ai_transfer_take_photo"),
        PHOTO_MAKEUP("photo_makeup"),
        SHADE_FINDER_CAM("shadefinder_cam");

        private CamType(String name) {
            this.name = name;
        }

        private final String name;
    }

    /**
     * Empty strings, EDIT and MAKEUP are the values until a setter runs.
     */
    private static String featureName = "";
    private static String lookName = "";
    private static String lookCategory = "";
    private static EventHelper.LookSource lookSource = LookSource.EDIT;
    private static EventHelper.CamType camType = CamType.MAKEUP;

    /**
     * Look name ends up stored as original, because setLookName maps the default token to that
     * value.
     */
    public static void resetToOriginal(boolean inEditMode) {
        setLookName("default_original_looks");
        setLookCategory("Original");
        setLookSource(inEditMode ? LookSource.EDIT : LookSource.MAKEUP_CAM);
        setFeatureName("original");
    }

    public static void setFeatureName(String featureName) {
        EventHelper.featureName = featureName;
        EffectUtility.setCurrentFilter(EventHelper.featureName);
    }

    static String getFeatureName() {
        return EventHelper.featureName;
    }

    public static void setLookName(String lookName) {
        // Null, empty and the default token all collapse to original, so getLookName is never
        // empty once this has been called.
        if (TextUtils.isEmpty(lookName) || "default_original_looks".equals(lookName)) {
            EventHelper.lookName = "original";
        } else {
            EventHelper.lookName = lookName;
        }
    }

    public static String getLookName(){
        return EventHelper.lookName;
    }

    public static void setLookCategory(final String lookCategory){
        EventHelper.lookCategory = lookCategory;
    }

    static String getLookCategory(){
        return EventHelper.lookCategory;
    }

    public static void setLookSource(LookSource lookSource) {
        EventHelper.lookSource = lookSource;
    }

    static LookSource getLookSource() {
        return EventHelper.lookSource;
    }

    /**
     * In a meeting, page is ignored and the entrance type and operation are used; otherwise only
     * feature and page are used.
     */
    public static YMKTryoutEvent createTryoutEvent(YMKFeatures.EventFeature feature, YMKTryoutEvent.Page page, TryoutEntranceType tryoutEntranceType, YMK1To1TryoutEvent.Operation operation) {
        if (VideoConsultationUtility.isInMeeting()) {
            return new YMK1To1TryoutEvent(feature, tryoutEntranceType, operation);
        } else {
            return new YMKTryoutEvent(feature, page);
        }
    }

    public static void setCamType(EventHelper.CamType type) {
        camType = type;
    }

    public static EventHelper.CamType getCamType() {
        return camType;
    }

    /**
     * Returns the lowercase key, not the constant's name: SHADE_FINDER_CAM yields shadefinder_cam.
     */
    static String getCamTypeName() {
        return camType.name;
    }
}
