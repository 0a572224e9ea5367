package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the web store asks the app for the subscription state (unpaid here); a store error is told and closes the store. */
@RunWith(RobolectricTestRunner.class)
public class IAPWebViewActivityTest extends ScreenTestBase {

    @Test
    public void storePageLearnsUnpaidStateAndErrorClosesStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAPWebViewActivity.class)
                .putExtra("RedirectUrl", "https://store.example/iap");
        IAPWebViewActivity activity = Robolectric.buildActivity(IAPWebViewActivity.class, intent).setup().get();
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "ymk://web_ready"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "ymk://iap_state?eid=state1"));
        ScreenTexts.frame();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"eid\":\"state1\"") && script.contains("\"subscribed\":false") && script.contains("\"pro\":false"));

        client.shouldOverrideUrlLoading(webView, "ymk://iap_info?eid=info1&ids=%5B%5D");
        assertEquals(activity.getString(2131691725), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
