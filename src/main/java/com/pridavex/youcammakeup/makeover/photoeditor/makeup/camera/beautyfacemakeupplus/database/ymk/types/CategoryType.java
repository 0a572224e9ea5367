package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types;

import com.pf.ymk.model.BeautyMode;

public enum CategoryType {
    COLLAGES, COSTUME_LOOKS, EARRINGS, EFFECTS, EYE_LASHES, EYE_LINES, EYE_SHADOWS, EYE_WEAR, FACE_PAINT, HAIR_BAND, HAT, LOOKS, NATURAL_LOOKS, NECKLACE, WIGS;
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType fromBeautyMode(BeautyMode p0) { return null; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType fromId(long p0) { return null; }
    public static long getCategoryId(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType p0) { return 0L; }
    public static String getId(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType p0) { return null; }
    public static String getTypeName(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType p0) { return null; }
    public static boolean isCategoryBased(Object p0) { return false; }
    public static long toId(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType p0) { return 0L; }
    /** Where an item of this category comes from: every category is downloaded content. */
    public static com.pf.ymk.model.YMKPrimitiveData.SourceType toSourceType(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType type) { return com.pf.ymk.model.YMKPrimitiveData.SourceType.DOWNLOAD; }
}
