package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

import android.database.sqlite.SQLiteDatabase;

public class LookQueries {
    /** The stored look of the guid (its makeup item metadata is kept under the same guid); null when it is not stored. */
    public static LookEntry findEntry(SQLiteDatabase db, String guid) {
        return LookDao.query(db, guid) != null ? new LookEntry(guid) : null;
    }
}
