// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public enum BeautyMode {
    EYE_LASHES,
    UNDEFINED,
    EYE_LINES,
    LIP_STICK,
    EYE_BROW,
    BLUSH,
    EYE_CONTACT,
    SKIN_TONER,
    HAIR_DYE,
    FACE_CONTOUR,
    EYE_SHADOW,
    WIG,
    EYE_WEAR,
    HAIR_BAND,
    NECKLACE,
    EARRINGS,
    HAT,
    FACE_ART,
    MUSTACHE,
    DOUBLE_EYELID,
    FACE_RESHAPER,
    EYE_ENLARGER,
    RED_EYE_REMOVAL,
    BLEMISH_REMOVAL,
    TEETH_WHITENER,
    SKIN_SMOOTHER,
    EYE_SPARKLE,
    CONTOUR_NOSE,
    SHINE_REMOVAL,
    EYE_BAG_REMOVAL,
    COLOR_EFFECT,
    FACE_ART_LAYER_2,
    ;
    public static com.pf.ymk.model.BeautyMode valueOfDeepLinkType(java.lang.String a0) { return null; }
    public com.pf.ymk.model.SkuBeautyMode.FeatureType getFeatureType() { return null; }
    public java.lang.String getDeepLinkType() { return null; }
    public static com.pf.ymk.model.BeautyMode valueOfMakeupItemType(java.lang.String a0) { return null; }
    public boolean shouldBeSavedToLook() { return false; }
    public com.pf.ymk.model.MakeupMode getMakeupMode() { return null; }
    public boolean isAccessory() { return false; }
    public static Object getSkuFeatures() { return null; }
    public boolean hasGeneralSetting() { return false; }
    public com.pf.ymk.model.YMKFeatures.EventFeature getEventFeature() { return null; }
}
