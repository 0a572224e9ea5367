/*
 * Builds the barcode lookup request and parses its JSON reply with Gson into a BarcodeResponse.
 * barcodeRequest wraps buildBarcodeRequest in a RequestSupplier, so the URL from YMKNetworkAPI and
 * the current language are read each time get() is called.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BarcodeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pf.common.network.RequestSupplier;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.util.Collection;

public final class BarcodeRequest {

    public static RequestSupplier barcodeRequest(final Collection<String> barcodeSet, final String customerId) {
        return new RequestSupplier() {
            @Override
            public HttpRequest get() {
                return buildBarcodeRequest(barcodeSet, customerId);
            }
        };
    }

    /**
     * All barcodes go in one parameter encoded by IdListEncoder. platform, product, version and
     * versiontype are fixed values for this query. customerId is added unconditionally, unlike the
     * optional fields of the look-transfer request.
     */
    private static HttpRequest buildBarcodeRequest(Collection barcodeSet, String customerId) {
        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getBarcodeUrl());
        request.addParam("barcodes", IdListEncoder.encode(barcodeSet));
        request.addParam("lang", Value.getLanguage());
        request.addParam("platform", "all");
        request.addParam("product", "Barcode");
        request.addParam("version", "1.0");
        request.addParam("versiontype", "all");
        request.addParam("customerid", customerId);
        return request;
    }

    public static ResponseConverter<BarcodeResponse> barcodeConverter() {
        // Uses the shared GsonBaseResponse.gson instance, and the anonymous TypeToken subclass
        // carries the target type BarcodeResponse to the converter.
        return new ResponseConverter.GsonConverter<>(GsonBaseResponse.gson, new TypeToken<BarcodeResponse>() {});
    }
}
