/*
 * Builds three SKU queries: by GUID, as a tree, and by GUID through the second API. Each is a
 * RequestSupplier whose get() assembles a fresh HttpRequest from a SkuRequestSetting, and the
 * class also supplies the converters for the replies. The setting's language, IDs and option flags
 * are read at build time, along with global state such as TemplateUtils.makeupVersion, the
 * brand-ID flag and the country helper. Each builder logs its final URL through
 * ConsultationModeUnit.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.IdListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuRequestTask.SkuRequestSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.network.RequestSupplier;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.util.Collection;
import java.util.Objects;

public final class SkuRequestFactory {

    public static RequestSupplier skuByGuidRequest(final SkuRequestSetting setting) {
        return new RequestSupplier() {
            @Override
            public HttpRequest get() {
                return buildSkuByGuidRequest(setting);
            }
        };
    }

    private static HttpRequest buildSkuByGuidRequest(SkuRequestSetting setting) {

        // extraOption selects the main-body URL and later adds mainBody=1. additionalOption is
        // passed to whichever URL getter runs.
        final String url = setting.extraOption ? YMKNetworkAPI.getMainBodySkuUrl(setting.additionalOption) : YMKNetworkAPI.getSkuUrl(setting.additionalOption);
        final HttpRequest request = new HttpRequest(url);

        YMKNetworkAPI.applyVersionType(request, setting.makeupCollection ? Value.VersionType.MAKEUP_COLLECTION : Value.VersionType.DEFAULT);

        request.addParam("lang", setting.language);
        request.addParam("makeupVer", String.valueOf(TemplateUtils.makeupVersion));
        // String.valueOf(4.0F) sends the text 4.0.
        request.addParam("skuFormatVer", String.valueOf(4.0F));
        request.addParam("guids", IdListEncoder.encode(setting.extraIds));
        // Status is ignored if either the setting asks for it or SkuManager3 says so at build
        // time.
        request.addParam("ignoreStatus", setting.ignoreStatus || SkuManager3.shouldIgnoreStatus());
        if (setting.extraOption) {
            request.addParam("mainBody", String.valueOf(1));
        }
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isBrandIdEnabled()) {
            request.addParam("brandId", ConsultationModeUnit.getBrandId());
        }

        CountryParamHelper.applyCountry(request, "country");

        ConsultationModeUnit.log("GetSkus", "get sku by guid url=" + request.getUrl());
        return request;
    }

    /**
     * The converter keeps the same setting, so its userId reaches GetSkusResponse as the platform
     * argument that each SkuMetadata is built with.
     */
    public static ResponseConverter<GetSkusResponse> skuByGuidConverter(final SkuRequestSetting setting) {
        return new ResponseConverter<GetSkusResponse>() {
            @Override
            public GetSkusResponse convert(String content) {
                return parseSkuResponse(setting, content);
            }
        };
    }

    private static GetSkusResponse parseSkuResponse(SkuRequestSetting setting, String content) {
        try {
            return new GetSkusResponse(content, setting.userId);
        } catch (Throwable e) {
            // Parse failures, including a missing skus array, are rethrown as the runtime
            // exception from ThrowableUtils.toRuntimeException.
            throw Objects.requireNonNull(com.cyberlink.uma.internal.ThrowableUtils.toRuntimeException(e));
        }
    }

    public static RequestSupplier skuTreeRequest(final String type, final SkuRequestSetting setting) {

        return new RequestSupplier() {
            @Override
            public HttpRequest get() {
                return buildSkuTreeRequest(setting, type);
            }
        };
    }

    /**
     * Unlike the by-GUID query, this one starts from the common parameters and sends secret IDs
     * encoded by IdListEncoder.encodeSecretIds instead of GUIDs. It always sends the setting's
     * brandId, without checking the quick-launch flag.
     */
    private static HttpRequest buildSkuTreeRequest(final SkuRequestSetting setting, final String type) {

        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getSkuTreeUrl());
        YMKNetworkAPI.applyCommonParams(request);

        request.addParam("lang", setting.language);
        request.addParam("type", type);
        request.addParam("makeupVer", String.valueOf(TemplateUtils.makeupVersion));
        request.addParam("secretIds", IdListEncoder.encodeSecretIds(setting.secretIds));
        request.addParam("skuFormatVer", String.valueOf(4.0F));

        request.addParam("brandId", setting.brandId);
        CountryParamHelper.applyCountry(request, "country");
        ConsultationModeUnit.log("GetSkus", "get sku tree url=" + request.getUrl());
        return request;
    }


    /**
     * The Gson target is SkuListResponse, whose defaults fill any keys the reply leaves out.
     */
    public static ResponseConverter<SkuListResponse> skuListConverter() {
        return new ResponseConverter.GsonConverter<SkuListResponse>(GsonBaseResponse.gson, new TypeToken<SkuListResponse>() {
        });
    }

    /**
     * The size check runs when the supplier is created, not in get(): 30 GUIDs pass, 31 throw
     * IllegalArgumentException at once, and a null collection also fails there.
     */
    public static RequestSupplier skuByGuidsV2Request(final Collection<String> skuGuids, final SkuRequestSetting setting) {
        if (skuGuids.size() > 30) {
            throw new IllegalArgumentException("getSkuByGuidsV2 api only support 30 skus in one query");
        }
        return new RequestSupplier() {
            @Override
            public HttpRequest get() {
                return buildSkuByGuidsV2Request(setting, skuGuids);
            }
        };
    }

    /**
     * Sends only the common parameters, the language, the two format versions and the encoded
     * GUIDs. It adds no brandId, ignoreStatus or mainBody.
     */
    private static HttpRequest buildSkuByGuidsV2Request(SkuRequestSetting setting, Collection skuGuids) {
        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getSkuByGuidsV2Url());
        YMKNetworkAPI.applyCommonParams(request);
        request.addParam("lang", setting.language);
        request.addParam("makeupVer", String.valueOf(TemplateUtils.makeupVersion));
        request.addParam("skuFormatVer", String.valueOf(4.0F));
        request.addParam("guids", IdListEncoder.encode(skuGuids));
        CountryParamHelper.applyCountry(request, "country");

        ConsultationModeUnit.log("GetSkus", "get sku by guid v2 url=" + request.getUrl());
        return request;
    }
}
