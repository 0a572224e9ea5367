package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

import android.database.sqlite.SQLiteDatabase;

public class MakeupCategoryDao {
    public static void deleteAll(SQLiteDatabase p0) { }
    public static MakeupCategory getById(SQLiteDatabase p0, long p1) { return null; }
    public static void insert(SQLiteDatabase p0, String p1, MakeupCategory p2) { }
    public static void update(SQLiteDatabase p0, MakeupCategory p1) { }
}
