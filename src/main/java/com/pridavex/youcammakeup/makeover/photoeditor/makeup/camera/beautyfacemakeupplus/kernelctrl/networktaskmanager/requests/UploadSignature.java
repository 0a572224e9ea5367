package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import java.io.File;

public class UploadSignature {
    public static Object createParser() { return null; }
    public static Object createRequest(File p0, boolean p1, String p2, String p3) { return null; }
}
