package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

public class PairLookupRequests {
    public static Object createParser() { return null; }
    public static Object createRequest(String p0, String p1) { return null; }
}
