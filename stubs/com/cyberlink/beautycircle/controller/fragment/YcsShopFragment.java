// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// shop page and the handler of its action links (an "addtocart" link adds its productId to the cart).
package com.cyberlink.beautycircle.controller.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.beautycircle.utility.js.ActionHandler;

public class YcsShopFragment extends Fragment {
    /** Told of the shop page's events. */
    public interface ShopListener {
    }

    /** Handles the shop page's action links of one scheme. */
    public static class ShopActionHandler implements ActionHandler {
        private final String scheme;
        private final ShoppingCartWidget.Cart cart;

        public ShopActionHandler(String scheme, ShoppingCartWidget.Cart cart) {
            this.scheme = scheme;
            this.cart = cart;
        }

        @Override
        public boolean handle(Uri uri) {
            if (uri == null || !scheme.equalsIgnoreCase(uri.getScheme())) {
                return false;
            }
            String productId = uri.getQueryParameter("productId");
            if ("addtocart".equalsIgnoreCase(uri.getHost()) && productId != null && cart != null) {
                cart.add(productId);
            }
            return true;
        }
    }
}
