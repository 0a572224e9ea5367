// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): call
// helpers of the consultation server. Calls need the server, which is not reached here: the call
// link query fails.
package com.cyberlink.beautycircle.utility.doserver;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.UriBuilder;

import java.io.IOException;

public final class DoCallUtility {
    private DoCallUtility() {
    }

    public static ListenableFuture<UriBuilder> queryCallUri(DoNetworkUser.BAInfo baInfo, String previousPage) {
        return Futures.immediateFailedFuture(new IOException("no server"));
    }
}
