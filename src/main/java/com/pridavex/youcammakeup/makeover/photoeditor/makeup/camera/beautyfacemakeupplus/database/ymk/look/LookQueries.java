package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

import android.database.sqlite.SQLiteDatabase;

public class LookQueries {
    public static LookEntry findEntry(SQLiteDatabase db, String guid) {
        return null;
    }
}
