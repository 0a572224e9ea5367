// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// base of the web shop screens: a web view showing the shop page from the intent's "RedirectUrl",
// with its own back history; deep links and camera-panel links found on the page go to the
// subclass. Without a network the offline view shows.
package com.cyberlink.beautycircle.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyberlink.beautycircle.BaseActivity;

import java.util.ArrayDeque;
import java.util.Deque;
import android.view.ViewGroup;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class BaseWebShopActivity extends BaseActivity {
    protected WebView webView;
    private TextView offlineView;
    private final Deque<String> backActions = new ArrayDeque<>();
    private final PanelHelper panelHelper = new PanelHelper();

    /** Keeps the shop page in step with the camera panel. */
    public class PanelHelper {
        /** The camera panel was expanded: the page is paused under it. */
        public void onExpand() {
            if (webView != null) {
                webView.onPause();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initPanel();
        handleIntent(getIntent());
    }

    /** The shop screen: the list, the camera tile and the camera panel over the page. */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_brand_wall;
    }

    /** Finds or makes the web view and the offline view. */
    protected void initViews() {
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handlePageLink(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handlePageLink(Uri.parse(url));
            }
        });
        offlineView = new TextView(this);
        offlineView.setVisibility(View.GONE);
        root.addView(webView);
        root.addView(offlineView);
        ((ViewGroup) findViewById(android.R.id.content)).addView(root, 0);
    }

    /** A link tapped on the page: a camera-panel link opens the panel, others go to handleDeepLink. */
    private boolean handlePageLink(Uri uri) {
        if (isCameraPanelLink(uri)) {
            openCameraPanel(uri);
            return true;
        }
        return handleDeepLink(uri);
    }

    /** Opens the camera panel on a camera-panel link; the subclass with a panel does it. */
    protected void openCameraPanel(Uri uri) {
    }

    /** Sets up the panel over the page; subclasses add theirs. */
    protected void initPanel() {
    }

    protected void handleIntent(Intent intent) {
        if (intent != null && intent.getStringExtra("RedirectUrl") != null) {
            addBackPressAction(intent.getStringExtra("RedirectUrl"), intent.getStringExtra("SourceType"));
        }
    }

    /** Opens the shop page of a deep link's target (a product or brand id) with the given source. */
    protected void openDeepLinkTarget(long targetId, String sourceType) {
        Uri current = webView != null && webView.getUrl() != null ? Uri.parse(webView.getUrl()) : null;
        if (current == null) {
            return;
        }
        addBackPressAction(current.buildUpon().clearQuery().appendQueryParameter("id", String.valueOf(targetId)).build().toString(), sourceType);
    }

    /** Opens a shop page; back returns to the page before it. */
    protected void addBackPressAction(String url, String sourceType) {
        backActions.push(url);
        showOfflineView(false);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    protected void showOfflineView(boolean show) {
        if (offlineView != null) {
            offlineView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected boolean handleBackPressed() {
        if (backActions.size() > 1) {
            backActions.pop();
            webView.loadUrl(backActions.peek());
            return true;
        }
        return super.handleBackPressed();
    }

    /** A deep link on the page; true when handled. */
    public boolean handleDeepLink(Uri uri) {
        return false;
    }

    /** A link that opens the camera panel; none in the base screen. */
    public boolean isCameraPanelLink(Uri uri) {
        return false;
    }

    /** A page unit (pop-up) closed. */
    public void closeUnit(String url) {
    }

    protected PanelHelper getPanelHelper() {
        return panelHelper;
    }

    /** Puts the camera view back to its start; the base screen has none. */
    protected void resetCameraView() {
    }

    /** Lets the camera go; the base screen has none. */
    protected void releaseCamera() {
    }
}
