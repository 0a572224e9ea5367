package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pf.common.network.NetworkRequest;
import java.io.File;

public class UploadSignature {
    public static Object createParser() { return null; }
    public static NetworkRequest createRequest(File p0, boolean p1, String p2, String p3) { return null; }
}
