package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import io.reactivex.Single;

/**
 * The skin-care products of brands. The product service is not reachable here: the request fails
 * and the brand keeps the products it has.
 */
public final class BrandProductsRequest {
    private final Collection<?> brands;

    public BrandProductsRequest(Collection<?> brands) {
        this.brands = new ArrayList<>(brands);
    }

    public Single<BrandListResponse> observe() {
        return Single.error(new IOException("no product service for " + brands.size() + " brands"));
    }
}
