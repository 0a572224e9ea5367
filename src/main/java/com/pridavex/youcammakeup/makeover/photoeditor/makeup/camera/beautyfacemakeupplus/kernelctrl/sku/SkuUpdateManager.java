package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import io.reactivex.SingleSource;
import android.database.sqlite.SQLiteDatabase;
import java.util.Collection;
import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class SkuUpdateManager {
    /** The guids of the SKUs stored on the device, of every owner. */
    public static Iterable<String> getDatabase() {
        final SQLiteDatabase db = YmkDatabase.getReadableDatabase();
        final Set<String> guids = new LinkedHashSet<>();
        for (String owner : SkuCacheDao.getOwners(db)) {
            guids.addAll(SkuCacheDao.SkuCacheMarker.getSkuGuids(db, owner));
        }
        return guids;
    }

    public static SkuUpdateManager getInstance() {
        return INSTANCE;
    }

    /** The stored SKUs of each brand unique id (after the server's status came in), read off the main thread. */
    public SingleSource<Result<Map<String,Collection<SkuMetadata>>>> loadSkus(SkuResponse response, Collection<String> brandUniqueIds) {
        return Single.fromCallable(() -> {
            Map<String, Collection<SkuMetadata>> skus = new HashMap<>();
            for (String uniqueId : brandUniqueIds) {
                skus.put(uniqueId, SkuManager.getSkuMetadataList(SkuManager.getSkuIds(uniqueId), uniqueId));
            }
            return new Result<>(skus);
        }).onErrorReturn(Result::new).subscribeOn(Schedulers.io());
    }
    /** Brings the SKUs up to date for the country: they are downloaded again where the server changed them. */
    public Completable updateSkus(Collection<String> skuGuids, String country) {
        return SkuManager3.getInstance().downloadSkus(skuGuids).ignoreElements();
    }
    private static final SkuUpdateManager INSTANCE = new SkuUpdateManager();
}
