package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types;

import com.pf.ymk.model.BeautyMode;

public enum CategoryType {
    COLLAGES, COSTUME_LOOKS, EARRINGS, EYE_LASHES, EYE_LINES, EYE_SHADOWS, EYE_WEAR, FACE_PAINT, HAIR_BAND, HAT, LOOKS, NATURAL_LOOKS, NECKLACE, WIGS;
    public static Object fromBeautyMode(BeautyMode p0) { return null; }
    public static CategoryType fromId(long p0) { return null; }
    public static long getCategoryId(CategoryType p0) { return 0L; }
    public static String getId(CategoryType p0) { return null; }
    public static String getTypeName(CategoryType p0) { return null; }
    public static boolean isCategoryBased(Object p0) { return false; }
    public static long toId(CategoryType p0) { return 0L; }
    public static Object toSourceType(CategoryType p0) { return null; }
}
