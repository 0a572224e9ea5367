package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationWebPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through the share page's script bridge the customer has the photo's link mailed (the page's
 * get-photo mail, sent as a subscription to the maker's server) and goes back to the camera (a QR
 * code asked for without a kiosk brand's photo is stopped). The
 * page is started with the intent CameraRedirectPageUnit sends after a kiosk capture; the bridge
 * calls are the page's script, a host.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest extends ScreenTestBase {

    @Test
    public void mailsThePhotoLinkAndGoesBackToTheCamera() throws Exception {
        SharePageWebViewActivity activity = openFromCamera();
        WebView webView = ScreenTexts.first(activity.getWindow().getDecorView(), WebView.class);
        WebViewerExActivity.DefaultJavascriptBridge bridge = bridgeOf(webView);
        try (ReplyServer server = new ReplyServer()) {
            server.reply("subscription", "{\"status\":\"OK\"}");
            bridge.action("sendMailForWebGetPhoto", "{\"email\":\"ann@example.com\",\"getPhotoURL\":\"https://p.example/1.jpg\",\"receiveflag\":true}");
            assertTrue(ScreenTexts.await(() -> server.wasAsked("subscription")));
            String mail = server.asked.get(server.asked.size() - 1);
            assertTrue(mail, mail.contains("email=ann%40example.com") && mail.contains("photoURL=https%3A%2F%2Fp.example%2F1.jpg"));
        }

        // With no kiosk brand set up, there is no photo to put under a QR code: the page stops it.
        bridge.action("uploadCollage", "{\"photonumber\":0,\"targetid\":\"qr1\"}");
        assertTrue(ScreenTexts.await(() -> "javascript:stopGenerateQRCode('qr1')".equals(shadowOf(webView).getLastLoadedUrl())));

        bridge.action("backToCamera", "{}");
        assertTrue(ScreenTexts.await(activity::isFinishing));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The share page with the intent the camera sends after a kiosk capture (CameraRedirectPageUnit's share page). */
    public static SharePageWebViewActivity openFromCamera() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SharePageWebViewActivity.class)
                .putExtra(context.getResources().getString(R.string.extra_from_makeup_panel), true)
                .putExtra("HideTopBar", true)
                .putExtra("RedirectUrl", ConsultationWebPages.getSharePageUrl())
                .putExtra("EVENT_PREFIX", "cosmetic");
        return Robolectric.buildActivity(SharePageWebViewActivity.class, intent).setup().get();
    }

    /** The page's script bridge ("YMK"), through which the page's script calls the app. */
    public static WebViewerExActivity.DefaultJavascriptBridge bridgeOf(WebView webView) {
        return (WebViewerExActivity.DefaultJavascriptBridge) shadowOf(webView).getJavascriptInterface("YMK");
    }
}
