/*
 * Supplies the names lookup URL and a converter that builds a UriListResponse from the response
 * text. The names are encoded with the same GuidListEncoder used for ID lists. The encoding and
 * the language lookup both run when get() is called.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.Exceptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UriListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Collection;
import java.util.Objects;

public final class NamesRequests {
    /**
     * This method is public while namesParser is package-private, so callers outside this package
     * can get the URL from here but not the matching converter.
     */
    public static UrlProvider namesRequest(final Collection<String> names) {
        return new UrlProvider() {
            @Override
            public UrlBuilder get() {
                final UrlBuilder request;
                request = new UrlBuilder(YMKNetworkAPI.getNamesUrl());
                request.addParameter("names", GuidListEncoder.encode(names));
                request.addParameter("lang", Value.getLanguage());
                return request;
            }
        };
    }

    static ResponseConverter<UriListResponse> namesParser() {
        return new ResponseConverter<UriListResponse>() {
            @Override
            public UriListResponse convert(final String json) {
                return parse(json);
            }

            public UriListResponse parse(final String json) {
                try {
                    return new UriListResponse(json);
                } catch (Throwable t) {
                    // Any Throwable thrown while constructing UriListResponse is rethrown through
                    // Exceptions.propagate. requireNonNull makes sure a non-null exception reaches
                    // the throw.
                    throw Objects.requireNonNull(Exceptions.propagate(t));
                }
            }
        };
    }
}
