/*
 * Holds one shared DEFAULT slot, null until code assigns it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

public class SkuFilter {
    public static SkuFilter DEFAULT;
}
