/*
 * Sends a brand id, an email and a payload after the basic parameters, and reads the reply back as
 * plain text.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.RequestProvider;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

final class BrandEmailRequests {

    static RequestProvider brandEmailTask(final String brandId, final String email, final String payload) {
        return () -> buildBrandEmailRequest(brandId, email, payload);
    }

    private static HttpRequest buildBrandEmailRequest(String brandId, String email, String payload) {
        final HttpRequest request = new HttpRequest(
                YMKNetworkAPI.getBrandEmailUrl());
        // The basic parameters go in first, ahead of the brand-specific fields.
        YMKNetworkAPI.appendBasicParams(request);
        request.addParam("brandId", brandId);
        request.addParam("email", email);
        request.addParam("payload", payload);
        return request;
    }

    static ResponseConverter<String> brandEmailParser() {
        // A new StringConverter is made on each call, and the body is returned as text without any
        // parsing.
        return new ResponseConverter.StringConverter();
    }
}
