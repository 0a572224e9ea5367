/*
 * Pairs a parser for PairLookupResponse with a request that looks up an entry by two keys; the
 * request's URL is assembled only when it is run.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PairLookupResponse;
import com.pf.common.network.NetworkRequest;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

/** Looks up the entry stored under a pair of keys. */
public class PairLookupRequests {
    public static ResponseConverter<PairLookupResponse> createParser() {
        return RequestBuilderHelper.parser(PairLookupResponse.class);
    }

    public static NetworkRequest createRequest(final String firstKey, final String secondKey) {
        // The cast gives the lambda UrlProvider as its target type, and returning it as a
        // NetworkRequest compiles only because a UrlProvider is a NetworkRequest.
        return (UrlProvider) () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getPairLookupUrl());
            YMKNetworkAPI.appendBasicParams(params);
            params.addParam("firstKey", firstKey);
            params.addParam("secondKey", secondKey);
            return params;
        };
    }
}
