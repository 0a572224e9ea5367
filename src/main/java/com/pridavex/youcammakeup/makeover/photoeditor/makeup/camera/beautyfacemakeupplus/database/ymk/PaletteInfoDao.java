package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.template.PaletteInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the PaletteInfo table (GUID, Name, ColorNumber, SkuGUID, FeatureType, IsPaid, IsRemovable).
 * As in the other DAOs here, a failed read is logged and looks like no rows.
 */
public class PaletteInfoDao {
    /** True when the SKU the caller names (SkuTemplateUtils passes a SKU guid) has a palette stored. */
    public static boolean exists(SQLiteDatabase db, String skuGuid) {
        return any(db, "PaletteInfo", "IFNULL(SkuGUID, '')=?", storedSkuGuid(skuGuid));
    }

    /** As {@link #exists}, counting eye shadow palettes only. */
    public static boolean existsForEyeShadow(SQLiteDatabase db, String skuGuid) {
        return any(db, "PaletteInfo", "IFNULL(SkuGUID, '')=? AND FeatureType=?", storedSkuGuid(skuGuid), BeautyMode.EYE_SHADOW.getFeatureType().toString());
    }

    /**
     * The SkuGUID the SKU's palettes are stored with: the built-in palettes, those of no SKU and
     * of the built-in SKU (SkuManager3's NO_SKU and PERFECT_SKU, which built-in items carry), are
     * stored with none.
     */
    private static String storedSkuGuid(String skuGuid) {
        return SkuManager3.isNoSkuId(skuGuid) || SkuManager3.isPerfectSkuId(skuGuid) ? "" : skuGuid;
    }

    /** The name of the pattern the caller names (SkuTemplateUtils.getPatternNameById passes a pattern id); null when none is stored. */
    public static String getName(SQLiteDatabase db, String patternId) {
        List<String> names = strings(db, "PatternInfo", "Name", "GUID=?", patternId);
        return names.isEmpty() ? null : names.get(0);
    }

    static boolean any(SQLiteDatabase db, String table, String selection, String... args) {
        try (Cursor cursor = db.query(table, new String[]{"GUID"}, selection, args, null, null, null, "1")) {
            return cursor.moveToFirst();
        } catch (Throwable th) {
            Log.e("PaletteInfoDao", th.getMessage(), th);
            return false;
        }
    }

    /** One column of the rows selected, in stored order, duplicates and unset values dropped. */
    static List<String> strings(SQLiteDatabase db, String table, String column, String selection, String... args) {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = db.query(true, table, new String[]{column}, column + " IS NOT NULL AND (" + selection + ")", args, null, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Throwable th) {
            Log.e("PaletteInfoDao", th.getMessage(), th);
            return new ArrayList<>();
        }
        return list;
    }

    /** As {@link #strings}, for the rows whose key column is one of the ids given. */
    static List<String> strings(SQLiteDatabase db, String table, String column, String keyColumn, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        String marks = String.join(",", Collections.nCopies(ids.size(), "?"));
        return strings(db, table, column, keyColumn + " IN (" + marks + ")", ids.toArray(new String[0]));
    }

    public static class PaletteInfoLoader {
        /** The palettes stored as not removable. */
        public static List<String> getNotRemovablePaletteIds(SQLiteDatabase db) {
            return strings(db, "PaletteInfo", "GUID", "IsRemovable=0");
        }

        /** The palettes of a SKU. */
        public static List<String> getPaletteIds(SQLiteDatabase db, String skuGuid) {
            return strings(db, "PaletteInfo", "GUID", "SkuGUID=?", skuGuid);
        }

        /** The SKUs the given palettes belong to. */
        public static List<String> getSkuIds(SQLiteDatabase db, List<String> paletteIds) {
            return strings(db, "PaletteInfo", "SkuGUID", "GUID", paletteIds);
        }

        /** The palette with the given id; null when the database has none. */
        public static PaletteInfo query(SQLiteDatabase db, String paletteId) {
            try (Cursor cursor = db.query("PaletteInfo", new String[]{"Name", "ColorNumber", "IsPaid"}, "GUID=?", new String[]{paletteId}, null, null, null, "1")) {
                return cursor.moveToFirst() ? new PaletteInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2) != 0) : null;
            } catch (Throwable th) {
                Log.e("PaletteInfoDao", th.getMessage(), th);
                return null;
            }
        }
    }

    public static class Query {
        /** The palette with the given guid; null when the database has none. */
        public static PaletteInfo get(SQLiteDatabase db, String guid) {
            return PaletteInfoLoader.query(db, guid);
        }
    }
}
