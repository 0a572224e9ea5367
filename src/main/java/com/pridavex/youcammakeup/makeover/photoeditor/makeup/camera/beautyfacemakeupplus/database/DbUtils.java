/*
 * moveToFirst treats a null cursor as empty, and toInClauseValues builds the values of an SQL IN
 * list.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.database.Cursor;
import java.util.List;
import android.database.DatabaseUtils;

public class DbUtils {
    public static boolean moveToFirst(Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    /** The ids quoted and comma-joined for an SQL "IN (...)" list. */
    public static String toInClauseValues(List ids) {
        StringBuilder sb = new StringBuilder();
        for (Object id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Each id is turned into a string and quoted with sqlEscapeString, so ids 3 and 7 give
            // '3','7'; an empty list gives an empty string.
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
        }
        return sb.toString();
    }
}
