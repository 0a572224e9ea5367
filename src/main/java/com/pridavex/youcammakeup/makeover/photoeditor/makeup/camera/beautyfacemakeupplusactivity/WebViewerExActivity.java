package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;

import io.reactivex.disposables.Disposable;
import android.widget.ImageButton;
import com.cyberlink.beautycircle.utility.js.JsCommand;
import com.cyberlink.beautycircle.utility.js.JsEventExecutor;
import com.google.gson.Gson;
import com.pf.common.utility.Log;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import java.util.concurrent.Callable;

/**
 * The app's web page viewer: opens the page of the "RedirectUrl" extra, hands the page's action
 * links (ymk://...) to the app and gives the page a JavaScript bridge ("YMK"). Pages made for the
 * app (the store, share and kiosk pages) extend it.
 */
public class WebViewerExActivity extends BaseFragmentActivity {
    /** The editing session the web pages work on (kiosk share pages). */
    public static long statusSessionId;

    protected WebView webView;
    /** The page's web view under the name the kiosk pages use. */
    protected WebView doneListener;
    protected String url;
    protected BaseFragmentActivity.Support disposableManager;
    /** Watches the editor's tasks the page waits for. */
    protected static Object taskObserver;

    /** The page's back button (in the tool bar over the page). */
    protected View backButton;
    /** The loading indicator over the page. */
    protected View progressView;
    /** Sends app events to the page; made with the web view. */
    protected JsEventExecutor webBridge;
    /** The page to load once the app is ready for it (the store page waits for its URL). */
    protected String pendingUrl;
    protected boolean urlLoaded;
    protected boolean loaded;
    protected boolean titleHidden;
    /** Set when the page sent an event the app does not know (it is passed back to the page). */
    protected boolean unknownEvent;
    private View toolbar;

    private ProgressBar progress;
    private TextView failMessage;
    private DialogInterface.OnCancelListener cancelListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposableManager = getSupport();
        Globals.getInstance().setActivity(getActivityType(), this);

        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        doneListener = webView;
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A frame over the page for a screen's own content (the opening tutorial's pages).
        FrameLayout contentFrame = new FrameLayout(this);
        contentFrame.setId(R.id.content_frame);
        contentFrame.setVisibility(View.GONE);
        root.addView(contentFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webBridge = new JsEventExecutor(webView);
        FrameLayout bar = new FrameLayout(this);
        ImageButton back = new ImageButton(this);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setBackgroundColor(0);
        back.setOnClickListener(v -> onBackPressed());
        bar.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        bar.setVisibility(View.GONE);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        toolbar = bar;
        backButton = back;
        progress = new ProgressBar(this);
        progressView = progress;
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failMessage = new TextView(this);
        failMessage.setGravity(Gravity.CENTER);
        failMessage.setVisibility(View.GONE);
        root.addView(failMessage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        setupWebView(webView);
        url = getIntent().getStringExtra("RedirectUrl");
        openUrl(url);
    }

    /** The web view's settings, client and bridge. */
    protected void setupWebView(WebView view) {
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String link) {
                return shouldOverrideUrl(v, link);
            }

            @Override
            public void onPageStarted(WebView v, String link, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView v, String link) {
                hideProgress();
                webBridge.notifyPageFinished();
                onPageLoaded(v, link);
            }

            @Override
            public void onReceivedError(WebView v, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    onLoadError(error.getErrorCode());
                }
            }
        });
        attachJsBridge(view);
    }

    /** Gives the page its JavaScript bridge ("YMK"); pages add their own interfaces after it. */
    protected void attachJsBridge(WebView view) {
        view.addJavascriptInterface(createBridge(view), "YMK");
    }

    protected JavascriptBridge createBridge(WebView view) {
        return new DefaultJavascriptBridge(this, view);
    }

    public void openUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        showNetworkFailMessage(false);
        webView.loadUrl(link);
    }

    /** Action links go to the app; web links stay in the page. */
    protected boolean shouldOverrideUrl(WebView view, String link) {
        final Uri uri = Uri.parse(link);
        if (shouldOverrideUrl(uri)) {
            onHandle(uri);
            return true;
        }
        return false;
    }

    /** Whether the app handles the link instead of the page (pages may take more links). */
    protected boolean shouldOverrideUrl(Uri uri) {
        return shouldOverrideUri(uri);
    }

    protected boolean shouldOverrideUri(Uri uri) {
        return ActionUrlHelper.isActionUrl(uri.toString());
    }

    protected void onHandle(Uri uri) {
        try {
            ActionUrlHelper.startActivityByActionUrl(uri.toString(), this, new Intent());
        } catch (RuntimeException e) {
            ActionUrlHelper.showErrorDialog(this, R.string.wrong_deeplink, null);
        }
    }

    protected void onPageLoaded(WebView view, String link) {
    }

    protected void onLoadError(int errorCode) {
        hideProgress();
        showNetworkFailMessage(true);
    }

    /** Shows or hides the tool bar over the page. */
    public void setToolbarVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Enables the tool bar's buttons. */
    public void setButtonsEnabled(boolean enabled) {
        if (backButton != null) {
            backButton.setEnabled(enabled);
        }
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    public void showNetworkFailMessage(boolean show) {
        failMessage.setText(R.string.network_not_available);
        failMessage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    /** Ends with the screen. */
    /** Builds a command for the page and runs its script there; a command that fails to build is logged. */
    protected void executeJsCommand(Callable<?> command) {
        runJsCommand(webView, command);
    }

    protected void postJsCommand(Callable<?> command) {
        runJsCommand(webView, command);
    }

    static void runJsCommand(final WebView view, Callable<?> command) {
        final Object response;
        try {
            response = command.call();
        } catch (Exception e) {
            Log.e("WebViewerExActivity", "build js command failed", e);
            return;
        }
        if (view != null && response instanceof JsCommand.Response) {
            final String script = ((JsCommand.Response) response).toScript();
            view.post(() -> view.loadUrl(script));
        }
    }

    protected void autoDispose(Disposable disposable) {
        disposableManager.addDisposable(disposable);
    }

    /** Back goes back in the page first; true when it was handled. */
    protected boolean handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBack()) {
            if (cancelListener != null) {
                cancelListener.onCancel(null);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        Globals.getInstance().setActivity(getActivityType(), null);
        if (webBridge != null) {
            webBridge.release();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
            doneListener = null;
        }
        super.onDestroy();
    }

    /** The page's name in logs and events. */
    protected String getPageTag() {
        return getActivityName();
    }

    protected String getLogTag() {
        return getPageTag();
    }

    protected String getActivityName() {
        return "webViewerExActivity";
    }

    protected Globals.ActivityType getActivityType() {
        return Globals.ActivityType.WebViewer;
    }

    /** What a page can ask of the app. */
    public interface JavascriptBridge {
        void action(String name, String params);
    }

    /** The bridge of ordinary pages: "close" closes the page, "open" opens a link. */
    public static class DefaultJavascriptBridge implements JavascriptBridge {
        protected final Activity activity;
        protected final WebView webView;

        protected final Gson gson = new Gson();

        public DefaultJavascriptBridge(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        /** Sends a command (built now) to the page. */
        protected void sendJsCommand(Callable<?> command) {
            runJsCommand(webView, command);
        }

        @JavascriptInterface
        @Override
        public void action(String name, String params) {
            if ("close".equalsIgnoreCase(name)) {
                activity.runOnUiThread(activity::finish);
            } else if ("open".equalsIgnoreCase(name) && !TextUtils.isEmpty(params)) {
                activity.runOnUiThread(() -> {
                    try {
                        ActionUrlHelper.startActivityByActionUrl(params, activity, new Intent());
                    } catch (RuntimeException e) {
                        ActionUrlHelper.showErrorDialog(activity, R.string.wrong_deeplink, null);
                    }
                });
            }
        }
    }
}
