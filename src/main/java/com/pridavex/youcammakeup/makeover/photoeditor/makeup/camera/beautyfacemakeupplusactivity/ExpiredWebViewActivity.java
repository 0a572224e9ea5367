/*
 * Web viewer that treats its page as restricted, and disables itself on resume, when its url
 * equals the configured expired-brand page url. Otherwise it defers to the parent. openUrl adds a
 * scheme when one is missing and loads the url through a runnable posted to the WebView.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.net.Uri;
import android.text.TextUtils;

import com.cyberlink.beautycircle.controller.activity.DeepLinkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationWebPages;
import com.pf.common.utility.ActivityUtil;

public class ExpiredWebViewActivity extends WebViewerExActivity {

    @Override
    public boolean isRestricted() {
        if (isExpired()) {
            return true;
        } else {
            return super.isRestricted();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isExpired()) {
            ActivityUtil.setEnabled(this, false);
        }
    }

    @Override
    public void openUrl(final String url) {
        // A null or empty url is ignored.
        if (!TextUtils.isEmpty(url)) {
            Uri parsedUri = Uri.parse(url);
            final String loadUrl;
            if (parsedUri.getScheme() == null) {
                loadUrl = "http://" + url;
            } else {
                loadUrl = url;
            }
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check is repeated because webView may be cleared before the posted
                        // runnable runs, but the url is still recorded in that case.
                        if (webView != null) {
                            webView.loadUrl(loadUrl);
                        }
                        DeepLinkActivity.recordUrl(loadUrl);
                    }
                });
            }
        }
    }

    private boolean isExpired() {
        String expiredBrandUrl = ConsultationWebPages.getExpiredBrandPageUrl();
        // A null or empty configured url means the page is never treated as expired.
        return !TextUtils.isEmpty(expiredBrandUrl) && expiredBrandUrl.equals(this.url);
    }
}
