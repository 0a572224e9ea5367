/*
 * A singleton that caches the product GUID list from a network request. fetchProducts subscribes
 * with results observed on the main thread: success replaces the list, and an error is only
 * logged, so the previous list stays. Until the first success, getProducts returns an empty
 * immutable list.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GuidListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.utility.Log;

import java.util.Collections;
import java.util.List;

public class PerfectColorProductHelper {
    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class Holder {
        private static final PerfectColorProductHelper INSTANCE = new PerfectColorProductHelper();
    }

    private PerfectColorProductHelper() {
    }

    public static PerfectColorProductHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Starts as an immutable empty list, so callers must not try to add to it.
     */
    private List<String> products = Collections.emptyList();

    /** Loads the product list ahead of use. */
    public void preload() {
        // Does the same as fetchProducts; nothing else is loaded.
        fetchProducts();
    }

    public void fetchProducts() {
        NetworkCacheRequests.PerfectColorProductRequest productRequest = new NetworkCacheRequests.PerfectColorProductRequest();
        io.reactivex.observers.DisposableSingleObserver<GuidListResponse> callback = new io.reactivex.observers.DisposableSingleObserver<GuidListResponse>() {

            @Override
            public void onSuccess(GuidListResponse response) {
                setProducts(response.getGuids());
            }

            @Override
            public void onError(Throwable error_e) {
                Log.e("GetProductForPerfectColorHelper", "GetProductForPerfectColorHelper " + error_e);
            }
        };
        productRequest.request().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback);
    }

    private void setProducts(List<String> productNames) {
        // Runs on the main thread because of observeOn, and stores the response's list reference
        // as is.
        products = productNames;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getProducts() {
        return products;
    }
}
