package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.RequestFactory;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.RequestParams;

public final class SkuSetRequests {

    /**
     * Returns a method reference, so the parameters are rebuilt on every call of the factory, not
     * captured once when the factory is made.
     */
    public static RequestFactory skuSetRequest() {
        return SkuSetRequests::buildSkuSetParams;
    }

    private static RequestParams buildSkuSetParams() {
        final RequestParams params = new RequestParams(YMKNetworkAPI.getSkuSetUrl());
        YMKNetworkAPI.appendCommonParams(params);
        // Sent as a Float object, unlike the string "4.0" used by the makeup collection request.
        params.put("contentver", Float.valueOf(2.0F));
        // The type filter is a one-element GUID list holding "SkuSet", encoded the same way as
        // real GUID lists.
        params.put("type", GuidListEncoder.encode(Lists.newArrayList("SkuSet")));
        CountryParamHelper.addCountry(params, "country");
        return params;
    }

    /**
     * Parses the whole body with the shared Gson instance into SkuSetListResponse.
     */
    public static ResponseConverter<SkuSetListResponse> skuSetParser() {
        return new ResponseConverter.Builder<SkuSetListResponse>(GsonBaseResponse.gson, new TypeToken<SkuSetListResponse>() {
        });
    }

}
