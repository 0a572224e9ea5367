package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import java.util.HashMap;
import java.util.Map;

public class BrandSkuStatusDao {
    public static void clearStatus(SQLiteDatabase p0, String p1, String p2) { }
    public static boolean exists(SQLiteDatabase p0, String p1, String p2) { return false; }
    public static Map<String,SkuMetadata> getAllMetadata(SQLiteDatabase p0, String p1) { return new HashMap<>(); }
    public static SkuMetadata getMetadata(SQLiteDatabase p0, String p1, String p2) { return null; }
}
