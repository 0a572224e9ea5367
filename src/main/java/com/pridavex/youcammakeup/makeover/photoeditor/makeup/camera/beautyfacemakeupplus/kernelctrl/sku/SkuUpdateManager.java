package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

public class SkuUpdateManager {
    public static Object getDatabase() { return null; }
    public static SkuUpdateManager getInstance() { return null; }
}
