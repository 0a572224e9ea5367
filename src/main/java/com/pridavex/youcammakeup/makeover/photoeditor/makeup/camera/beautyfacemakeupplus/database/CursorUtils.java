package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import java.util.List;

public class CursorUtils {
    public static SkuMetadata callInTransaction(SQLiteDatabase p0, Object p1) { return null; }
    public static Photo findPhoto(long p0) { return null; }
    public static Photo getPhoto(long p0) { return null; }
    public static String getRowCount(SQLiteDatabase p0, String p1) { return null; }
    public static List<String> getTableNames(SQLiteDatabase p0) { return null; }
    public static boolean moveToFirst(Cursor p0) { return false; }
    public static Object runInTransaction(SQLiteDatabase p0, Object p1) { return null; }
    public static Object runInTransaction(SQLiteDatabase p0, Object p1, Object p2) { return null; }
}
