/*
 * Holds two request and converter pairs. One asks for brand data for a country code and a brand id
 * and parses the reply into CountryBrandResponse through RequestBuilderHelper. The other asks to
 * switch from one brand to another and parses the reply into SwitchBrandResponse with GsonHolder's
 * Gson. Both append the common parameters, but only the switch request adds the language and the
 * country.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SwitchBrandResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.json.GsonHolder;
import com.pf.common.network.RequestProvider;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

public final class CountryBrandRequests {

    /** The brands offered in a country, for the given brand. */
    public static RequestProvider createRequest(final String countryCode, final String brandId) {
        // The country code is sent exactly as the caller passes it; the CountryParamHelper country
        // is not added here.
        return () -> {
            final HttpRequest request = new HttpRequest(YMKNetworkAPI.getCountryBrandUrl());
            YMKNetworkAPI.appendCommonParams(request);
            request.addParam("countryCode", countryCode);
            request.addParam("brandId", brandId);
            return request;
        };
    }

    public static ResponseConverter<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CountryBrandResponse> createParser() {
        // The parser comes from RequestBuilderHelper, keyed by the response class.
        return RequestBuilderHelper.parser(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CountryBrandResponse.class);
    }

    public static RequestProvider switchBrandTask(final String brandId, final String switchBrandId) {
        return () -> buildSwitchBrandRequest(brandId, switchBrandId);
    }

    private static HttpRequest buildSwitchBrandRequest(String brandId, String switchBrandId) {
        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getSwitchBrandUrl());
        YMKNetworkAPI.appendCommonParams(request);
        request.addParam("lang", Value.getLanguage());
        request.addParam("brandId", brandId);
        request.addParam("switchBrandId", switchBrandId);
        // The helper's country goes under "country", a different key from the "countryCode" used
        // by createRequest.
        CountryParamHelper.appendCountry(request, "country");
        return request;
    }

    public static ResponseConverter<SwitchBrandResponse> switchBrandParser() {
        // This uses GsonHolder.gson, not GsonBaseResponse.gson, so its Gson settings can differ
        // from those of the other JSON parsers in this package.
        return new ResponseConverter.JsonConverter<>(GsonHolder.gson,
                new TypeToken<SwitchBrandResponse>() {});
    }
}
