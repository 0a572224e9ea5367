package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.webkit.WebView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J28: the share page's script bridge takes the customer from the share page back to the camera.
 * The page stands for the one CameraRedirectPageUnit opens after a kiosk capture (the camera's
 * extras); the bridge call is the page's script, a host.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest extends ScreenTestBase {

    @Test
    public void backToCameraFromTheSharePageScript() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePageWebViewActivity.class)
                .putExtra("INTENT_FROM_CAMERA", true);
        SharePageWebViewActivity activity = Robolectric.buildActivity(SharePageWebViewActivity.class, intent).setup().get();
        WebView webView = ScreenTexts.first(activity.getWindow().getDecorView(), WebView.class);

        WebViewerExActivity.DefaultJavascriptBridge bridge =
                (WebViewerExActivity.DefaultJavascriptBridge) shadowOf(webView).getJavascriptInterface("YMK");
        bridge.action("backToCamera", "{}");
        assertTrue(ScreenTexts.await(activity::isFinishing));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
    }
}
