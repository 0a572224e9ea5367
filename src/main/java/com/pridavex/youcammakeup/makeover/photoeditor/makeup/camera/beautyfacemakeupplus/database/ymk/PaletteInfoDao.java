package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

import android.database.sqlite.SQLiteDatabase;
import com.pf.ymk.template.PaletteInfo;
import java.util.ArrayList;
import java.util.List;

public class PaletteInfoDao {
    public static boolean exists(SQLiteDatabase p0, String p1) { return false; }
    public static boolean existsForEyeShadow(SQLiteDatabase p0, String p1) { return false; }
    public static String getName(SQLiteDatabase p0, String p1) { return null; }
    public static class PaletteInfoLoader {
        public static List<String> getNotRemovablePaletteIds(SQLiteDatabase p0) { return new ArrayList<>(); }
        public static List<String> getSkuIds(SQLiteDatabase p0, List p1) { return new ArrayList<>(); }
        /** The palette with the given id; null when the database has none (no palette rows are stored here). */
        public static PaletteInfo query(SQLiteDatabase db, String paletteId) { return null; }
    }
    public static class Query {
        /** The palette with the given guid; null when the database has none. */
        public static PaletteInfo get(SQLiteDatabase db, String guid) { return PaletteInfoLoader.query(db, guid); }
    }
}
