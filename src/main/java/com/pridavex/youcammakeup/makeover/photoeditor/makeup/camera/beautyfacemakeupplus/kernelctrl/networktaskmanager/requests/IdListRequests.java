/*
 * Builds the URL that asks for entries by id from any Iterable of ids, assembled inside a
 * UrlProvider when asked for.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import com.google.common.collect.Lists;

/** Entries by a list of ids. */
final class IdListRequests {
    /** The entries with these ids. */
    static UrlProvider idListRequest(final Iterable<String> ids) {
        return () -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getIdListUrl());
            YMKNetworkAPI.appendBasicParams(params);
            // IdListEncoder takes a Collection, so the Iterable is copied into a new list each
            // time the URL is built and is read at that moment.
            params.addParam("ids", IdListEncoder.encode(Lists.newArrayList(ids)));
            return params;
        };
    }
}
