package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

import android.database.sqlite.SQLiteDatabase;
import com.google.common.collect.ImmutableList;
import com.pf.ymk.template.PaletteInfo;
import java.util.ArrayList;
import java.util.List;

public class PatternInfoDao {
    public static boolean exists(SQLiteDatabase p0, String p1) { return false; }
    public static boolean existsForEyeShadow(SQLiteDatabase p0, String p1) { return false; }
    public static String getName(SQLiteDatabase p0, String p1) { return null; }
    public static class Holographic {
        public static class PanelData {
        }
    }
    public static class MakeupColorRepository {
        private static void ensureLipstickTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS CustomLipstick (PatternId TEXT, PaletteId TEXT)");
        }
        /** The custom lipsticks stored. */
        public static List<YmkLipstick> queryAll(SQLiteDatabase db) {
            ensureLipstickTable(db);
            List<YmkLipstick> list = new ArrayList<>();
            try (android.database.Cursor cursor = db.query("CustomLipstick", new String[]{"PatternId", "PaletteId"}, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    list.add(new YmkLipstick(cursor.getString(0), cursor.getString(1)));
                }
            }
            return list;
        }
        /** Stores a custom lipstick once (a pattern/palette pair already stored is kept as it is). */
        public static void insert(SQLiteDatabase db, YmkLipstick lipstick) {
            ensureLipstickTable(db);
            try (android.database.Cursor cursor = db.query("CustomLipstick", new String[]{"PatternId"}, "PatternId=? AND PaletteId=?",
                    new String[]{lipstick.getPatternId(), lipstick.getPaletteId()}, null, null, null, "1")) {
                if (cursor.moveToFirst()) {
                    return;
                }
            }
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("PatternId", lipstick.getPatternId());
            values.put("PaletteId", lipstick.getPaletteId());
            db.insert("CustomLipstick", null, values);
        }
        public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData get(SQLiteDatabase p0, String p1, String p2) { return null; }
        /** The palettes stored with a pattern (the source type does not narrow the stored pairs). */
        public static List<String> getPaletteGuidsByPattern(SQLiteDatabase db, String patternGuid, com.pf.ymk.model.YMKPrimitiveData.SourceType source) {
            ensureLipstickTable(db);
            List<String> list = new ArrayList<>();
            try (android.database.Cursor cursor = db.query("CustomLipstick", new String[]{"PaletteId"}, "PatternId=?",
                    new String[]{patternGuid}, null, null, null)) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0));
                }
            }
            return list;
        }
        public static List<String> getColorIds(SQLiteDatabase p0, String p1, Object p2) { return new ArrayList<>(); }
        public static List<String> getColorNames(SQLiteDatabase p0, String p1, Object p2) { return new ArrayList<>(); }
        public static List<String> getLipstickTypes(SQLiteDatabase p0, String p1, Object p2) { return new ArrayList<>(); }
        public static List getList(SQLiteDatabase p0, Object p1, Object p2) { return new ArrayList<>(); }
        public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData getMakeupColorData(SQLiteDatabase p0, String p1, String p2) { return null; }
        public static List<String> getPaletteIds(SQLiteDatabase p0, List p1) { return new ArrayList<>(); }
        public static List<String> getPatternGuids(SQLiteDatabase p0, Object p1, Object p2) { return new ArrayList<>(); }
        public static List<String> getPatternIds(SQLiteDatabase p0, List p1) { return new ArrayList<>(); }
        public static List<String> getPatternIds(SQLiteDatabase p0, String p1, Object p2) { return new ArrayList<>(); }
        public static List<String> queryColorIds(SQLiteDatabase p0, Object p1, Object p2) { return new ArrayList<>(); }
        public static String queryColorPath(SQLiteDatabase p0, String p1, int p2) { return null; }
        public static List<String> queryPatternGuids(SQLiteDatabase p0, Object p1, Object p2) { return new ArrayList<>(); }
    }
    public static class PaletteDatabase {
        public static List<String> getNotRemovablePatternIds(SQLiteDatabase p0) { return new ArrayList<>(); }
        public static List<String> getSkuIds(SQLiteDatabase p0, List p1) { return new ArrayList<>(); }
        public static PaletteInfo query(SQLiteDatabase p0, String p1) { return null; }
    }
    public static class PatternPaletteInfo {
        /** The placeholder when a palette has no colour data. */
        public static final YmkLipstick.MakeupColorData NONE = new YmkLipstick.MakeupColorData();
    }
    public static class Queries {
        public static List<String> getPaletteGuids(SQLiteDatabase p0, String p1, Object p2) { return new ArrayList<>(); }
        public static List<String> getPatternGuids(SQLiteDatabase p0, String p1, String p2, Object p3, Object p4, ImmutableList p5) { return new ArrayList<>(); }
    }
    public static class Query {
        /** The pattern with the given guid; null when the database has none (no pattern rows are stored here). */
        public static com.pf.ymk.template.PatternInfo get(SQLiteDatabase db, String guid) { return null; }
    }
    /** A custom lipstick the user made: the pattern and palette it combines. */
    public static class YmkLipstick {
        private final String patternId;
        private final String paletteId;
        public YmkLipstick(String patternId, String paletteId) { this.patternId = patternId; this.paletteId = paletteId; }
        public String getPatternId() { return patternId; }
        public String getPaletteId() { return paletteId; }
        public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData EMPTY;
        public static class MakeupColorData {
            public MakeupColorData() { }
            public MakeupColorData(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12, String p13) { }
            public int g() { return 0; }
            public int getAngle() { return 0; }
            public int getArch() { return 0; }
            public int getArchness() { return 0; }
            public int getColor() { return 0; }
            public int getDensity() { return 0; }
            public int getEyebrowArch() { return 0; }
            public int getEyebrowLength() { return 0; }
            public int getEyebrowMode() { return 0; }
            public int getEyebrowPosition() { return 0; }
            public int getEyebrowSpacing() { return 0; }
            public int getEyebrowStyle() { return 0; }
            public int getEyebrowThickness() { return 0; }
            public int getEyebrowTilt() { return 0; }
            public Object getGloss() { return null; }
            public List<String> getGroupIds() { return new ArrayList<>(); }
            public int getHairDirection() { return 0; }
            public int getLength() { return 0; }
            public Object getLipstickType() { return null; }
            public int getMode() { return 0; }
            public int getPosition() { return 0; }
            public Object getShimmerDensity() { return null; }
            public Object getShimmerGranularity() { return null; }
            public int getShimmerIntensity() { return 0; }
            public int getShimmerColor() { return 0; }
            public int getShimmerValue0() { return 0; }
            public int getShimmerValue1() { return 0; }
            public int getShimmerValue2() { return 0; }
            public int getShimmerValue3() { return 0; }
            public int getSpacing() { return 0; }
            public int getStartLerp() { return 0; }
            public String getStrengths() { return ""; }
            public String getColorIds() { return ""; }
            public int getTextureLevel() { return 0; }
            public int getThickness() { return 0; }
            public int getTilt() { return 0; }
            public int h() { return 0; }
            public int i() { return 0; }
            public int j() { return 0; }
            public int k() { return 0; }
            public int l() { return 0; }
            public int m() { return 0; }
        }
    }
}
