/*
 * Web view of the shopping cart that keeps the page in step with the app's account and cart state
 * and turns page navigations into app actions. onCreate pushes the current account id and cart
 * count into the page and registers a listener that reports later sign-in, sign-out and account id
 * changes; onDestroy removes it. shouldOverrideUrl tries the two UriHandlers in order, then the
 * app's custom schemes, then lets http and https load in the web view and passes any other scheme
 * to Intents.openUri. Cart changes from the page are written back through SkinCareDaily and echoed
 * to the page.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.js.UriHandler;
import com.cyberlink.beautycircle.utility.js.YouCamEvent;
import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;
import com.perfectcorp.model.network.account.UserInfo;
import com.perfectcorp.model.network.store.BaseQueryShoppingCartResponse;
import com.perfectcorp.utility.ActionParser;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShopCartWebViewActivity extends WebViewerExActivity {
    /**
     * Order matters: the loop in shouldOverrideUrl stops at the first handler whose handle returns
     * true, so CartCloseHandler is tried before CartUpdateHandler.
     */
    private final List<UriHandler> handlers = ImmutableList.of(new CartCloseHandler(), new CartUpdateHandler());
    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };
    /**
     * The listener compares this against new info to tell sign-in from sign-out; null means no
     * signed-in user.
     */
    private UserInfo userInfo;
    private String accountId;
    private AccountListener accountListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOnCancelListener(cancelListener);

        userInfo = AccountManager.getUserInfo();
        accountId = AccountManager.getAccountId();
        YouCamEvent.updateAccountId(webView, accountId);

        // The listener holds the activity only weakly, so a registration left behind does not keep
        // the activity alive; onDestroy still removes it.
        accountListener = new AccountListener(this);
        AccountManager.addUserInfoListener(accountListener);

        // Without a cached cart the page gets no cart update here.
        BaseQueryShoppingCartResponse shoppingCartResponse = SkinCareDaily.getShoppingCart();
        if (shoppingCartResponse != null) {
            YouCamEvent.updateShoppingCart(webView, shoppingCartResponse.cartId, shoppingCartResponse.totalQuantity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Globals.getInstance().setCurrentActivityName("skinCareDailyActivity");
        if (webView != null) {
            YouCamEvent.onPageResumed(webView);
        }
    }

    @Override
    protected void onPause() {
        Globals.getInstance().setCurrentActivityName("skinCareDailyActivity");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AccountManager.removeUserInfoListener(accountListener);
        super.onDestroy();
    }

    @Override
    protected boolean handleBack() {
        // Hides the progress indicator before the inherited back handling runs.
        hideProgress();
        return super.handleBack();
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        hideProgress();
    }

    @Override
    public void onLoadError(int errorCode) {
        hideProgress();
        // Only network errors show the failure message; any other error just hides the progress
        // indicator.
        if (NetworkUtils.isNetworkError(errorCode)) {
            Log.debug("ShopCartWebViewActivity", "showNetworkFailMessage: " + errorCode);
            showNetworkFailMessage(true);
        }
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        Uri uri;
        try {
            // Uri.parse throws NullPointerException for a null string, so a null URL falls back to
            // the inherited handling.
            uri = Uri.parse(url);
        } catch (NullPointerException ex) {
            return super.shouldOverrideUrl(view, url);
        }
        boolean hasHandled = false;
        for (UriHandler handler : handlers) {
            hasHandled = handler.handle(uri);
            if (hasHandled) {
                break;
            }
        }
        if (hasHandled || handleCustomScheme(uri)) {
            return true;
        }

        String scheme = uri.getScheme();
        // An http or https URL returns false and loads in the web view; a URL with a missing or
        // any other scheme, such as tel, is passed to Intents.openUri, whose result is returned.
        return !TextUtils.isEmpty(scheme)
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) ?
                false : Intents.openUri(this, uri);
    }

    private boolean handleCustomScheme(final Uri uri) {
        // Only the three app schemes are handled here; any other scheme returns false so
        // shouldOverrideUrl goes on to its scheme check.
        if (!Globals.getInstance().getString(R.string.scheme_ymk).equalsIgnoreCase(uri.getScheme())
                && !Globals.getInstance().getString(R.string.scheme_ymkbc).equalsIgnoreCase(uri.getScheme())
                && !Globals.getInstance().getString(R.string.scheme_ybc).equalsIgnoreCase(uri.getScheme())) {
            return false;
        }

        ActionParser.Action action = ActionParser.parse(uri);
        // Once the scheme matches, the URI is consumed even when the first part matches neither
        // string, in which case nothing happens.
        if (action.first.equals(Globals.getInstance().getString(R.string.shop_cart_web_view_first))) {
            handleBack();
        } else if (action.first.equals(getString(R.string.shop_cart_web_view_first_2))) {
            // Passes the original URI to DeepLinkActivity.
            startActivity(new Intent().setClass(this, DeepLinkActivity.class).setData(uri));
        }

        return true;
    }

    private static final class AccountListener implements AccountManager.UserInfoListener {
        private final WeakReference<ShopCartWebViewActivity> activityRef;

        AccountListener(ShopCartWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onUserInfoChanged(UserInfo newUserInfo) {
            ShopCartWebViewActivity activity = activityRef.get();
            // The activity has already been collected, so the change is ignored.
            if (activity == null) {
                return;
            }

            boolean isGuest;
            // Three cases: previously signed out and new info present sends a sign-in; previously
            // signed in with an empty token now sends a sign-out and clears userInfo; any other
            // change just stores the new info.
            if (activity.userInfo == null && newUserInfo != null) {
                AccountManager.AccountSource accountSource = AccountManager.getAccountSource();
                YouCamEvent.onSignIn(
                        activity.webView,
                        newUserInfo.id,
                        AccountManager.getAccountToken(),
                        (accountSource != null) ? accountSource.toString() : null,
                        BeautyCircleEvents.SIGN_IN_SOURCE);
                isGuest = false;
            } else if (activity.userInfo != null && TextUtils.isEmpty(AccountManager.getAccountToken())) {
                isGuest = true;
                YouCamEvent.onSignOut(activity.webView);
            } else {
                isGuest = false;
            }

            String accountId = AccountManager.getAccountId();
            // The page is told the account id only when it changes; TextUtils.equals treats two
            // nulls as equal.
            if (!TextUtils.equals(activity.accountId, accountId)) {
                activity.accountId = accountId;
                YouCamEvent.updateAccountId(activity.webView, activity.accountId);
            }
            activity.userInfo = (isGuest) ? null : newUserInfo;
        }
    }

    private final class CartUpdateHandler extends UriHandler {
        CartUpdateHandler() {
            super("ymk", Globals.getInstance().getString(R.string.shop_cart_web_view_ymk));
        }

        @Override
        protected void onHandle(Uri uri) {
            ActionParser.Action action = ActionParser.parse(uri);
            String actionSecond = action.second;
            // Only "update" and "delete" act; any other second part is ignored.
            switch (actionSecond) {
                case "update":
                    String cartId = uri.getQueryParameter("id");
                    String count = uri.getQueryParameter("count");
                    // A missing count skips the update; a non-numeric count makes parseInt throw
                    // NumberFormatException out of onHandle.
                    if (count != null) {
                        updateCartQuantity(cartId, Integer.parseInt(count));
                    }
                    break;
                case "delete":
                    String productId = uri.getQueryParameter("id");
                    SkinCareDaily.deleteCartItem(productId);
                    break;
            }
        }

        private void updateCartQuantity(String cartId, int count) {
            // Only an existing cached cart is changed. For example, id c1 with count 2 stores
            // cartId c1 and totalQuantity 2 and sends both to the page; with no cached cart
            // neither happens.
            BaseQueryShoppingCartResponse response = SkinCareDaily.getShoppingCart();
            if (response != null) {
                response.cartId = cartId;
                response.totalQuantity = count;
                SkinCareDaily.setShoppingCart(response);
                YouCamEvent.updateShoppingCart(webView, cartId, count);
            }
        }
    }

    private final class CartCloseHandler extends UriHandler {
        CartCloseHandler() {
            super("ymk", Globals.getInstance().getString(R.string.shop_cart_web_view_ymk_2));
        }

        @Override
        protected void onHandle(Uri uri) {
            // Closing the cart from the page finishes the activity.
            finish();
        }
    }
}
