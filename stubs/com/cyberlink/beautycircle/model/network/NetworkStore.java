// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): the store
// API (products and cart). No server here: requests fail.
package com.cyberlink.beautycircle.model.network;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.perfectcorp.model.network.store.AddProductResponse;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;

import java.io.IOException;
import java.util.List;

public final class NetworkStore {
    public static final NetworkStore INSTANCE = new NetworkStore();

    private NetworkStore() {
    }

    public ListenableFuture<List<QueryProductBySkuResponse>> queryProductBySku(Iterable<?> skuGuids) {
        return Futures.immediateFailedFuture(new IOException("no server"));
    }

    public ListenableFuture<AddProductResponse> addProduct(Object productId, Object cartId) {
        return Futures.immediateFailedFuture(new IOException("no server"));
    }
}
