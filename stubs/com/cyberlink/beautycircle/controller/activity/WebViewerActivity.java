// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// community's web page screen: a web view showing the intent's URL. Pages call the app through
// JavaScript interfaces (JsInterface); the app answers by running a command's script in the page.
package com.cyberlink.beautycircle.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.beautycircle.utility.js.JsCommands;

import java.io.File;
import java.util.concurrent.Callable;
import android.util.Log;

public class WebViewerActivity extends BaseActivity {
    protected WebView webView;

    public static File getWebCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "webviewer");
        dir.mkdirs();
        return dir;
    }

    /** The base of the objects pages call through JavaScript. */
    public class JsInterface {
        /** Builds a command off the main thread and runs it in the page. */
        public void executeJsCommand(Callable<?> command) {
            WebViewerActivity.this.executeJsCommand(command);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setupWebView(webView);
        if (getLayoutResId() == 0) {
            setContentView(webView);
        }
        if (getIntent().getData() != null) {
            loadUrl(getIntent().getData().toString());
        }
    }

    /** Sets the web view up; subclasses add their interfaces. */
    protected void setupWebView(WebView view) {
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new WebViewClient());
    }

    public void loadUrl(String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    /** Runs the command the callable builds (a JsCommands.Command) in the page. */
    protected void executeJsCommand(Callable<?> command) {
        try {
            Object built = command.call();
            if (built instanceof JsCommands.Command && webView != null) {
                String script = ((JsCommands.Command) built).toScript();
                webView.post(() -> webView.loadUrl(script));
            }
        } catch (Exception e) {
            Log.w("WebViewerActivity", "js command failed", e);
        }
    }
}
