package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Access to the app database and its tables.
 */
public final class Databases {
    private Databases() {
    }

    public static SQLiteDatabase getDatabase() {
        return AppStorage.getWritableDatabase2();
    }

    /**
     * The name under which a table exists in the database: the name itself, or the name as stored
     * with another letter case; the name itself when the table does not exist yet.
     */
    public static String getTableName(SQLiteDatabase db, String name) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE",
                new String[]{name});
        try {
            return c.moveToFirst() ? c.getString(0) : name;
        } finally {
            c.close();
        }
    }
}
