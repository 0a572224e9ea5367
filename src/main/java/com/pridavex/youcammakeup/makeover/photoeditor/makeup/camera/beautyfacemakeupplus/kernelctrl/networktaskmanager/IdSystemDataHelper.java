package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import com.pf.common.network.NetworkTaskManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuDownloadParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.Result;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

public class IdSystemDataHelper {
    /**
     * Fetches and downloads the SKUs of the given ids (the brand's id system); one result per SKU.
     * With no ids there is nothing to request: no results.
     */
    public static Single<List<Result<String>>> requestIdSystemData(List<String> skuIds, NetworkTaskManager.TaskPriority priority) {
        if (skuIds.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        SkuDownloadParams params = new SkuDownloadParams.Builder().setPriority(priority).build();
        return SkuManager3.getInstance().downloadSkuByGuids(skuIds, params).toList();
    }
}
