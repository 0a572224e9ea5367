package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.LookInfoResponse.LookInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Extra information of the looks (by look guid) from the look service. The service is not
 * reachable here, so no look has extra information.
 */
public final class LookInfoFetcher {
    private LookInfoFetcher() {
    }

    public static ListenableFuture<Map<String, LookInfo>> fetch() {
        return Futures.immediateFuture(Collections.<String, LookInfo>emptyMap());
    }
}
