/*
 * Builds the URL that fetches items by id, narrowed by a filter, and returns it as a UrlProvider
 * that assembles it only when asked.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Collection;

/** Items by id, narrowed by a filter. */
final class FilteredItemsRequests {
    /** The items with these ids that pass the filter. */
    static UrlProvider filteredItemsRequest(final Collection<String> ids, final String filter) {
        // The builder is made inside the lambda, so each time the URL is asked for it starts fresh
        // and no parameters pile up across calls.
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getFilteredItemsUrl());
            YMKNetworkAPI.appendBasicParams(params);
            params.addParam("ids", IdListEncoder.encode(ids));
            params.addParam("filter", filter);
            return params;
        };
    }
}
