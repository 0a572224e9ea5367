package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.List;

public class CursorUtils {
    public static Photo findPhoto(long p0) { return null; }
    public static Photo getPhoto(long p0) { return null; }
    public static String getRowCount(SQLiteDatabase p0, String p1) { return null; }
    public static List<String> getTableNames(SQLiteDatabase p0) { return null; }
    public static boolean moveToFirst(Cursor p0) { return false; }
}
