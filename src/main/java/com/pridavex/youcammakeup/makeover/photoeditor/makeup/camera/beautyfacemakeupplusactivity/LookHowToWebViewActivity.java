/*
 * Web viewer that normalizes a how-to URL, loads it in its WebView on the view's thread and then
 * reports the loaded URL to DeepLinkActivity.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.net.Uri;
import android.text.TextUtils;

import com.cyberlink.beautycircle.controller.activity.DeepLinkActivity;

public class LookHowToWebViewActivity extends WebViewerExActivity
{
    @Override
    public void openUrl(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (Uri.parse(s).getScheme() == null) {
            s = "http://" + s;
        }
        // Without a WebView nothing is loaded and DeepLinkActivity isn't told.
        if (this.webView != null) {
            final String finalUrl = s;
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    // The WebView is checked again inside the posted task because it can be
                    // cleared before the task runs; onUrlLoaded is called even then.
                    if (LookHowToWebViewActivity.this.webView != null) {
                        LookHowToWebViewActivity.this.webView.loadUrl(finalUrl);
                    }
                    DeepLinkActivity.onUrlLoaded(finalUrl);
                }
            });
        }
    }
}
