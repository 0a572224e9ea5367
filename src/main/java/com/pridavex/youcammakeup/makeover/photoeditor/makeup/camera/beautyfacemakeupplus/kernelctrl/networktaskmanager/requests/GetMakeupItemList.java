/*
 * Builds a paged request for the look items of one category and parses the reply into a
 * MakeupItemListResponse. makeupItemListRequest captures the category, paging and sort order in a
 * RequestSupplier. Its get() starts from the default parameters from YMKNetworkAPI and then adds
 * the query-specific ones. makeupItemListConverter parses the body.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.RequestSupplier;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.util.Objects;

public class GetMakeupItemList {

    public enum Order {

        TOP("TOP"),
        NEW("NEW");

        /**
         * The text sent as the "order" parameter. It is a field of its own, separate from the
         * enum's built-in name().
         */
        final String name;

        Order(String name) {
            this.name = name;
        }
    }

    /**
     * startIndex and count are sent as given, with no range check; for example, startIndex 20 and
     * count 10 go out as sindex=20 and count=10. order must be non-null, since its name is read in
     * get().
     */
    static RequestSupplier makeupItemListRequest(final long categoryId,
                                               final int startIndex,
                                               final int count,
                                               final Order order) {

        return new RequestSupplier() {
            @Override
            public HttpRequest get() {

                final HttpRequest request = new HttpRequest(YMKNetworkAPI.getMakeupItemListUrl());
                YMKNetworkAPI.applyDefaultParams(request);

                request.addParam("makeupVer",
                        String.valueOf(TemplateUtils.makeupVersion));
                request.addParam("categoryId", String.valueOf(categoryId));
                request.addParam("sindex", String.valueOf(startIndex));
                request.addParam("count", String.valueOf(count));
                request.addParam("order", order.name);
                CountryParamHelper.applyCountry(request, "country");
                // Every request from this builder asks for the Look type only.
                request.addParam("type", "Look");
                return request;
            }
        };
    }

    static ResponseConverter<MakeupItemListResponse> makeupItemListConverter() {
        return new ResponseConverter<MakeupItemListResponse>() {
            @Override
            public MakeupItemListResponse convert(String content) {
                return parseResponse(content);
            }

            public MakeupItemListResponse parseResponse(String content) {
                try {
                    return new MakeupItemListResponse(content);
                } catch (Throwable e) {
                    throw Objects.requireNonNull(com.cyberlink.uma.internal.ThrowableUtils.toRuntimeException(e));
                }
            }
        };
    }

}
