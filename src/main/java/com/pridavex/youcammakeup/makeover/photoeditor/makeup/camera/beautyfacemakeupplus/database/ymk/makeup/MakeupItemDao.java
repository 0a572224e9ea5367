package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

import android.database.sqlite.SQLiteDatabase;

public class MakeupItemDao {
    public static void deleteAll(SQLiteDatabase p0) { }
    public static MakeupItemMetadata findMetadata(SQLiteDatabase p0, String p1) { return null; }
    public static MakeupItemMetadata getByGuid(SQLiteDatabase p0, String p1) { return null; }
    public static MakeupItemMetadata getById(SQLiteDatabase p0, long p1) { return null; }
    public static void insertOrUpdate(SQLiteDatabase p0, String p1, MakeupItemMetadata p2) { }
    public static MakeupItemMetadata queryMetadata(SQLiteDatabase p0, long p1) { return null; }
    public static void reset(SQLiteDatabase p0) { }
}
