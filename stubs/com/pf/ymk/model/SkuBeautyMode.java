// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public class SkuBeautyMode {
    public enum FeatureMode {
        MASCARA,
        EYE_CONTACT,
        HAIR_DYE,
        LIPSTICK,
        SKIN_TONE,
        BLUSH,
        EYE_LINE,
        EYE_BROW,
        FACE_CONTOUR_PATTERN,
        FACE_HIGHLIGHT,
        EYE_SHADOW,
        EYE_LASHES,
        ;
        public static com.pf.ymk.model.SkuBeautyMode.FeatureMode of(com.pf.ymk.model.SkuBeautyMode.FeatureType featureType, com.pf.ymk.model.ItemSubType subType) { return null; }
        public com.pf.ymk.model.SkuBeautyMode.FeatureMode.ActionButtonColor getActionButtonColor() { return null; }
        public java.lang.String getGuid() { return null; }
        /** The item subtype the feature mode stands for (mascara, contour, highlight; NONE for the rest). */
        public com.pf.ymk.model.ItemSubType getSubType() {
            switch (this) {
                case MASCARA: return com.pf.ymk.model.ItemSubType.MASCARA;
                case EYE_LASHES: return com.pf.ymk.model.ItemSubType.EYELASHES;
                case FACE_CONTOUR_PATTERN: return com.pf.ymk.model.ItemSubType.CONTOUR;
                case FACE_HIGHLIGHT: return com.pf.ymk.model.ItemSubType.HIGHLIGHT;
                default: return com.pf.ymk.model.ItemSubType.NONE;
            }
        }
        public enum ActionButtonColor {
            RED,
            GREEN,
            NO_BG,
            UNDEFINED,
            ;
        }
    }
    public enum FeatureType {
        UNDEFINED,
        FACE_CONTOUR_PATTERN,
        HAIR_DYE,
        EYE_LINE,
        EYE_LASH,
        EYE_SHADOW,
        LIPSTICK,
        BLUSH,
        EYE_BROW,
        EYE_CONTACT,
        SKIN_TONE,
        SKIN_CARE,
        ;
    }
}
