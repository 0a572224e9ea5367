package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.StoreRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.StoreResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests of the kiosk's store service, sent to the server of the address setting (with none set,
 * they fail and the callers go on as offline).
 */
public final class NetworkCache {
    private NetworkCache() {
    }

    /** The kiosk devices registered to a store. */
    public static final class DeviceInfo {
        private final String storeId;

        public DeviceInfo(String storeId) {
            this.storeId = storeId;
        }

        public Single<StoreResponse> fetch() {
            return NetworkCacheRequests.createTask(StoreRequests.createRequest(storeId), StoreRequests.createTask())
                    .build(NetworkTaskManagerProvider.getInstance(), Schedulers.io());
        }
    }
}
