package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.app.Activity;

/**
 * One method per SKU button; implementations decide how each opens.
 */
public interface SkuItemActions {
    void openShoppingCart(Activity activity, SkuUnit2.DataHolder<?> data);
    void openFreeSample(Activity activity, SkuUnit2.DataHolder<?> data);
    void openMoreInfo(Activity activity, SkuUnit2.DataHolder<?> data);
    void openUrl(Activity activity, SkuUnit2.DataHolder<?> data);
}
