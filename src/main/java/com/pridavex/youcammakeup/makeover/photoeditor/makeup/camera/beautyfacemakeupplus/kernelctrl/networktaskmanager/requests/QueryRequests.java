/*
 * Builds a lookup URL from two query values, added as first and second after the basic parameters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

/** A lookup by two query values. */
final class QueryRequests {
    /** The answer for the two values. */
    static UrlProvider queryRequest(final String first, final String second) {
        // Both values are captured and read only when the URL is built, and each build starts from
        // a new builder.
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getQueryUrl());
            YMKNetworkAPI.appendBasicParams(params);
            params.addParam("first", first);
            params.addParam("second", second);
            return params;
        };
    }
}
