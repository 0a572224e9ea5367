package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.StoreResponse;

import java.io.IOException;

import io.reactivex.Single;

/**
 * Requests of the kiosk's store service. The service is not reachable here: each request fails,
 * and the callers go on as offline.
 */
public final class NetworkCache {
    private NetworkCache() {
    }

    /** The kiosk device registered to a store. */
    public static final class DeviceInfo {
        private final String storeId;

        public DeviceInfo(String storeId) {
            this.storeId = storeId;
        }

        public Single<StoreResponse> fetch() {
            return Single.error(new IOException("no store service for store " + storeId));
        }
    }
}
