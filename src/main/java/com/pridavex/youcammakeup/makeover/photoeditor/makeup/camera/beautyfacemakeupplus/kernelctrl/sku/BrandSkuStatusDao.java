package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.database.sqlite.SQLiteDatabase;

public class BrandSkuStatusDao {
    public static void clearStatus(SQLiteDatabase p0, String p1, String p2) { }
}
