package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

import android.database.sqlite.SQLiteDatabase;
import java.util.List;

public class PatternInfoDao {
    public static boolean exists(SQLiteDatabase p0, String p1) { return false; }
    public static boolean existsForEyeShadow(SQLiteDatabase p0, String p1) { return false; }
    public static String getName(SQLiteDatabase p0, String p1) { return null; }
    public static class Holographic {
        public static class PanelData {
        }
    }
    public static class MakeupColorData {
        public Object getStrengths() { return null; }
    }
    public static class MakeupColorRepository {
        public static PatternInfoDao.YmkLipstick.MakeupColorData get(SQLiteDatabase p0, String p1, String p2) { return null; }
        public static List<String> getColorNames(SQLiteDatabase p0, String p1, Object p2) { return null; }
        public static List getList(SQLiteDatabase p0, Object p1, Object p2) { return null; }
        public static PatternInfoDao.YmkLipstick.MakeupColorData getMakeupColorData(SQLiteDatabase p0, String p1, String p2) { return null; }
        public static List<String> getPaletteIds(SQLiteDatabase p0, List p1) { return null; }
        public static List<String> getPatternGuids(SQLiteDatabase p0, Object p1, Object p2) { return null; }
        public static List<String> getPatternIds(SQLiteDatabase p0, List p1) { return null; }
        public static Object queryColorIds(SQLiteDatabase p0, Object p1, Object p2) { return null; }
        public static String queryColorPath(SQLiteDatabase p0, String p1, int p2) { return null; }
        public static void queryPatternGuids(SQLiteDatabase p0, Object p1, Object p2) { }
    }
    public static class PaletteDatabase {
        public static List<String> getNotRemovablePatternIds(SQLiteDatabase p0) { return null; }
        public static List<String> getSkuIds(SQLiteDatabase p0, List p1) { return null; }
    }
    public static class PatternPaletteInfo {
        public static class MakeupColorData {
        }
    }
    public static class Queries {
    }
    public static class Query {
    }
    public static class YmkLipstick {
        public static PatternInfoDao.YmkLipstick.MakeupColorData EMPTY;
        public static class MakeupColorData {
        }
    }
}
