// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): the app's
// events to its web pages (account, cart, page state), through the page's
// window.onYouCamEvent(name, payload).
package com.cyberlink.beautycircle.utility.js;

import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class YouCamEvent {
    private static final Gson GSON = new Gson();
    private static final Set<JsEventHandler> REGISTERED = new CopyOnWriteArraySet<>();

    private YouCamEvent() {
    }

    public static void register(JsEventHandler handler) {
        if (handler != null) {
            REGISTERED.add(handler);
        }
    }

    public static void unregister(JsEventHandler handler) {
        REGISTERED.remove(handler);
    }

    public static void sendCartCookie(JsEventHandler handler, String name, String value) {
        send(handler, "cartCookie", map("name", name, "value", value));
    }

    public static void sendLoadUrl(JsEventExecutor executor, String url) {
        send(executor, "loadUrl", map("url", url));
    }

    public static void updateAccountId(WebView webView, String accountId) {
        send(webView, "updateAccountId", map("accountId", accountId));
    }

    public static void updateShoppingCart(WebView webView, Object cartId, Object count) {
        send(webView, "updateShoppingCart", map("cartId", cartId, "count", count));
    }

    public static void onPageResumed(WebView webView) {
        send(webView, "pageResumed", map());
    }

    public static void onSignIn(WebView webView, Object userId, String token, String accountSource, String source) {
        send(webView, "signIn", map("userId", userId, "token", token, "accountSource", accountSource, "source", source));
    }

    public static void onSignOut(WebView webView) {
        send(webView, "signOut", map());
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static void send(JsEventExecutor executor, String name, Object payload) {
        if (executor != null) {
            executor.execute(new JsEventExecutor.JsEvent(name, payload));
        }
    }

    private static void send(WebView webView, String name, Object payload) {
        if (webView != null) {
            String script = new JsEventExecutor.JsEvent(name, payload).toScript();
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
