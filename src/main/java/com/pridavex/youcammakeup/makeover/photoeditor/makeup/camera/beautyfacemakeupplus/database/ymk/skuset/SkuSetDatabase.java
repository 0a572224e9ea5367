package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/** The SKU sets kept in the YMK database (table SkuSet, keyed by Guid). */
public class SkuSetDatabase {
    static final String TABLE = "SkuSet";

    /** The database holds the SKU set (false while its table is not there). */
    public static boolean contains(SQLiteDatabase db, String skuSetGuid) {
        if (db == null || skuSetGuid == null) {
            return false;
        }
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE + " WHERE Guid = ? LIMIT 1", new String[]{skuSetGuid})) {
            return cursor.moveToFirst();
        } catch (SQLiteException e) {
            return false;
        }
    }
}
