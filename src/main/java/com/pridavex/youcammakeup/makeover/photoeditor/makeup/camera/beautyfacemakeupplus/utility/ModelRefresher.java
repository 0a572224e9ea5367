/*
 * Fetches model info through a product request and, on the main thread, stores its value in
 * ModelInfo. On failure it replaces any stored value with an empty string. Each call starts a new
 * request, and the observer is not kept, so callers cannot dispose it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ModelInfoResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.ymk.model.ModelInfo;

public class ModelRefresher {
    public static void refresh() {
        NetworkCacheRequests.ProductRequest productRequest = new NetworkCacheRequests.ProductRequest();
        io.reactivex.observers.DisposableSingleObserver<ModelInfoResponse> callback = new io.reactivex.observers.DisposableSingleObserver<ModelInfoResponse>() {
            @Override
            public void onSuccess(ModelInfoResponse response) {
                ModelInfo.setValue(response.getValue());
            }

            @Override
            public void onError(Throwable error) {
                ModelInfo.setValue("");
            }
        };

        productRequest.request().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback);
    }

}
