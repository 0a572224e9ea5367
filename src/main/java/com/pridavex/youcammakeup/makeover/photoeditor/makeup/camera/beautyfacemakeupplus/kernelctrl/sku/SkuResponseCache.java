package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.Single;

/** The last SKU (brand order) reply, and the SKU ids known for the keys of a request. */
final class SkuResponseCache {
    private static volatile SkuResponse last;

    private SkuResponseCache() {
    }

    static void put(SkuResponse response) {
        last = response;
    }

    /** The SKU ids listed for the request's feature packs. */
    static Single<Collection<String>> getSkuIds(SkuRequestTask.SkuRequestSetting setting) {
        Set<String> ids = new LinkedHashSet<>();
        for (String key : setting.featurePackIds) {
            ids.addAll(SkuManager3.getInstance().getIdsForKey(key));
        }
        return Single.<Collection<String>>just(ids);
    }
}
