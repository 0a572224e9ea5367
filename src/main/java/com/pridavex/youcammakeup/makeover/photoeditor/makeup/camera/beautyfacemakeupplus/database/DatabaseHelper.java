package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

public class DatabaseHelper {
    public DatabaseHelper() { }
    public DatabaseHelper(Globals p0) { }
    public SQLiteDatabase getReadableDatabase() { return null; }
    public SQLiteDatabase getWritableDatabase() { return null; }
}
