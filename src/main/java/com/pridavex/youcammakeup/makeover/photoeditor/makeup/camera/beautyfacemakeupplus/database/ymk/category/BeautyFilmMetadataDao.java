package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

import android.database.sqlite.SQLiteDatabase;

public class BeautyFilmMetadataDao {
    public static void deleteAll(SQLiteDatabase p0, String p1) { }
    public static void deleteByCategory(SQLiteDatabase p0, long p1) { }
    public static BeautyFilmMetadata get(SQLiteDatabase p0, int p1, long p2) { return null; }
    public static void insert(SQLiteDatabase p0, int p1, long p2, BeautyFilmMetadata p3) { }
}
