/*
 * Builds the makeup collection lookup URL and supplies a Gson converter that reads the body as a
 * PayloadResponse. makeupCollectionRequest captures the collection IDs and calls
 * buildMakeupCollectionRequest on each get(). That call adds version parameters, language, an
 * optional brand, fixed content version and type values, the encoded GUIDs and the country. The
 * consultation mode flag is checked at build time, so switching modes changes the next URL built
 * from the same provider.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Collection;

public final class MakeupCollectionRequests2 {
    public static UrlProvider makeupCollectionRequest(final Collection<String> collectionIds) {
        return () -> buildMakeupCollectionRequest(collectionIds);
    }

    private static UrlBuilder buildMakeupCollectionRequest(final Collection collectionIds) {
        final UrlBuilder request;
        request = new UrlBuilder(YMKNetworkAPI.getMakeupCollectionUrl());
        // Version parameters are tied to the MAKEUP_COLLECTION version type.
        YMKNetworkAPI.addVersionParameters(request, Value.VersionType.MAKEUP_COLLECTION);
        final String lang;
        lang = Value.getLanguage();
        request.addParameter("lang", lang);
        // brandId is sent only in consultation mode; otherwise the parameter is absent.
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode()) {
            request.addParameter("brandId", ConsultationModeUnit.getBrandId());
        }
        request.addParameter("contentver", "4.0");
        request.addParameter("type", "MakeupCollection");
        // All collection IDs are encoded into a single guids value.
        request.addParameter("guids", GuidListEncoder.encode(collectionIds));
        CountryParamHelper.appendCountry(request, "country");
        return request;
    }

    public static ResponseConverter<PayloadResponse> makeupCollectionParser() {
        // Uses the shared GsonBaseResponse Gson instance.
        return new ResponseConverter.GsonConverter<>(GsonBaseResponse.gson, new TypeToken<PayloadResponse>() {
        });
    }
}
