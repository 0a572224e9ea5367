/*
 * Builds a cached request task for the subscription-ID list. Its factory holds only the common YMK
 * params, and its converter parses the body with Model.parse and rejects any status other than OK.
 * Both pieces are private and reach callers only through subscriptionIdsTask, which hands them to
 * NetworkCacheRequests.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetSubscriptionIdsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.perfectcorp.model.Model;
import com.pf.common.network.RequestFactory;
import com.pf.common.network.RequestTask;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.RequestParams;

public class SubscriptionIdsRequests {

    private static RequestFactory subscriptionRequestFactory() {
        return new RequestFactory() {
            @Override
            public RequestParams get() {
                final RequestParams request = new RequestParams(YMKNetworkAPI.getSubscriptionIdsUrl());
                YMKNetworkAPI.appendCommonParams(request);
                return request;
            }
        };
    }

    private static ResponseConverter<GetSubscriptionIdsResponse> subscriptionIdsParser() {
        return new ResponseConverter<GetSubscriptionIdsResponse>() {
            @Override
            public GetSubscriptionIdsResponse convert(String response) {
                try {
                    final GetSubscriptionIdsResponse idsResponse = Model.parse(GetSubscriptionIdsResponse.class, response);

                    // The check ignores case, so ok passes, while a null status fails. The
                    // Throwable is caught below and rethrown unchecked, just like a parse error.
                    if (!"OK".equalsIgnoreCase(idsResponse.status)) {
                        throw new Throwable("The status is not OK.");
                    }

                    return idsResponse;
                } catch (Throwable e) {
                    // Parse failures, a null response object and a bad status all leave convert by
                    // this same unchecked rethrow.
                    throw ExceptionUtils.unchecked(e);
                }
            }
        };
    }

    /**
     * Returns a builder, not a finished task, so the caller still has to build it before any
     * request runs.
     */
    public static RequestTask.Builder<GetSubscriptionIdsResponse> subscriptionIdsTask() {
        return NetworkCacheRequests.createTask(subscriptionRequestFactory(), subscriptionIdsParser());
    }
}
