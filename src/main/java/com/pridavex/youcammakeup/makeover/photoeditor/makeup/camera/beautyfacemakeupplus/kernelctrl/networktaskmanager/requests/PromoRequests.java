/*
 * Builds the URL for the SKU brand order, sending only the basic parameters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

/** The order of the brands in the product lists. */
final class PromoRequests {
    /** The brand order. */
    static UrlProvider promoRequest() {
        return () -> {
            // A new builder on each build keeps the URL from gathering parameters when the
            // provider is asked more than once.
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getSkuBrandOrderUrl());
            YMKNetworkAPI.appendBasicParams(params);
            return params;
        };
    }
}
