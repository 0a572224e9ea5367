// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): the look
// category API. No server here: requests fail.
package com.cyberlink.beautycircle.model.network;

import com.cyberlink.beautycircle.model.LookType;
import com.pf.common.utility.PromisedTask;

public final class LookCategoryApi {
    private LookCategoryApi() {
    }

    public static PromisedTask<?, ?, NetworkCommon.NetworkResult<LookType>> listLookTypes() {
        return NetworkCommon.noServer();
    }
}
