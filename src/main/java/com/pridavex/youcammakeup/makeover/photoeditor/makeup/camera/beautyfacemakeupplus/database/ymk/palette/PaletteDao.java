/*
 * Looks up the palettes of a SKU guid; this returns the same empty list for any database and guid.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.palette;

import android.database.sqlite.SQLiteDatabase;
import java.util.Collections;
import java.util.List;

public class PaletteDao {
    public static List<String> getPalettes(SQLiteDatabase db, String guid) {
        // Collections.emptyList cannot be modified, so a caller that adds to the result gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }
}
