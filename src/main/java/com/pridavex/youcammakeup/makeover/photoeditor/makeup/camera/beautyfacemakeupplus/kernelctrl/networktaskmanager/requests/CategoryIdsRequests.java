/*
 * Supplies the category lookup URL for a set of numeric category IDs and a converter that builds a
 * CategoryResponse from the response text. The provider captures the collection when it is created
 * but encodes it only when get() runs. Changes made to the collection in between therefore show up
 * in the URL.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.Exceptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CategoryResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Collection;
import java.util.Objects;

final class CategoryIdsRequests {
    static UrlProvider categoryIdsRequest(final Collection<Long> categoryIds) {
        return new UrlProvider() {
            @Override
            public UrlBuilder get() {
                final UrlBuilder request;
                request = new UrlBuilder(YMKNetworkAPI.getCategoryUrl());
                final String lang;
                // The language is read on every get() call, not when the provider is created.
                lang = Value.getLanguage();
                // GuidListEncoder turns the Long IDs into the single categoryIds value.
                request.addParameter("categoryIds", GuidListEncoder.encode(categoryIds));
                request.addParameter("lang", lang);
                return request;
            }
        };
    }

    static ResponseConverter<CategoryResponse> categoryParser() {
        return new ResponseConverter<CategoryResponse>() {
            @Override
            public CategoryResponse convert(final String json) {
                return parse(json);
            }

            public CategoryResponse parse(final String json) {
                try {
                    return new CategoryResponse(json);
                } catch (Throwable t) {
                    // Failures from the CategoryResponse constructor are rethrown from convert.
                    // requireNonNull guards the throw against a null result from propagate.
                    throw Objects.requireNonNull(Exceptions.propagate(t));
                }
            }
        };
    }
}
