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
        public static SkuBeautyMode.FeatureMode of(SkuBeautyMode.FeatureType featureType, ItemSubType subType) {
            return null;
        }

        public SkuBeautyMode.FeatureMode.ActionButtonColor getActionButtonColor() {
            return null;
        }

        public String getGuid() {
            return null;
        }

        /** The item subtype the feature mode stands for (mascara, contour, highlight; NONE for the rest). */
        public ItemSubType getSubType() {
            switch (this) {
                case MASCARA: return ItemSubType.MASCARA;
                case EYE_LASHES: return ItemSubType.EYELASHES;
                case FACE_CONTOUR_PATTERN: return ItemSubType.CONTOUR;
                case FACE_HIGHLIGHT: return ItemSubType.HIGHLIGHT;
                default: return ItemSubType.NONE;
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
