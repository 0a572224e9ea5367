package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

import android.database.sqlite.SQLiteDatabase;

public class SkuSetDatabase {
    public static boolean contains(SQLiteDatabase p0, String p1) { return false; }
}
