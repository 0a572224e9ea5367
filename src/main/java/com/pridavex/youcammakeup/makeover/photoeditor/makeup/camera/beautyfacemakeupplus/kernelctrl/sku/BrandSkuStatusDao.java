package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import java.util.Map;
import org.json.JSONObject;

/** The stored status (metadata) of downloaded SKUs per owner (language); kept by SkuCacheDao.BrandSkuStatusDao. */
public class BrandSkuStatusDao {
    public static void clearStatus(SQLiteDatabase db, String skuGuid, String owner) {
        SkuCacheDao.BrandSkuStatusDao.delete(db, skuGuid, owner);
    }

    public static boolean exists(SQLiteDatabase db, String skuGuid, String owner) {
        return SkuCacheDao.BrandSkuStatusDao.query(db, skuGuid, owner) != null;
    }

    public static Map<String, SkuMetadata> getAllMetadata(SQLiteDatabase db, String owner) {
        return SkuCacheDao.BrandSkuStatusDao.queryAll(db, owner);
    }

    /** The stored metadata of the SKU; null when none is stored. */
    public static SkuMetadata getMetadata(SQLiteDatabase db, String skuGuid, String owner) {
        JSONObject json = SkuCacheDao.BrandSkuStatusDao.query(db, skuGuid, owner);
        return json == null ? null : new SkuMetadata(json, owner);
    }
}
