package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.TempFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J28: through the share page's script bridge the customer has the photo's link mailed (the page's
 * get-photo mail, sent as a subscription to the maker's server) and goes back to the camera (a QR
 * code asked for without a kiosk brand's photo is stopped). The
 * page stands for the one CameraRedirectPageUnit opens after a kiosk capture (the camera's
 * extras); the bridge calls are the page's script, a host.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest extends ScreenTestBase {

    @Test
    public void mailsThePhotoLinkAndGoesBackToTheCamera() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePageWebViewActivity.class)
                .putExtra("INTENT_FROM_CAMERA", true);
        SharePageWebViewActivity activity = Robolectric.buildActivity(SharePageWebViewActivity.class, intent).setup().get();
        WebView webView = ScreenTexts.first(activity.getWindow().getDecorView(), WebView.class);

        WebViewerExActivity.DefaultJavascriptBridge bridge =
                (WebViewerExActivity.DefaultJavascriptBridge) shadowOf(webView).getJavascriptInterface("YMK");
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

    /**
     * In a kiosk whose brand (activated from the launcher over the maker's server) shares its
     * capture, the page mails the photo to the customer through the brand's mail service and puts
     * the photo's address under the page's QR code.
     */
    @Test
    public void aKioskBrandMailsTheCaptureAndGivesItsQrCode() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("brand_activation", "{\"status\":\"OK\",\"expiredDate\":4102444800000}");
            server.reply("brand_settings", "{\"status\":\"OK\",\"brandList\":[{\"brandId\":\"b1\",\"sharedImage\":true}]}");
            server.reply("brand_email", "{\"status\":\"OK\"}");
            Intent kiosk = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra("BrandId", "b1");
            Robolectric.buildActivity(LauncherActivity.class, kiosk).setup();
            assertTrue(realTime(() -> ConsultationModeUnit.getBrandSetting().isSharedImageMode()));
            // The camera's capture.
            ViewEngine.getInstance().putImage(-11L, new ViewEngineImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePageWebViewActivity.class)
                    .putExtra("INTENT_FROM_CAMERA", true);
            SharePageWebViewActivity activity = Robolectric.buildActivity(SharePageWebViewActivity.class, intent).setup().get();
            WebView webView = ScreenTexts.first(activity.getWindow().getDecorView(), WebView.class);
            WebViewerExActivity.DefaultJavascriptBridge bridge =
                    (WebViewerExActivity.DefaultJavascriptBridge) shadowOf(webView).getJavascriptInterface("YMK");
            // The page's photo: the capture saved for sharing.
            File shared = new File(TempFolderHelper.getTempFolder(), "share");
            assertTrue(realTime(() -> shared.list() != null && shared.list().length > 0));
            Thread.sleep(200); // the page keeps the photo's path once its file is written
            bridge.action("sendMail", "{\"photonumber\":0,\"email\":\"ann@example.com\",\"receiveflag\":true}");
            bridge.action("uploadCollage", "{\"photonumber\":0,\"targetid\":\"qr1\"}");

            assertTrue(realTime(() -> server.wasAsked("brand_email")));
            assertTrue(ScreenTexts.awaitBeforeCheck(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:uploadCollage('file:")));
        } finally {
            ViewEngine.getInstance().clearImage(-11L);
            ReflectionHelpers.callStaticMethod(ConsultationModeUnit.class, "clearBrandSettings");
        }
    }

    /** Waits (at most 5 s) for work on other threads, without moving the clock: the launcher's check is 100 ms away. */
    private static boolean realTime(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 50 && !condition.getAsBoolean(); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
