package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Collection;

public class CategoryMetadataDao {
    public static void deleteAll(SQLiteDatabase p0) { }
    public static Collection<CategoryMetadata> getAll(SQLiteDatabase p0) { return new ArrayList<>(); }
    public static void insert(SQLiteDatabase p0, int p1, CategoryMetadata p2) { }
    public static Collection<CategoryMetadata> queryAll(SQLiteDatabase p0) { return new ArrayList<>(); }
    public static void reset(SQLiteDatabase p0) { }
}
