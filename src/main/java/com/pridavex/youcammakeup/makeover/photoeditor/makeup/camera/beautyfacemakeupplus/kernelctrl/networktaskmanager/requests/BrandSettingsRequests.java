/*
 * Supplies the brand settings request URL and a converter that turns the response text into a
 * BrandSettingsResponse, and a caller can pair the two into one network task. The URL is built
 * afresh inside get(), so the language is read every time a URL is requested.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.Exceptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandSettingsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Objects;

final class BrandSettingsRequests {
    static UrlProvider getBrandSettings(final String brandIds) {
        return new UrlProvider() {
            @Override
            public UrlBuilder get() {
                final UrlBuilder request;
                request = new UrlBuilder(YMKNetworkAPI.getBrandSettingsUrl());
                // brandIds is passed through as given, with no joining or empty check here.
                request.addParameter("brandIds", brandIds);
                request.addParameter("lang", Value.getLanguage());
                // Logs the finished URL through the consultation mode logger each time get() runs.
                ConsultationModeUnit.logInfo("GetBrandSettings", "get brand setting url=" + request.toUrlString());
                return request;
            }
        };
    }

    static ResponseConverter<BrandSettingsResponse> brandSettingsParser() {
        return new ResponseConverter<BrandSettingsResponse>() {
            @Override
            public BrandSettingsResponse convert(final String json) {
                return parse(json);
            }

            public BrandSettingsResponse parse(final String json) {
                try {
                    return new BrandSettingsResponse(json);
                } catch (Throwable t) {
                    // Any Throwable from the response constructor goes through
                    // Exceptions.propagate and is rethrown. requireNonNull turns a null result
                    // into a NullPointerException, so the throw always has an exception.
                    throw Objects.requireNonNull(Exceptions.propagate(t));
                }
            }
        };
    }
}
