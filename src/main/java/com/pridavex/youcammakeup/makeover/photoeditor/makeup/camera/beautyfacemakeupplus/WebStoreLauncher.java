/*
 * Starts the purchase web view activity for a result, with the page URL under RedirectUrl and the
 * source under SourceType; the outcome comes back to the calling activity under requestCode.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Activity;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.IAPWebViewActivity;

/**
 * Opens the web store page for a result.
 */
public final class WebStoreLauncher {
    private WebStoreLauncher() {
    }

    public static void launch(Activity activity, String url, int requestCode, String source) {
        Intent intent = new Intent(activity, IAPWebViewActivity.class)
                .putExtra("RedirectUrl", url)
                .putExtra("SourceType", source);
        activity.startActivityForResult(intent, requestCode);
    }
}
