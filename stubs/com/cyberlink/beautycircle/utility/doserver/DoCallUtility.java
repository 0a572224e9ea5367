// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): call
// helpers of the consultation server. An advisor's call link is asked of the server (see DoServer):
// with no server the query fails.
package com.cyberlink.beautycircle.utility.doserver;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.gson.Gson;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.UriBuilder;

public final class DoCallUtility {
    private DoCallUtility() {
    }

    /** The link that calls the advisor (with its fee per minute, FeePerMin), as the server gives it. */
    public static ListenableFuture<UriBuilder> queryCallUri(DoNetworkUser.BAInfo baInfo, String previousPage) {
        ListenableFutureTask<UriBuilder> query = ListenableFutureTask.create(() -> new UriBuilder(new Gson().fromJson(
                DoServer.get("/call/uri", "baId", baInfo.getUserId(), "previousPage", previousPage), CallUri.class).uri));
        PromisedTask.EXECUTOR.execute(query);
        return query;
    }

    /** The server's answer: the call link. */
    private static final class CallUri {
        String uri;
    }
}
