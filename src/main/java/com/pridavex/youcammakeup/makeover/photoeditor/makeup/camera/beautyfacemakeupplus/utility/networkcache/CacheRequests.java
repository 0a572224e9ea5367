package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.EnvPayloadRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UuidResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests of the kiosk's photo share pages.
 */
public final class CacheRequests {
    private CacheRequests() {
    }

    /**
     * Makes the web page that shows a photo with its products: the products (with the photo) are
     * stored as the brand's payload and the reply names the page by its uuid.
     */
    public static final class PhotoWebPageRequest {
        private final Object brandId;
        private final String productsJson;

        public PhotoWebPageRequest(Object brandId, String productsJson) {
            this.brandId = brandId;
            this.productsJson = productsJson;
        }

        public Single<UuidResponse> execute() {
            return NetworkCacheRequests.createTask(EnvPayloadRequests.envTask(productsJson, String.valueOf(brandId)),
                    RequestBuilderHelper.parser(UuidResponse.class))
                    .build(NetworkTaskManagerProvider.get(), Schedulers.io());
        }
    }
}
