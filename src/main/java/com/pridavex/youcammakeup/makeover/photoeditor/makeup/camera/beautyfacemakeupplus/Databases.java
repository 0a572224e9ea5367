package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.database.sqlite.SQLiteDatabase;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;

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
     * The name to write a template table under: in the app's Union database, the Live table
     * (reads of the bare name go to the view over Live and built-in rows); elsewhere the name itself.
     */
    public static String getTableName(SQLiteDatabase db, String name) {
        return DatabaseOpenHelper.qualifyTableName(db, name);
    }
}
