/*
 * Builds the URL that asks for entries by a list of guids, as a UrlProvider whose lambda assembles
 * it when called.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.List;

/** Entries by a list of guids. */
final class GuidListRequests {
    /** The entries with these guids. */
    static UrlProvider guidListRequest(final List<String> guids) {
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getGuidListUrl());
            // The basic parameters go on before the guids, which travel as one parameter encoded
            // through IdListEncoder.
            YMKNetworkAPI.appendBasicParams(params);
            params.addParam("guids", IdListEncoder.encode(guids));
            return params;
        };
    }
}
