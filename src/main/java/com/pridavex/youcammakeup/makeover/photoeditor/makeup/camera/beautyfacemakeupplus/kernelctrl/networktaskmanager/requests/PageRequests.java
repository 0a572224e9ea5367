package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Collection;

/** The promotion pages and their replaced shop links, by page id. */
final class PageRequests {
    /** The pages with these ids. */
    static UrlProvider pagesRequest(final Collection<String> ids) {
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getPagesUrl());
            YMKNetworkAPI.appendBasicParams(params);
            params.addParam("ids", IdListEncoder.encode(ids));
            return params;
        };
    }

    /** The replaced shop links of these pages. */
    static UrlProvider replacedLinkRequest(final Collection<String> pageIds) {
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getReplacedLinkUrl());
            YMKNetworkAPI.appendBasicParams(params);
            params.addParam("pageIds", IdListEncoder.encode(pageIds));
            return params;
        };
    }
}
