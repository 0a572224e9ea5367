/*
 * Builds the URL for one page of the notices published since a date, holding the date, page and
 * limit until the URL is built.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Date;

/** One page of the notices published since a date. */
public class NoticeRequests {
    public static UrlProvider createRequest(final Date since, final int page, final int limit) {
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getNoticePageUrl());
            YMKNetworkAPI.appendBasicParams(params);
            // The date is sent as epoch milliseconds, so 1 January 1970 UTC goes out as 0; a null
            // date fails here, when the URL is built, not when createRequest is called.
            params.addParam("date", String.valueOf(since.getTime()));
            params.addParam("page", String.valueOf(page));
            params.addParam("limit", String.valueOf(limit));
            return params;
        };
    }
}
