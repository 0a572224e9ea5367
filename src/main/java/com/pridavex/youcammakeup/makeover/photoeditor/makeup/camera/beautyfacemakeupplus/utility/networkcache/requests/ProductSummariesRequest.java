/*
 * Turns a list of product summaries into their product ids once, at construction, and observe()
 * builds from them a bundle-status request run through the network task manager on the io
 * scheduler. Later changes to the passed list don't change the ids asked for.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductIdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/** The products of a batch of product summaries, asked of the server by their ids. */
public final class ProductSummariesRequest {
    private final List<String> productIds = new ArrayList<>();

    public ProductSummariesRequest(List<ProductListResponse.ProductSummary> summaries) {
        // An empty list leaves no ids, and a null summary throws NullPointerException at
        // getProductId().
        for (ProductListResponse.ProductSummary summary : summaries) {
            productIds.add(summary.getProductId());
        }
    }

    /**
     * Each call builds a new request from the same stored ids, in the order of the summaries.
     */
    public Single<ProductIdListResponse> observe() {
        return RequestBuilderHelper.buildBundleStatusRequest(productIds)
                .build(NetworkTaskManagerProvider.getInstance(), Schedulers.io());
    }
}
