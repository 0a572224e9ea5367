package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.EnvPayloadRequests;

import java.io.IOException;

import io.reactivex.Single;

/**
 * Requests of the kiosk's photo share pages. The page service is not reachable here: the request
 * fails and the share page shows its error.
 */
public final class CacheRequests {
    private CacheRequests() {
    }

    /** Makes the web page that shows a photo with its products. */
    public static final class PhotoWebPageRequest {
        private final Object brandId;
        private final String productsJson;

        public PhotoWebPageRequest(Object brandId, String productsJson) {
            this.brandId = brandId;
            this.productsJson = productsJson;
        }

        public Single<EnvPayloadRequests> execute() {
            return Single.error(new IOException("no page service for brand " + brandId));
        }
    }
}
