/*
 * Builds paged requests for the content category list and for the items of one category, with
 * converters into CategoryListResponse and CategoryContentResponse. Both kinds send the common
 * parameters, the language, a content version, a start index, a count and the country. They differ
 * in URL, in where the version constant comes from, and in the category id. Each provider builds a
 * new HttpRequest on every get() call, so language and country are read at that moment.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CategoryContentResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CategoryListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.FilmAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.FilmCategoryListInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.HttpRequest;

final class ContentPageRequests {

    static com.pf.common.network.RequestProvider contentPageTask(final int startIndex, final int count) {
        return new com.pf.common.network.RequestProvider() {
            @Override
            public HttpRequest get() {
                final HttpRequest request = new HttpRequest(
                        YMKNetworkAPI.getContentPageUrl());
                // These requests append the common parameters, not the basic ones that several
                // other builders in this package use.
                YMKNetworkAPI.appendCommonParams(request);
                request.addParam("lang", Value.getLanguage());
                // The list request takes its version from FilmCategoryListInfo, while
                // categoryPageTask uses FilmAdapter's constant, so changing one leaves the other
                // request unchanged.
                request.addParam("contentVer", String.valueOf(FilmCategoryListInfo.CONTENT_VERSION));
                // Paging values are sent as decimal strings: startIndex 20 and count 10 become
                // sindex "20" and count "10". There is no range check, so negative values are sent
                // as given.
                request.addParam("sindex", String.valueOf(startIndex));
                request.addParam("count", String.valueOf(count));
                CountryParamHelper.appendCountry(request, "country");
                return request;
            }
        };
    }

    static ResponseConverter<CategoryListResponse> contentPageParser() {
        return new ResponseConverter() {
            @Override
            public Object convert(String body) {
                return parseCategoryList(body);
            }

            public CategoryListResponse parseCategoryList(String body) {
                try{
                    return new CategoryListResponse(body);
                } catch (Throwable e) {
                    // Failures are converted with ExceptionUtils.toRuntimeException, so the caller
                    // sees a runtime exception instead of a checked one.
                    throw ExceptionUtils.toRuntimeException(e);
                }
            }
        };
    }

    static com.pf.common.network.RequestProvider categoryPageTask(
            final long categoryId, final int startIndex, final int count) {
        return new com.pf.common.network.RequestProvider() {
            @Override
            public HttpRequest get() {
                final HttpRequest request = new HttpRequest(YMKNetworkAPI.getCategoryPageUrl());
                YMKNetworkAPI.appendCommonParams(request);
                request.addParam("lang", Value.getLanguage());
                request.addParam("contentVer", String.valueOf(FilmAdapter.CONTENT_VERSION));
                // The long category id is sent as its decimal string, for example 123 becomes
                // "123".
                request.addParam("categoryId", String.valueOf(categoryId));
                request.addParam("sindex", String.valueOf(startIndex));
                request.addParam("count", String.valueOf(count));
                CountryParamHelper.appendCountry(request, "country");
                return request;
            }
        };
    }

    static ResponseConverter<CategoryContentResponse> categoryPageParser() {
        return new ResponseConverter() {
            @Override
            public Object convert(String body) {
                return parseCategoryPage(body);
            }

            public CategoryContentResponse parseCategoryPage(String body) {
                try{
                    return new CategoryContentResponse(body);
                } catch (Throwable e) {
                    // As in the list parser, a construction failure becomes a runtime exception.
                    throw ExceptionUtils.toRuntimeException(e);
                }
            }
        };
    }
}
