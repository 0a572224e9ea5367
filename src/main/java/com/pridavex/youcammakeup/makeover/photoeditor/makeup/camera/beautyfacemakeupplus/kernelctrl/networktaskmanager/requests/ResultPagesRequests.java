/*
 * Builds the URL for the result pages of a set of actions, returned as a UrlProvider that
 * assembles it on demand.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Collection;

/** The result pages shown after the given actions. */
final class ResultPagesRequests {
    /** The result pages of these actions. */
    static UrlProvider resultPagesRequest(final Collection<String> actions) {
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getResultPagesUrl());
            YMKNetworkAPI.appendBasicParams(params);
            // The actions travel as one encoded parameter, through the same IdListEncoder that is
            // used for ids.
            params.addParam("actions", IdListEncoder.encode(actions));
            return params;
        };
    }
}
