/*
 * Each call goes to YmkDatabase's static getters, and the constructors store nothing, including
 * the Globals argument.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.database.sqlite.SQLiteDatabase;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;

/** Opens the app database: the one database of the template and item tables. */
public class DatabaseHelper {
    public DatabaseHelper() {
    }

    public DatabaseHelper(Globals globals) {
    }

    public SQLiteDatabase getReadableDatabase() {
        return YmkDatabase.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return YmkDatabase.getWritableDatabase();
    }
}
