/*
 * Builds the SKU-set summary request with its Gson converter, plus a task that posts an edited SKU
 * set. The summary factory is a method reference, so each get() rebuilds the params. Those params
 * hold the common params, a fixed content version, one encoded type and the country. UploadSkuSet
 * instead holds its JSON and environment and creates its own POST task each time request() is
 * called, running it on the io scheduler.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetSummaryResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.RequestFactory;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.RequestParams;

public final class SkuSetRequests {

    public static RequestFactory skuSetRequest() {
        return SkuSetRequests::buildSkuSetParams;
    }

    private static RequestParams buildSkuSetParams() {
        final RequestParams params = new RequestParams(YMKNetworkAPI.getSkuSetUrl());
        YMKNetworkAPI.appendCommonParams(params);
        // contentver goes in as a Float object, 2.0, not as text like the version strings in the
        // other requests.
        params.put("contentver", Float.valueOf(2.0F));
        // The type field is the one-element list SkuSet run through GuidListEncoder, the same
        // encoding used for GUID lists.
        params.put("type", GuidListEncoder.encode(Lists.newArrayList("SkuSet")));
        CountryParamHelper.addCountry(params, "country");
        return params;
    }

    /** Uploads a SKU set the user edited (its JSON) to the server of the named environment. */
    public static final class UploadSkuSet {
        /**
         * Raw JSON, sent unchanged as the skuSet field.
         */
        private final String jsonBody;
        /**
         * Sent unchanged as the env field.
         */
        private final String environment;

        public UploadSkuSet(String jsonBody, String environment) {
            this.jsonBody = jsonBody;
            this.environment = environment;
        }

        /**
         * Each call builds a new Single. The provider lambda creates the HttpRequest,
         * RequestBuilderHelper.parser maps the body to UploadSkuSetResponse, and the task uses
         * POST on the io scheduler.
         */
        public io.reactivex.Single<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UploadSkuSetResponse> request() {
            return new com.pf.common.network.RequestTask.Builder<>((com.pf.common.network.RequestProvider) () -> {
                com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getUploadSkuSetUrl());
                request.addParam("env", environment);
                request.addParam("skuSet", jsonBody);
                return request;
            }, RequestBuilderHelper.parser(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UploadSkuSetResponse.class))
                    .method(com.pf.common.network.RequestTask.RequestMethod.POST)
                    .build(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider.get(), io.reactivex.schedulers.Schedulers.io());
        }
    }

    /**
     * Parses the whole body with the shared Gson instance into SkuSetSummaryResponse.
     */
    public static ResponseConverter<SkuSetSummaryResponse> skuSetParser() {
        // The empty braces make an anonymous TypeToken subclass, which is how Gson keeps the
        // generic type at run time.
        return new ResponseConverter.Builder<SkuSetSummaryResponse>(GsonBaseResponse.gson, new TypeToken<SkuSetSummaryResponse>() {
        });
    }

}
