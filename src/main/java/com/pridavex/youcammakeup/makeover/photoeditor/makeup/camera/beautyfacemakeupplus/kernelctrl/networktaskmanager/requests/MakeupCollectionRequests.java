/*
 * Builds the makeup-collection request and a Gson-based converter for its response. The factory is
 * a method reference, so every get() builds fresh params. Those params hold the version params for
 * MAKEUP_COLLECTION, the current language, a fixed content version and the country.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupCollectionResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.RequestFactory;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.RequestParams;

public final class MakeupCollectionRequests {

    public static RequestFactory makeupCollectionRequest() {
        return MakeupCollectionRequests::buildMakeupCollectionParams;
    }

    private static RequestParams buildMakeupCollectionParams() {
        final RequestParams params = new RequestParams(YMKNetworkAPI.getMakeupCollectionUrl());
        YMKNetworkAPI.appendVersionParams(params, Value.VersionType.MAKEUP_COLLECTION);
        params.put("lang", Value.getLanguage());
        // The content version sent here is fixed at 4.0 rather than taken from a shared value.
        params.put("contentver", "4.0");
        CountryParamHelper.addCountry(params, "country");
        return params;
    }

    public static ResponseConverter<MakeupCollectionResponse> makeupCollectionParser() {
        // The anonymous TypeToken subclass keeps the full MakeupCollectionResponse type for the
        // shared GsonBaseResponse.gson instance, which maps the whole body.
        return new ResponseConverter.Builder<MakeupCollectionResponse>(GsonBaseResponse.gson, new TypeToken<MakeupCollectionResponse>() {});
    }

}
