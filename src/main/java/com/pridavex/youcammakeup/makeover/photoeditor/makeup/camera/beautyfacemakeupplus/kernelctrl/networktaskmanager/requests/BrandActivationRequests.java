package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pf.common.network.NetworkRequest;

public class BrandActivationRequests {
    public static Object createParser() { return null; }
    public static NetworkRequest createRequest(String p0, String p1, String p2) { return null; }
}
