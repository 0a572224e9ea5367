package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pf.common.network.NetworkRequest;

public class PairLookupRequests {
    public static Object createParser() { return null; }
    public static NetworkRequest createRequest(String p0, String p1) { return null; }
}
