package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandActivationResponse;
import com.pf.common.network.NetworkRequest;
import com.pf.common.network.ResponseConverter;

/** Activates a brand on this device (its unique id) for a store: the brand activation request. */
public class BrandActivationRequests {
    public static ResponseConverter<BrandActivationResponse> createParser() {
        return AiProductPanel.brandActivationParser();
    }

    public static NetworkRequest createRequest(String brandId, String deviceId, String storeId) {
        return AiProductPanel.brandActivationTask(brandId, deviceId, storeId);
    }
}
