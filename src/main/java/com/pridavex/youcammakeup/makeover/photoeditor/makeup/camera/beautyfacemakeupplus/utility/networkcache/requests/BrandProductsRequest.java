/*
 * Turns a collection of brands into a list of their ids once, at construction, and observe()
 * builds from that list a bundle-list request run through the network task manager on the io
 * scheduler. The ids are read from the brands at that time, so later changes to the passed
 * collection don't change what is asked.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The skin-care details of brands, asked of the server by the brands' ids; when it fails the brand
 * keeps the products it has.
 */
public final class BrandProductsRequest {
    /**
     * Ids in the collection's iteration order, with duplicates kept, since each brand's id is
     * added without a check.
     */
    private final List<String> brandIds = new ArrayList<>();

    public BrandProductsRequest(Collection<ProductListResponse.BrandWithProducts> brands) {
        for (ProductListResponse.BrandWithProducts brand : brands) {
            brandIds.add(brand.getBrandId());
        }
    }

    public Single<BrandListResponse> observe() {
        return RequestBuilderHelper.buildBundleListRequest(brandIds)
                .build(NetworkTaskManagerProvider.getInstance(), Schedulers.io());
    }
}
