/*
 * Builds paged item-list requests and GUID-based template requests, each paired with a converter
 * that parses the body into its response type. Both factories start from the common YMK params and
 * add the country through CountryParamHelper. The item-list factory also adds paging, ordering,
 * category, event, brand, an optional customer and a collage layout. The converters turn any parse
 * Throwable into a runtime exception through UmaExceptions.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.UmaExceptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CollageLayoutType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.ItemQueryParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.OrderType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TemplateListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuInfo2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.RequestFactory;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.RequestParams;

import java.util.List;
import java.util.Objects;

final class ItemListRequests {

    /**
     * All arguments are captured by the factory and read each time get() runs. params must supply
     * non-null order and category types, since their names are sent.
     */
    static RequestFactory itemListRequest(
            final ItemQueryParams params,
            final int currentItemCount,
            final int requestItemCount,
            final long sku,
            final boolean beatyFacePhoto,
            final String eventId,
            final String brandId,
            final String contentVer) {
        return new RequestFactory() {
            @Override
            public RequestParams get() {
                OrderType orderType = params.getOrderType();
                CategoryType categoryType = params.getCategoryType();
                RequestParams request = new RequestParams(YMKNetworkAPI.getItemListUrl());
                YMKNetworkAPI.appendCommonParams(request);
                // sindex carries the number of items already held and count carries the number
                // wanted: with 20 held and 10 requested, this sends sindex 20 and count 10.
                request.put("sindex", String.valueOf(currentItemCount));
                request.put("count", String.valueOf(requestItemCount));
                request.put("ordertype", orderType.name());
                request.put("categorytype", categoryType.name());
                request.put("beforeAfterFlag", String.valueOf(beatyFacePhoto));
                // String.valueOf turns a null eventId into the text null, while brandId is put as
                // it is.
                request.put("eventId", String.valueOf(eventId));
                request.put("brandId", brandId);
                CountryParamHelper.addCountry(request, "country");

                // customerId is sent only for a sku that is neither the default SKU id nor -2; for
                // either of those the field is omitted.
                if (sku != SkuInfo2.DEFAULT.getId() && sku != -2) {
                    request.put("customerId", String.valueOf(sku));
                }

                // The collage layout is sent only for the COLLAGES category, and a NONE layout is
                // put as null rather than as its name.
                if (categoryType == CategoryType.COLLAGES) {
                    CollageLayoutType collageLayoutType = params.getCollageLayoutType();
                    request.put("collagelayout", collageLayoutType == CollageLayoutType.NONE ? null : collageLayoutType.name());
                }

                request.put("contentVer", contentVer);

                return request;
            }
        };
    }

    static ResponseConverter<ItemListResponse> itemListParser() {
        return new ResponseConverter<ItemListResponse>() {
            @Override
            public ItemListResponse convert(String response) {
                // If toRuntime returned null, requireNonNull throws a NullPointerException in its
                // place; otherwise the converted exception is thrown.
                try {
                    return new ItemListResponse(response);
                } catch (Throwable e) {
                    throw Objects.requireNonNull(UmaExceptions.toRuntime(e));
                }
            }
        };
    }

    /**
     * GuidListEncoder packs the GUID list into the single guids parameter; brandId and contentVer
     * are sent as given.
     */
    public static RequestFactory guidsRequest(final List<String> guids, final String brandId, final String contentVer) {
        return new RequestFactory() {
            @Override
            public RequestParams get() {
                final RequestParams params = new RequestParams(YMKNetworkAPI.getTemplatesByGuidsUrl());
                YMKNetworkAPI.appendCommonParams(params);
                params.put("contentVer", contentVer);
                params.put("guids", GuidListEncoder.encode(guids));
                params.put("brandId", brandId);
                CountryParamHelper.addCountry(params, "country");
                return params;
            }
        };
    }

    public static ResponseConverter<TemplateListResponse> guidsParser() {
        return new ResponseConverter<TemplateListResponse>() {
            @Override
            public TemplateListResponse convert(String response) {
                // Uses the same wrapping as itemListParser, producing a TemplateListResponse
                // instead.
                try {
                    return new TemplateListResponse(response);
                } catch (Throwable e) {
                    throw Objects.requireNonNull(UmaExceptions.toRuntime(e));
                }
            }
        };
    }

}
