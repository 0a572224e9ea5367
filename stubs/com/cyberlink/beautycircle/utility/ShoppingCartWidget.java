// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): the shopping cart
// button: it keeps the cart (products added, cart id, cookie) on the device and shows the item count
// in its count view. Checking out needs the store server, which is not reached here: the checkout
// callback is told of the failure.
package com.cyberlink.beautycircle.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builder collects the views and callbacks, and build() makes the widget. The widget routes a
 * container click to the optional listener and then to checkout, and shows the count at once.
 * Products added locally go into the Cart list, while updateCart stores the store's cart id and
 * quantity. Each change calls refresh, which hides the count view at zero.
 */
public class ShoppingCartWidget {
    public enum AffiliateType { ONE_ON_ONE_DURING_CALL, ONE_ON_ONE_RECENT_CALL }

    public enum SourceType { UNDEFINE, SHOPCART_CAM }

    /** The cart: its products and cookie. */
    public static class Cart {
        private final List<String> products = new ArrayList<>();
        private String cookie;
        private int totalQuantity;

        public CookieUtils.CartCookie getCookie() {
            return new CookieUtils.CartCookie("cart", cookie);
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public Summary getSummary() {
            // The larger of the store quantity and the local product count wins: a quantity of 3
            // with two local products gives 3, and a quantity of 0 with two products gives 2.
            return new Summary(Math.max(totalQuantity, products.size()));
        }

        public void add(String productId) {
            products.add(productId);
        }
    }

    public static class Summary {
        private final int itemCount;

        Summary(int itemCount) {
            this.itemCount = itemCount;
        }

        public int getItemCount() {
            return itemCount;
        }
    }

    private final Activity activity;
    private final View container;
    private final TextView countView;
    private final FutureCallback<String> checkoutCallback;
    private final Cart cart = new Cart();
    private String cartId;
    private Long lastAddedSeqId;
    private long userId;

    ShoppingCartWidget(Builder b) {
        activity = b.activity;
        container = b.container;
        countView = b.countView;
        checkoutCallback = b.checkoutCallback;
        if (container != null) {
            container.setOnClickListener(v -> {
                if (b.onCartClickListener != null) {
                    b.onCartClickListener.onClick(v);
                }
                checkout();
            });
        }
        refresh();
    }

    private void checkout() {
        if (checkoutCallback != null) {
            checkoutCallback.onFailure(new IOException("no store server"));
        }
    }

    public Cart getCart() {
        return cart;
    }

    public List<String> getItems() {
        return new ArrayList<>(cart.products);
    }

    public Long getCartId() {
        try {
            return cartId != null ? Long.valueOf(cartId) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long getLastAddedSeqId() {
        return lastAddedSeqId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void addProduct(String productId) {
        cart.add(productId);
        lastAddedSeqId = (long) cart.products.size();
        refresh();
    }

    public void addToCart(String productId) {
        addProduct(productId);
    }

    /** Shows that a product went into the cart. */
    public void notifyProductAdded(String productId) {
        refresh();
    }

    /** Shows the cart with the product. */
    public void showProduct(String productId) {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        refresh();
    }

    /** The store's cart: its id and item count. */
    public void updateCart(String cartId, int totalQuantity) {
        this.cartId = cartId;
        cart.totalQuantity = totalQuantity;
        refresh();
    }

    public void refresh() {
        if (countView != null) {
            int count = cart.getSummary().getItemCount();
            countView.setText(String.valueOf(count));
            countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void close() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /** Opens the checkout page of a cart in the browser. */
    public static void openCheckout(Activity activity, String url, int type, long userId, String source) {
        if (url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static class Builder {
        final Activity activity;
        final View container;
        TextView countView;
        FutureCallback<String> checkoutCallback;
        View.OnClickListener onCartClickListener;
        SourceType sourceType = SourceType.UNDEFINE;
        AffiliateType affiliateType;
        String campaignId;

        public Builder(Activity activity, View container) {
            this.activity = activity;
            this.container = container;
        }

        public Builder setCountView(TextView view) {
            countView = view;
            return this;
        }

        public Builder setCheckoutCallback(FutureCallback<String> callback) {
            checkoutCallback = callback;
            return this;
        }

        public Builder setOnCartClickListener(View.OnClickListener listener) {
            onCartClickListener = listener;
            return this;
        }

        public Builder setSourceType(SourceType type) {
            sourceType = type;
            return this;
        }

        public Builder setAffiliateType(AffiliateType type) {
            affiliateType = type;
            return this;
        }

        public Builder setCampaignId(String id) {
            campaignId = id;
            return this;
        }

        public ShoppingCartWidget build() {
            return new ShoppingCartWidget(this);
        }
    }
}
