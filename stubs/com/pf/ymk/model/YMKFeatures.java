// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public class YMKFeatures {
    public static YMKFeatures.EventFeature getEventFeature(BeautyMode beautyMode, ItemSubType subType) { if (beautyMode == null) return YMKFeatures.EventFeature.UNDEFINED;
        switch (beautyMode) {
            case LIP_STICK: return YMKFeatures.EventFeature.LipColor;
            case EYE_SHADOW: return YMKFeatures.EventFeature.EyeShadow;
            case EYE_LINES: return YMKFeatures.EventFeature.EyeLiner;
            case EYE_LASHES: return subType == ItemSubType.EYELASHES ? YMKFeatures.EventFeature.FakeEyelashes : YMKFeatures.EventFeature.Eyelashes;
            case EYE_BROW: return YMKFeatures.EventFeature.Eyebrows;
            case BLUSH: return YMKFeatures.EventFeature.Blush;
            case EYE_CONTACT: return YMKFeatures.EventFeature.EyeColor;
            case SKIN_TONER: return YMKFeatures.EventFeature.Foundation;
            case HAIR_DYE: return YMKFeatures.EventFeature.HairDye;
            case FACE_CONTOUR: return subType == ItemSubType.HIGHLIGHT ? YMKFeatures.EventFeature.FaceHighlight : YMKFeatures.EventFeature.FaceContourPattern;
            case WIG: return YMKFeatures.EventFeature.Wig;
            case EYE_WEAR: return YMKFeatures.EventFeature.EyeWear;
            case HAIR_BAND: return YMKFeatures.EventFeature.HairBand;
            case NECKLACE: return YMKFeatures.EventFeature.Necklace;
            case EARRINGS: return YMKFeatures.EventFeature.Earrings;
            case HAT: return YMKFeatures.EventFeature.Hat;
            case FACE_ART: return YMKFeatures.EventFeature.FaceArt;
            case MUSTACHE: return YMKFeatures.EventFeature.Mustache;
            case DOUBLE_EYELID: return YMKFeatures.EventFeature.DoubleEyelid;
            case FACE_RESHAPER: return YMKFeatures.EventFeature.FaceReshaper;
            case EYE_ENLARGER: return YMKFeatures.EventFeature.EyeEnlarger;
            case RED_EYE_REMOVAL: return YMKFeatures.EventFeature.RedEyeRemoval;
            case BLEMISH_REMOVAL: return YMKFeatures.EventFeature.BlemishRemoval;
            case TEETH_WHITENER: return YMKFeatures.EventFeature.TeethWhitener;
            case SKIN_SMOOTHER: return YMKFeatures.EventFeature.SkinSmoothener;
            case EYE_SPARKLE: return YMKFeatures.EventFeature.EyeSparkle;
            case CONTOUR_NOSE: return YMKFeatures.EventFeature.NoseEnhance;
            case SHINE_REMOVAL: return YMKFeatures.EventFeature.ShineRemoval;
            case EYE_BAG_REMOVAL: return YMKFeatures.EventFeature.EyeBagRemoval;
            default: return YMKFeatures.EventFeature.UNDEFINED;
        }
    }
    public enum EventFeature {
        BlemishRemoval,
        Mustache,
        FaceArt,
        Blush,
        EyeLiner,
        FaceContourPattern,
        SkinSmoothener,
        FaceReshaper,
        Foundation,
        ShineRemoval,
        Eyelashes,
        Eyebrows,
        EyeColor,
        FaceHighlight,
        EyeShadow,
        LipColor,
        RedEyeRemoval,
        Wig,
        FakeEyelashes,
        EyeWear,
        HairBand,
        Necklace,
        Hat,
        Earrings,
        HairDye,
        DoubleEyelid,
        TeethWhitener,
        EyeEnlarger,
        EyeSparkle,
        NoseEnhance,
        EyeBagRemoval,
        UNDEFINED,
        ;
        public String getFeatureName() {
            return name();
        }

        public String getFeatureValue() {
            return name();
        }

        public String getEventName() {
            return name();
        }

        public String getName() {
            return name();
        }
    }
}
