package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

public class SkuInfo {
    public static final int NO_SKU = 0;
    public static enum ButtonAction {
        UNDEFINED;
    }
    public static enum ButtonImage {
        UNDEFINED;
    }
}
