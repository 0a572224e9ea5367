/*
 * Builds the request for SKU sets identified by GUID and parses its JSON reply with Gson into a
 * SkuSetResponse. skuSetRequest returns a RequestSupplier whose get() calls buildSkuSetRequest.
 * The Mode decides whether the query starts with the shared default parameters from YMKNetworkAPI
 * or with the mode's own product parameters. The remaining parameters are the same for every mode.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.network.RequestSupplier;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.util.Collection;

public final class GetSkuSetList {
    /**
     * Each constant carries the platform, product, version and versiontype values used by
     * applyModeParams. DEFAULT's empty strings are never sent, because DEFAULT takes the
     * default-parameter path instead.
     */
    public enum Mode {
        DEFAULT("", "", "", ""),
        EXCLUSIVE("all", "Exclusive", "1.0", "all"),
        PREVIEW("all", "Preview", "1.0", "all");

        final String platform;
        final String product;
        final String version;
        final String versionType;

        Mode(String platform, String product, String version, String versionType) {
            this.platform = platform;
            this.product = product;
            this.version = version;
            this.versionType = versionType;
        }
    }

    /**
     * mode must be non-null, since the switch on it runs in get(). filterEnableCountry adds the
     * crossCountry filter.
     */
    public static RequestSupplier skuSetRequest(final Collection<String> setGuids, final boolean filterEnableCountry, final Mode mode) {
        return new RequestSupplier() {
            @Override
            public HttpRequest get() {
                return buildSkuSetRequest(mode, setGuids, filterEnableCountry);
            }
        };
    }

    private static HttpRequest buildSkuSetRequest(Mode mode, Collection setGuids, boolean filterEnableCountry) {
        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getSkuSetUrl());
        switch (mode) {
            case DEFAULT:
                YMKNetworkAPI.applyDefaultParams(request);
                break;
            case EXCLUSIVE:
            case PREVIEW:
                applyModeParams(request, mode);
                break;
            // All three constants are handled above, so this branch only matters if a constant is
            // added later, and such a mode would get neither parameter set.
            default:
                break;
        }

        // brandId is sent only when the quick-launch flag is on, and the flag is read at build
        // time.
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isBrandIdEnabled()) {
            request.addParam("brandId", ConsultationModeUnit.getBrandId());
        }
        // Passed as a float rather than as a String, unlike the other numeric values in these
        // requests, which go through String.valueOf.
        request.addParam("contentver", 2.0F);
        request.addParam("type", "SkuSet");
        request.addParam("guids",
                GuidListEncoder.encode(setGuids));
        CountryParamHelper.applyCountry(request, "country");
        if (filterEnableCountry) {
            request.addParam("filterType", "crossCountry");
        }
        return request;
    }

    /**
     * Used for EXCLUSIVE and PREVIEW. Besides the mode's four values it sends the device's API
     * level as osversion and the language. forceIPCountry is sent only when TestConfigHelper holds
     * a non-empty override.
     */
    private static void applyModeParams(HttpRequest request, Mode mode) {
        request.addParam("platform", mode.platform);
        request.addParam("product", mode.product);
        request.addParam("version", mode.version);
        request.addParam("versiontype", mode.versionType);
        request.addParam("osversion", String.valueOf(Build.VERSION.SDK_INT));
        final String force_ip_country = TestConfigHelper.getInstance().getForceIpCountry();
        if (!TextUtils.isEmpty(force_ip_country))
            request.addParam("forceIPCountry", force_ip_country);

        request.addParam("lang", Value.getLanguage());
    }

    public static ResponseConverter<SkuSetResponse> skuSetConverter() {
        return new ResponseConverter.GsonConverter<>(GsonBaseResponse.gson, new TypeToken<SkuSetResponse>() {});
    }
}
