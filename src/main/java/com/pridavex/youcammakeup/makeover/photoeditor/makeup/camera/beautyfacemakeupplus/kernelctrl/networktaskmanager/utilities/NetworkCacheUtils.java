package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

public class NetworkCacheUtils {
    public static void clearAll() {
    }
}
