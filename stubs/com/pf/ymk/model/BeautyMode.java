// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Maps makeup feature names to constants and sorts them: each valueOf lookup matches ignoring case
 * and underscores, giving UNDEFINED for null or no match; ten modes map to SKU feature types, five
 * are accessories, and every other mode except UNDEFINED falls under LOOKS, so getSkuFeatures
 * lists all modes but UNDEFINED.
 */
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
    public static BeautyMode valueOfDeepLinkType(String type) {
        if (type == null) return UNDEFINED;
        for (BeautyMode v : values()) {
            if (v.name().equalsIgnoreCase(type) || v.name().replace("_", "").equalsIgnoreCase(type.replace("_", ""))) return v;
        }
        return UNDEFINED;
    }
    public SkuBeautyMode.FeatureType getFeatureType() { switch (this) {
            case HAIR_DYE: return SkuBeautyMode.FeatureType.HAIR_DYE;
            case EYE_LINES: return SkuBeautyMode.FeatureType.EYE_LINE;
            case EYE_LASHES: return SkuBeautyMode.FeatureType.EYE_LASH;
            case EYE_SHADOW: return SkuBeautyMode.FeatureType.EYE_SHADOW;
            case LIP_STICK: return SkuBeautyMode.FeatureType.LIPSTICK;
            case BLUSH: return SkuBeautyMode.FeatureType.BLUSH;
            case EYE_BROW: return SkuBeautyMode.FeatureType.EYE_BROW;
            case EYE_CONTACT: return SkuBeautyMode.FeatureType.EYE_CONTACT;
            case SKIN_TONER: return SkuBeautyMode.FeatureType.SKIN_TONE;
            case FACE_CONTOUR: return SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN;
            default: return SkuBeautyMode.FeatureType.UNDEFINED;
        }
    }

    public String getDeepLinkType() {
        return name().toLowerCase(Locale.US);
    }

    public static BeautyMode valueOfMakeupItemType(String type) {
        if (type == null) return UNDEFINED;
        for (BeautyMode v : values()) {
            if (v.name().equalsIgnoreCase(type) || v.name().replace("_", "").equalsIgnoreCase(type.replace("_", ""))) return v;
        }
        return UNDEFINED;
    }

    public boolean shouldBeSavedToLook() {
        return getMakeupMode() != MakeupMode.UNDEFINED;
    }

    public MakeupMode getMakeupMode() {
        if (this == UNDEFINED) return MakeupMode.UNDEFINED;
        return isAccessory() ? MakeupMode.ACCESSORY : MakeupMode.LOOKS;
    }

    public boolean isAccessory() {
        return this == EYE_WEAR || this == HAIR_BAND || this == NECKLACE || this == EARRINGS || this == HAT;
    }

    public static List<BeautyMode> getSkuFeatures() {
        List<BeautyMode> r = new ArrayList<>();
        for (BeautyMode v : values()) if (v.getMakeupMode() == MakeupMode.LOOKS || v.isAccessory()) r.add(v);
        return r;
    }

    public boolean hasGeneralSetting() {
        return this != UNDEFINED;
    }

    public YMKFeatures.EventFeature getEventFeature() {
        return YMKFeatures.getEventFeature(this, ItemSubType.NONE);
    }

    public Object getMakeupCacheMode() {
        return ordinal();
    }

    public static BeautyMode valueOfSkuType(String type) {
        if (type == null) return UNDEFINED;
        for (BeautyMode v : values()) {
            if (v.name().equalsIgnoreCase(type) || v.name().replace("_", "").equalsIgnoreCase(type.replace("_", ""))) return v;
        }
        return UNDEFINED;
    }
}
