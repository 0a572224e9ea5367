/*
 * Builds the URL that fetches one content item by its ID, with basic parameters, language and
 * country, and supplies a Gson converter for the ContentByIdResponse body.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ContentByIdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

public final class ContentByIdRequests {
    public static UrlProvider getContentById(final String id) {
        // The URL is built lazily, so the language and country reflect the state at the time get()
        // is called.
        return () -> buildContentById(id);
    }

    private static UrlBuilder buildContentById(final String id) {
        UrlBuilder request;
        request = new UrlBuilder(YMKNetworkAPI.getContentByIdUrl());
        YMKNetworkAPI.addBasicParameters(request);
        request.addParameter("lang", Value.getLanguage());
        request.addParameter("id", id);
        CountryParamHelper.appendCountry(request, "country");
        return request;
    }

    public static ResponseConverter<ContentByIdResponse> contentParser() {
        // Parses with the common GsonHolder instance, where several other request classes here use
        // GsonBaseResponse.gson.
        return new ResponseConverter.GsonConverter<>(com.pf.common.json.GsonHolder.GSON, new TypeToken<ContentByIdResponse>() {
        });
    }
}
