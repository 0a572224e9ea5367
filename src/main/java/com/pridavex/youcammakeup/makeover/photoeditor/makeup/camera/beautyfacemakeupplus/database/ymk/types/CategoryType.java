package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types;

import com.pf.ymk.model.BeautyMode;

public enum CategoryType {
    COLLAGES, COSTUME_LOOKS, EARRINGS, EFFECTS, EYE_LASHES, EYE_LINES, EYE_SHADOWS, EYE_WEAR, FACE_PAINT, HAIR_BAND, HAT, LOOKS, NATURAL_LOOKS, NECKLACE, WIGS;
    /** The download category of the items of a feature (null: the feature has none). */
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType fromBeautyMode(BeautyMode p0) {
        switch (p0) {
            case EYE_LASHES: return EYE_LASHES;
            case EYE_LINES: return EYE_LINES;
            case EYE_SHADOW: return EYE_SHADOWS;
            case EYE_WEAR: return EYE_WEAR;
            case FACE_ART: return FACE_PAINT;
            case HAIR_BAND: return HAIR_BAND;
            case HAT: return HAT;
            case NECKLACE: return NECKLACE;
            case EARRINGS: return EARRINGS;
            case WIG: return WIGS;
            default: return null;
        }
    }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType fromId(long p0) { return null; }
    public static long getCategoryId(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType p0) { return 0L; }
    public static String getId(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType p0) { return null; }
    /** The name the template tables keep the type under (read back with valueOf). */
    public static String getTypeName(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType p0) { return p0.name(); }
    /** Items of a feature that has a download category are listed by category. */
    public static boolean isCategoryBased(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType p0) { return p0 != null; }
    public static long toId(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType p0) { return 0L; }
    /** Where an item of this category comes from: every category is downloaded content. */
    public static com.pf.ymk.model.YMKPrimitiveData.SourceType toSourceType(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType type) { return com.pf.ymk.model.YMKPrimitiveData.SourceType.DOWNLOAD; }
}
