package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class SkuSetListResponse {
    public static int getCurrentValue() { return 0; }
    public static String getLanguage() { return null; }
}
