package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store page and its bridge: the web store, opened with the intent the live camera's premium panel makes for its "more"
 * button (the panel's base does not attach that button yet), asks the app for the subscription
 * state (unpaid here); a store error is told and closes the store. The page's links stand for the
 * store page (the web host).
 */
@RunWith(RobolectricTestRunner.class)
public class IAPWebViewActivityTest extends ScreenTestBase {

    @Test
    public void storePageLearnsUnpaidStateAndErrorClosesStore() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intent = RedirectHelper.createIntent(launcher, IAPWebStoreHelper.getStoreUrl("Live"));
        IAPWebViewActivity activity = Robolectric.buildActivity(IAPWebViewActivity.class, intent).setup().get();
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "ymk://web_ready"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "ymk://iap_state?eid=state1"));
        ScreenTexts.frame();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"eid\":\"state1\"") && script.contains("\"subscribed\":false") && script.contains("\"pro\":false"));

        client.shouldOverrideUrlLoading(webView, "ymk://iap_info?eid=info1&ids=%5B%5D");
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
