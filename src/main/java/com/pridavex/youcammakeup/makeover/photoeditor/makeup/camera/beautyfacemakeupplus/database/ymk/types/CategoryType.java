package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types;

import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pf.ymk.model.YMKPrimitiveData;

public enum CategoryType {
    COLLAGES, COSTUME_LOOKS, EARRINGS, EFFECTS, EYE_LASHES, EYE_LINES, EYE_SHADOWS, EYE_WEAR, FACE_PAINT, HAIR_BAND, HAT, LOOKS, NATURAL_LOOKS, NECKLACE, WIGS;
    /** The download category of the items of a feature (null: the feature has none). */
    public static CategoryType fromBeautyMode(BeautyMode mode) {
        switch (mode) {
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
    /** The category type of the server's category with the id (the tree names it so); null when the tree has none. */
    public static CategoryType fromId(long categoryId) {
        String name = MakeupItemTreeManager.INSTANCE.getCategoryName(categoryId);
        for (CategoryType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /** The server's id of the category: the makeup tree's category named as the type; 0 until the tree has it. */
    public static long getCategoryId(CategoryType type) {
        return type == null ? 0L : MakeupItemTreeManager.INSTANCE.getCategoryId(type.name());
    }

    /** The server's id of the category, as text. */
    public static String getId(CategoryType type) {
        return String.valueOf(getCategoryId(type));
    }
    /** The name the template tables keep the type under (read back with valueOf). */
    public static String getTypeName(CategoryType type) {
        return type.name();
    }

    /** Items of a feature that has a download category are listed by category. */
    public static boolean isCategoryBased(CategoryType type) {
        return type != null;
    }

    public static long toId(CategoryType type) {
        return getCategoryId(type);
    }
    /** Where an item of this category comes from: every category is downloaded content. */
    public static YMKPrimitiveData.SourceType toSourceType(CategoryType type) {
        return YMKPrimitiveData.SourceType.DOWNLOAD;
    }
}
