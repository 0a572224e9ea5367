package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import java.util.Collection;
import java.util.List;
import org.json.JSONObject;

public class SkuCacheDao {
    public static void delete(SQLiteDatabase p0, String p1) { }
    public static List<String> getAllIds(SQLiteDatabase p0, String p1) { return null; }
    public static List<String> getMarkedIds(SQLiteDatabase p0) { return null; }
    public static SkuMetadata getMetadata(SQLiteDatabase p0, String p1, String p2) { return null; }
    public static boolean markAsDeleted(SQLiteDatabase p0, List p1) { return false; }
    public static class BrandSkuStatusDao {
        public static void insert(SQLiteDatabase p0, SkuMetadata p1, String p2, JSONObject p3) { }
        public static Object query(SQLiteDatabase p0, String p1, String p2) { return null; }
    }
    public static class SkuCacheMarker {
        public static Boolean deleteAll(SQLiteDatabase p0) { return null; }
        public static SkuEntry getSkuEntry(SQLiteDatabase p0, String p1, String p2) { return null; }
        public static Collection<String> getSkuGuids(SQLiteDatabase p0, String p1) { return null; }
        public static SkuMetadata getValidSkuMetadata(SQLiteDatabase p0, String p1, long p2, String p3) { return null; }
        public static Object insert(SQLiteDatabase p0, SkuMetadata p1, String p2, String p3, String p4) { return null; }
        public static void setAutoApplySkus(SQLiteDatabase p0, List p1) { }
        public static Object update(SQLiteDatabase p0, SkuMetadata p1, String p2, String p3, String p4) { return null; }
    }
}
