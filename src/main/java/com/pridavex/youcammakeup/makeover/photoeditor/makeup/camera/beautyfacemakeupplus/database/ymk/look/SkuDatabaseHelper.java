package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

import android.database.sqlite.SQLiteDatabase;

public class SkuDatabaseHelper {
    public static void updateFilterGuid(SQLiteDatabase p0, String p1, String p2) { }
}
