// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): the
// product API. No server here: requests fail.
package com.cyberlink.beautycircle.model.network;

import com.cyberlink.beautycircle.model.Sku;
import com.pf.common.utility.PromisedTask;

public final class NetworkProduct {
    private NetworkProduct() {
    }

    public static PromisedTask<?, ?, NetworkCommon.NetworkResult<Sku.SkuId>> listSkuIds(int offset, int limit) {
        return NetworkCommon.noServer();
    }
}
