package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.database.Cursor;
import java.util.List;

public class DbUtils {
    public static boolean moveToFirst(Cursor p0) { return false; }
    public static String toInClauseValues(List p0) { return null; }
}
