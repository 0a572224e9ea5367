/*
 * Lists the actions the buttons of a SKU item can start on an activity. Implementations supply
 * four primitive methods, and the default methods map the other actions onto them: openShop to the
 * shopping cart, openProductPage to more info, and openDeepLink and runCustomAction to openUrl.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.app.Activity;

public interface SkuItemActions {
    void openShoppingCart(Activity activity, SkuUnit2.DataHolder<?> data);
    void openFreeSample(Activity activity, SkuUnit2.DataHolder<?> data);
    void openMoreInfo(Activity activity, SkuUnit2.DataHolder<?> data);
    void openUrl(Activity activity, SkuUnit2.DataHolder<?> data);

    default void openShop(Activity activity, SkuUnit2.DataHolder<?> data) {
        openShoppingCart(activity, data);
    }

    default void openProductPage(Activity activity, SkuUnit2.DataHolder<?> data) {
        openMoreInfo(activity, data);
    }

    default void openDeepLink(Activity activity, SkuUnit2.DataHolder<?> data) {
        openUrl(activity, data);
    }

    default void runCustomAction(Activity activity, SkuUnit2.DataHolder<?> data) {
        openUrl(activity, data);
    }
}
