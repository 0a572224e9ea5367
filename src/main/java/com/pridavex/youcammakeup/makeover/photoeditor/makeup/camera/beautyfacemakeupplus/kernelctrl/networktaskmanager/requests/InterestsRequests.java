/*
 * Builds the URL for the contest interest choices; it takes no input and sends only the basic
 * parameters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

/** The contest interest choices. */
final class InterestsRequests {
    /** The interests a contest entry can name. */
    static UrlProvider interestsRequest() {
        // Nothing is captured, so the URL depends only on the endpoint and on the basic parameters
        // at build time.
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getContestInterestsUrl());
            YMKNetworkAPI.appendBasicParams(params);
            return params;
        };
    }
}
