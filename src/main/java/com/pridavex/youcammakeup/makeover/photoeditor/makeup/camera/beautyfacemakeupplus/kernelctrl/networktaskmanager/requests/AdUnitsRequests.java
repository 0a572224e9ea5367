/*
 * Builds the request for ad-unit data and the converter that turns its response body into an
 * AdUnitsResponse. adUnitsTask captures the ids and the country flag, and its provider builds a
 * new HttpRequest on each get() call. adUnitsParser wraps construction of the response so that any
 * failure surfaces as an unchecked exception.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.ThrowableUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AdUnitsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.RequestProvider;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.util.Objects;

final class AdUnitsRequests {

    static RequestProvider adUnitsTask(final Iterable<String> adUnitIds, final boolean withCountry) {
        return new RequestProvider() {
            @Override
            public HttpRequest get() {
                final HttpRequest request = new HttpRequest(YMKNetworkAPI.getAdUnitsUrl());
                YMKNetworkAPI.appendBasicParams(request);
                // Each id is added under the same "adUnitIDs" key, so the request carries one
                // repeated parameter per id, and an empty iterable adds none. The iterable is read
                // when get() runs, not when the provider is created.
                for (String adUnitId : adUnitIds) {
                    request.addParam("adUnitIDs", adUnitId);
                }
                request.addParam("contentVer", 4d);
                // The country parameter is added only when the caller asks for it.
                if (withCountry) {
                    CountryParamHelper.appendCountry(request, "country");
                }
                return request;
            }
        };
    }
    static ResponseConverter<AdUnitsResponse> adUnitsParser() {
        return new ResponseConverter() {
            @Override
            public Object convert(String body) {
                return parseAdUnits(body);
            }

            public AdUnitsResponse parseAdUnits(String body) {
                try{
                    return new AdUnitsResponse(body);
                } catch (Throwable e) {
                    // convert declares no checked exceptions, so the failure is rethrown
                    // unchecked. requireNonNull makes sure something is thrown even if the helper
                    // returned null.
                    throw Objects.requireNonNull(ThrowableUtils.unchecked(e));
                }
            }
        };
    }
}
