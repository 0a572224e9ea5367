package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Stores product summaries on the product service. The service is not reachable here: the
 * request fails.
 */
public final class ProductSummariesRequest {
    private final List<?> summaries;

    public ProductSummariesRequest(List<?> summaries) {
        this.summaries = new ArrayList<>(summaries);
    }

    public Single<BrandListResponse> observe() {
        return Single.error(new IOException("no product service for " + summaries.size() + " products"));
    }
}
