/*
 * Joins the shop fragment's listener and the shop callback into one type, adding no methods of its
 * own.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.pip;

import com.cyberlink.beautycircle.controller.fragment.YcsShopFragment;
import com.cyberlink.beautycircle.utility.shop.ShopCallback;

public interface ShopFragmentListener extends YcsShopFragment.ShopListener, ShopCallback {
}
