package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.palette;

import android.database.sqlite.SQLiteDatabase;

public class PaletteDao {
    public static java.util.List<String> getPalettes(SQLiteDatabase db, String guid) { return java.util.Collections.emptyList(); }
}
