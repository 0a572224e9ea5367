/*
 * Builds the URL that fetches makeup items by numeric id, wrapped as a UrlProvider that assembles
 * it on demand.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Collection;

/** Makeup items by their numeric ids. */
final class MakeupItemIdsRequests {
    /** The makeup items with these ids. */
    static UrlProvider makeupItemIdsRequest(final Collection<Long> ids) {
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getMakeupItemByIdsUrl());
            YMKNetworkAPI.appendBasicParams(params);
            // The Long ids go through the same IdListEncoder as string ids and are sent as the
            // single ids parameter.
            params.addParam("ids", IdListEncoder.encode(ids));
            return params;
        };
    }
}
