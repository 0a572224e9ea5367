/*
 * Builds the template lookup URL from a set of GUIDs and supplies a converter that hands the
 * response text to TemplateData.fromJson.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateData;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Collection;

public final class IdsRequests {
    static UrlProvider idsRequest(final Collection<String> guids) {
        // Building is deferred to get(), and each call encodes the collection as it stands at that
        // time.
        return () -> buildIdsRequest(guids);
    }

    private static UrlBuilder buildIdsRequest(final Collection guids) {
        final UrlBuilder request;
        request = new UrlBuilder(YMKNetworkAPI.getIdsUrl());
        request.addParameter("ids", GuidListEncoder.encode(guids));
        return request;
    }

    static ResponseConverter<TemplateData.TemplateResponse> idsParser() {
        // The method reference serves directly as the converter, with no exception wrapping here.
        return TemplateData::fromJson;
    }
}
