/*
 * deleteSku has an empty body and leaves the given database unchanged for any guid.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.helper;

import android.database.sqlite.SQLiteDatabase;

public class SkuDatabaseHelper {
    public static void deleteSku(SQLiteDatabase db, String guid) {
    }
}
