/*
 * Builds the product info URL and supplies a converter that creates an IbonSettingResponse from
 * the response text. The URL carries fixed product, version, version type and platform values plus
 * the current language and country. The provider takes no arguments, so the URLs from its get()
 * calls differ only in language and country.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.Exceptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.IbonSettingResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Objects;

public class ProductInfoRequests {
    static UrlProvider productInfoRequest() {
        return new UrlProvider() {
            @Override
            public UrlBuilder get() {
                final UrlBuilder request;
                request = new UrlBuilder(YMKNetworkAPI.getProductInfoUrl());
                // These four values are constants; only lang and country vary between builds.
                request.addParameter("product", "Makeup Camera");
                request.addParameter("version", "1.0");
                request.addParameter("versiontype", "for Android");
                request.addParameter("platform", "Android");
                request.addParameter("lang", Value.getLanguage());
                CountryParamHelper.appendCountry(request, "country");
                return request;
            }
        };
    }

    /**
     * Package-private like productInfoRequest, so only code in this package can pair the two.
     */
    static ResponseConverter<IbonSettingResponse> productInfoParser() {
        return new ResponseConverter<IbonSettingResponse>() {
            @Override
            public IbonSettingResponse convert(final String json) {
                return parse(json);
            }

            public IbonSettingResponse parse(final String json) {
                try {
                    return new IbonSettingResponse(json);
                } catch (Throwable t) {
                    // Constructor failures are rethrown through Exceptions.propagate;
                    // requireNonNull makes sure the throw gets a non-null exception.
                    throw Objects.requireNonNull(Exceptions.propagate(t));
                }
            }
        };
    }
}
