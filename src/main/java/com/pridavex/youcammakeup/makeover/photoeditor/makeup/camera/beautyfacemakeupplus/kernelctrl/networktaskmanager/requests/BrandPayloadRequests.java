/*
 * Pairs a request that carries a brand id and a payload with a JSON converter. The converter maps
 * the body onto BrandPayloadResponse through the Gson instance of GsonBaseResponse.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandPayloadResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pf.common.network.ResponseConverter;

public final class BrandPayloadRequests {

    public static com.pf.common.network.RequestProvider payloadTask(final String brandId, final String payload) {
        return () -> buildPayloadRequest(brandId, payload);
    }

    /**
     * Only brandId and payload are sent; neither basic nor common parameters are appended.
     */
    private static com.pf.common.utility.HttpRequest buildPayloadRequest(String brandId, String payload) {
        final com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getBrandPayloadUrl());
        request.addParam("brandId", brandId);
        request.addParam("payload", payload);
        return request;
    }

    public static com.pf.common.network.ResponseConverter<BrandPayloadResponse> payloadParser() {
        // The anonymous TypeToken subclass keeps the generic target type at runtime, so Gson knows
        // what to build. GsonBaseResponse.gson is used here rather than GsonHolder.gson, so
        // parsing follows that instance's settings.
        return new ResponseConverter.JsonConverter<>(GsonBaseResponse.gson, new TypeToken<BrandPayloadResponse>() {});
    }
}
