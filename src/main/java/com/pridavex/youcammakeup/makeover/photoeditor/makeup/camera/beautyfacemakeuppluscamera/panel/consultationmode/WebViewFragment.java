/*
 * Hosts a configurable WebView page inside a fragment, reading its URL, a JSON-encoded Setting, a
 * utm source and a browser-mode flag from the arguments in onCreate. onActivityCreated then builds
 * the WebView (settings, client, JavaScript bridge, cookies) and loads the URL, sets up the
 * swipe-refresh layout, and only then wraps the WebView in a JS event executor. loadUrlOrSendEvent
 * decorates every URL with query parameters and either loads it or, once a page is up, hands it to
 * the page as a JS event. onDestroyView destroys the WebView, and subclasses customise the bridge,
 * the client and a post-load script through protected hooks.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyberlink.beautycircle.BcLib;
import com.cyberlink.beautycircle.utility.js.YouCamEvent;
import com.cyberlink.beautycircle.view.widgetpool.common.BiDirectionSwipeRefreshLayout;
import com.cyberlink.uma.UMAUniqueID;
import com.perfectcorp.launch.LaunchSource;
import com.perfectcorp.model.Model;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;
import com.pf.common.utility.MessageNotifier;

import java.io.File;
import java.util.concurrent.Callable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * A Fragment with WebView and PullRefresh Action functionality.
 */
public class WebViewFragment extends Fragment {
    /**
     * Parsed from the JSON setting argument; when that argument is missing or empty these defaults
     * apply: JavaScript and wide viewport on, zoom and swipe refresh off, cache mode LOAD_DEFAULT.
     */
    public static class Setting extends Model {
        boolean javaScriptEnabled = true;
        boolean wideViewPort = true;
        boolean zoomEnabled;
        boolean swipeRefreshEnabled;
        int cacheMode = WebSettings.LOAD_DEFAULT;
    }

    /**
     * Starts as the argument URL; if loadUrlOrSendEvent runs while no WebView exists, the fully
     * decorated URL is parked here and setUpWebView loads it.
     */
    protected String url = "";
    protected com.cyberlink.beautycircle.utility.js.JsEventExecutor jsEventHandler;
    protected boolean resumed;
    protected WebView webView;
    protected BiDirectionSwipeRefreshLayout refreshLayout;
    /**
     * Shared by all instances and filled lazily by getCacheDirectory; it is null again whenever
     * the directory could not be created.
     */
    private static File cacheDirectory;

    private Setting setting;
    private WebSettings webSettings;
    private boolean browserMode;
    /**
     * Becomes true after the first load or event reaches a live WebView, and from then on lets
     * loadUrlOrSendEvent with sendEvent deliver the URL to the page instead of reloading it.
     */
    private boolean urlLoaded = false;
    private String urlSource;

    private final WebViewClient webViewClient = new WebViewClient();
    /**
     * Only hides the spinner again; pulling to refresh does not reload the page.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ymk_fragment_webview, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting = new Setting();
        if (getArguments() != null) {
            url = getArguments().getString("WebViewFragment_PARAM_WEB_URL");
            String data = getArguments().getString("WebViewFragment_WEB_SETTING");
            urlSource = getArguments().getString("WebViewFragment_WEB_URL_SOURCE");
            browserMode = getArguments().getBoolean("WebViewFragment_WEB_BROWSER_MODE");
            if (!TextUtils.isEmpty(data)) {
                // The parsed object replaces the defaults as a whole, so fields absent from the
                // JSON take Setting's field initialisers.
                setting = Model.parseFromJSON(Setting.class, data);
            }
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }

        resumed = true;
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUpWebView must run first because the executor is built around the current webView
        // field; built earlier it would wrap null or a destroyed view.
        setUpWebView();
        setUpSwipeRefresh();
        jsEventHandler = new com.cyberlink.beautycircle.utility.js.JsEventExecutor(webView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setUpWebView() {
        // A WebView left from an earlier setup is destroyed before the field is replaced.
        if (webView != null) {
            webView.destroy();
        }

        if (getView() == null) {
            return;
        }

        webView = (WebView) getView().findViewById(R.id.webView);
        if (webView != null) {
            webSettings = webView.getSettings();
            // Remote content debugging is switched on only for debug builds on API 19 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppContext.isDebugMode()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            attachWebViewClient(webView);

            // JavaScript setting
            if (setting.javaScriptEnabled) {
                webSettings.setJavaScriptEnabled(true);
                // The bridge is only exposed when JavaScript is enabled, since the page could not
                // call it otherwise.
                addJsBridge(webView);
            }

            // Large view port setting
            if (setting.wideViewPort) {
                webSettings.setUseWideViewPort(true);
            }

            // Over view setting
            webSettings.setLoadWithOverviewMode(true);

            // Zoom setting
            if (setting.zoomEnabled) {
                webSettings.setBuiltInZoomControls(true);
                webSettings.setSupportZoom(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webSettings.setAllowUniversalAccessFromFileURLs(false);

            String ua = webSettings.getUserAgentString();
            // The default user agent gains a suffix such as "<default UA> (<package> <app version>
            // <unique id>)", which lets the server identify the app.
            ua += " (" + AppContext.get().getPackageName() + " " + BcLib.getAppVersion() + " " + UMAUniqueID.getUniqueId(AppContext.get()) + ")";
            webSettings.setUserAgentString(ua);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            String databasePath = AppContext.get().getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(databasePath);
            // Also refreshes the shared static, which is null if the directory cannot be made; the
            // app cache path is then left unset.
            cacheDirectory = getCacheDirectory(AppContext.get());
            if (cacheDirectory != null) {
                webSettings.setAppCachePath(cacheDirectory.getPath());
            }
            setCacheMode(setting.cacheMode);

            @SuppressWarnings("deprecation")
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getActivity());
            try {
                CookieManager.getInstance().setAcceptCookie(true);
                CookieManager.getInstance().acceptCookie();
            } catch (Exception e) {
                Log.error("WebViewFragment", e.toString());
            }
            cookieSyncManager.getInstance().startSync();
            // Loads the argument URL (or one parked earlier); urlLoaded is still false here, so
            // this always loads directly rather than sending an event.
            loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        loadUrlOrSendEvent(url, false);
    }

    // Support url loading when page is already opened
    public void loadUrlOrSendEvent(String url, boolean sendEvent) {
        // An empty or null URL loads nothing and only shows a notifier message.
        if (!TextUtils.isEmpty(url)) {
            String urlWithUtm = appendUtmSource(url);
            Uri uri = Uri.parse(urlWithUtm);
            if (uri.getScheme() == null) {
                // To support initial url without http or https
                urlWithUtm = "http://" + urlWithUtm;
            }
            // Browser mode additionally tags the URL with the app's initial launch source and id.
            if (browserMode) {
                com.pf.common.utility.UrlBuilder newUrl = new com.pf.common.utility.UrlBuilder(urlWithUtm);
                newUrl.appendQueryParameter("initial_source", LaunchSource.getInitialSource());
                newUrl.appendQueryParameter("initial_id", LaunchSource.getInitialId());
                urlWithUtm = newUrl.build();
            }
            if (webView != null) {
                Log.debug("WebView Load Url:" + urlWithUtm);
                webView.stopLoading();
                // An already-loaded page given sendEvent receives the URL through a YouCam JS
                // event and handles navigation itself; without an executor the call does nothing
                // but stop loading.
                if (urlLoaded && sendEvent) {
                    if (jsEventHandler != null) {
                        YouCamEvent.sendLoadUrl(jsEventHandler, urlWithUtm);
                    }
                } else {
                    webView.loadUrl(urlWithUtm);
                }
                urlLoaded = true;
            } else {
                this.url = urlWithUtm;
            }
        } else {
            MessageNotifier.show("[DiscoverFragment] Url is empty");
        }
    }

    private String appendUtmSource(String url) {
        com.pf.common.utility.UrlBuilder urlWithUtm = new com.pf.common.utility.UrlBuilder(url);
        // Adds utm_source with the value from the URL-source argument.
        urlWithUtm.appendQueryParameter("utm_source", urlSource);
        return urlWithUtm.build();
    }

    public static File getCacheDirectory(Context context) {
        if (context == null) {
            return null;
        }
        // The File is created once and reused by every later call.
        if (cacheDirectory == null) {
            cacheDirectory = new File(context.getCacheDir(), "org.chromium.android_webview");
        }
        // When the directory is missing and mkdirs fails, the cache is reset to null so the next
        // call tries to create it again.
        if (!cacheDirectory.exists() && !cacheDirectory.mkdirs()) {
            cacheDirectory = null;
        }
        return cacheDirectory;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the fragment's view goes away.
        destroyWebView();
        super.onDestroyView();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Clearing the field makes onResume skip the WebView and makes later loadUrl calls
            // park the URL instead of touching a destroyed view.
            webView = null;
        }
    }

    private void setCacheMode(int cacheMode) {
        if (webSettings != null) {
            // Cache-first is honoured only offline: with LOAD_CACHE_ELSE_NETWORK requested and a
            // network available, LOAD_DEFAULT is used instead.
            if (cacheMode == WebSettings.LOAD_CACHE_ELSE_NETWORK && com.pf.common.utility.NetworkUtils.isNetworkAvailable()) {
                cacheMode = WebSettings.LOAD_DEFAULT;
            }
            Log.debug("WebView updateCacheMode:" + cacheMode);
            webSettings.setCacheMode(cacheMode);
        }
    }

    protected void addJsBridge(WebView webView) {
        JsBridge controlJSBridge = createJsBridge(webView);
        // The bridge object becomes a JavaScript global under its bridge name, so the page can
        // call for example control.action(id, args).
        webView.addJavascriptInterface(controlJSBridge, controlJSBridge.getBridgeName());
    }

    public interface JsBridge {
        String getBridgeName();

        @JavascriptInterface
        void action(String actionId, String args);
    }

    public static class ControlJsBridge implements JsBridge {

        @Override
        public String getBridgeName() {
            return "control";
        }

        @JavascriptInterface
        @Override
        public void action(String actionId, String args) {

        }
    }

    /**
     * Hook for subclasses to supply their own bridge; this default returns a ControlJsBridge named
     * "control".
     */
    protected JsBridge createJsBridge(WebView webView) {
        return new ControlJsBridge();
    }

    protected void attachWebViewClient(WebView webView) {
        webView.setWebViewClient(webViewClient);
    }

    /**
     * The command the page is sent once it has loaded (a subclass builds it, for example the
     * virtual try-on command); the script runs when the page finishes loading.
     */
    protected void setJsCommandProvider(final Callable<com.cyberlink.beautycircle.utility.js.JsCommands.Command> provider) {
        // Has no effect before onActivityCreated has created the WebView, so subclasses must call
        // it after that point.
        if (webView == null) {
            return;
        }
        // Keeps the current client and still calls its onPageFinished before running the command.
        final WebViewClient pageClient = webView.getWebViewClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageClient.onPageFinished(view, url);
                try {
                    // The provider is called again on each page finish, so the command is rebuilt
                    // for every load; any failure is logged and does not reach the caller.
                    view.evaluateJavascript(provider.call().toScript(), null);
                } catch (Exception e) {
                    Log.e("WebViewFragment", "js command failed", e);
                }
            }
        });
    }

    protected void executeJsEvent(Callable<com.cyberlink.beautycircle.utility.js.JsEventExecutor.JsEvent> eventAction) {
        try {
            // Exceptions from building or executing the event are logged, including a null
            // jsEventHandler when this is called before onActivityCreated.
            jsEventHandler.execute(eventAction.call());
        } catch (Exception e) {
            Log.e("WebViewFragment", "executeJSEvent exception", e);
        }
    }

    private void setUpSwipeRefresh() {
        if (getView() != null) {
            refreshLayout = (BiDirectionSwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
            if (refreshLayout != null) {
                // When swipe refresh is off, the layout is disabled so the pull gesture is
                // ignored.
                if (setting.swipeRefreshEnabled) {
                    refreshLayout.setColorSchemeResources(R.color.bc_brand, R.color.bc_brand, R.color.bc_brand, R.color.bc_brand);
                    refreshLayout.setOnRefreshListener(refreshListener);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        }
    }
}
