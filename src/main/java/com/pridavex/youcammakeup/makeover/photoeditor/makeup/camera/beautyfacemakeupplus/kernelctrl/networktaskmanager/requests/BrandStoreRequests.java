/*
 * Builds the brand store request URL from a brand ID and a store ID and supplies a Gson converter
 * for its SkuItemsResponse body.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuItemsResponse;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

public final class BrandStoreRequests {
    public static UrlProvider getBrandStore(final String brandId, final String storeId) {
        // The lambda defers the build until the provider's get() is called, and each call makes a
        // new UrlBuilder.
        return () -> buildBrandStore(brandId, storeId);
    }

    private static UrlBuilder buildBrandStore(final String brandId, final String storeId) {
        final UrlBuilder request;
        request = new UrlBuilder(YMKNetworkAPI.getBrandStoreUrl());
        // Both IDs are added as given; neither is checked for null or empty here.
        request.addParameter("brandId", brandId);
        request.addParameter("storeId", storeId);
        return request;
    }

    public static ResponseConverter<SkuItemsResponse> brandStoreParser() {
        // Uses the shared GsonBaseResponse Gson instance rather than a default one.
        return new ResponseConverter.GsonConverter<>(GsonBaseResponse.gson,
                new TypeToken<SkuItemsResponse>() {
        });
    }
}
