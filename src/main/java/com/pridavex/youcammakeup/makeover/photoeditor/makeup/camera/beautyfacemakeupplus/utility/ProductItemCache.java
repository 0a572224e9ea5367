/*
 * A singleton that holds SKU brand order items and derives name lists from them. fetchProductItems
 * only returns the request, observed on the main thread; the caller must pass the items to
 * setItems for the getters to see them. Until then both getters return empty lists.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuBrandOrderResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductItemCache {

    private List<SkuBrandOrderResponse.Item> items = Collections.emptyList();

    private static class Holder {
        private static final ProductItemCache INSTANCE = new ProductItemCache();
    }

    private ProductItemCache() {
    }

    public static ProductItemCache getInstance() {
        return Holder.INSTANCE;
    }

    public static io.reactivex.Single<SkuBrandOrderResponse> fetchProductItems() {
        NetworkCacheRequests.ProductItemRequest productItemRequest = new NetworkCacheRequests.ProductItemRequest();
        return productItemRequest.request().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Stores the given list reference; a null list would make both getters throw.
     */
    public void setItems(List<SkuBrandOrderResponse.Item> items) {
        this.items = items;
    }
    
    /**
     * Keeps the first occurrence of each name in item order, for example A, B, A gives [A, B]; the
     * contains check makes this quadratic.
     */
    public List<String> getProductNames() {
        List<String> names = new ArrayList<>();
        for (SkuBrandOrderResponse.Item item : items) {
            if (!names.contains(item.getName())) {
                names.add(item.getName());
            }
        }
        return names;
    }

    /**
     * Duplicates are kept here: two enabled items named A give [A, A].
     */
    public List<String> getEnabledProductNames() {
        List<String> names = new ArrayList<>();
        for (SkuBrandOrderResponse.Item item : items) {
            if (item.isEnabled()) {
                names.add(item.getName());
            }
        }
        return names;
    }
}
