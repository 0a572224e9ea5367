package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/** Which camera filter a downloaded look (or item) goes with, kept in the LookFilter table by its guid. */
public class SkuDatabaseHelper {
    private static final String TABLE = "LookFilter";

    public static void updateFilterGuid(SQLiteDatabase db, String guid, String filterGuid) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (Guid TEXT PRIMARY KEY, FilterGuid TEXT)");
        ContentValues values = new ContentValues();
        values.put("Guid", guid);
        values.put("FilterGuid", filterGuid);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
