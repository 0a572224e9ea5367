package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

import android.database.sqlite.SQLiteDatabase;

public class LookDao {
    public static LookRecord query(SQLiteDatabase p0, String p1) { return null; }
}
