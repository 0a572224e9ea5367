/*
 * Builds the brand-activation request and converts its body into a BrandActivationResponse.
 * brandActivationTask defers the building to the returned provider. brandActivationParser wraps
 * response construction so that failures become unchecked exceptions.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import android.os.Build;

import com.cyberlink.uma.internal.ThrowableUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandActivationResponse;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.TextUtility;

import java.util.Objects;

public final class AiProductPanel {

    public static com.pf.common.network.RequestProvider brandActivationTask(final String brandId,
            final String deviceId, final String adId) {
        return () -> buildBrandActivationRequest(brandId, deviceId, adId);
    }

    /**
     * No basic or common parameters are appended, so the request carries only the fields below.
     */
    private static HttpRequest buildBrandActivationRequest(String brandId, String deviceId, String adId) {
        final HttpRequest request = new HttpRequest(
                YMKNetworkAPI.getBrandActivationUrl());
        request.addParam("brandId", brandId);
        request.addParam("deviceId", deviceId);
        // Only the advertising id passes through TextUtility.normalize; brandId and deviceId are
        // sent exactly as given.
        request.addParam("advertisingid", TextUtility.normalize(adId));
        request.addParam("vendorName", Build.MANUFACTURER);
        request.addParam("modelName", Build.MODEL);
        // The "decrypt" flag is sent as true on every activation request.
        request.addParam("decrypt", true);
        return request;
    }

    public static ResponseConverter<BrandActivationResponse> brandActivationParser() {
        return body -> parseBrandActivation(body);
    }

    private static BrandActivationResponse parseBrandActivation(String body) {
        try{
            return new BrandActivationResponse(body);
        } catch (Throwable e) {
            // Parsing failures are rethrown unchecked, and requireNonNull makes sure a throw
            // happens even if the helper returned null.
            throw Objects.requireNonNull(ThrowableUtils.unchecked(e));
        }
    }
}
