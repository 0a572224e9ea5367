package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.TempFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SharePageTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SharePageWebViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.util.function.BooleanSupplier;
import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J26: a kiosk started with a BrandId extra activates the brand consultation mode; the restart
 * question takes the place of the loading dialog. The start is a host's: the kiosk's own launch of
 * the app with its brand id.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationModeActivationTest extends ScreenTestBase {

    @Test
    public void brandIdExtraOnTheLauncherActivatesTheKiosk() {
        LauncherActivity activity = launchKiosk("generic");

        assertTrue(ScreenTexts.awaitBeforeCheck(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.consultation_mode_title_2)) != null));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertTrue(ConsultationModeUnit.isConsultationMode());
    }

    /**
     * J28 after J26 (here, as the activation leaves the kiosk's downloads running after it): in a
     * kiosk whose brand (activated from the launcher over the maker's server) shares its
     * capture, the page mails the photo to the customer through the brand's mail service and puts
     * the photo's address under the page's QR code.
     */
    @Test
    public void aKioskBrandMailsTheCaptureAndGivesItsQrCode() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("brand_activation", "{\"status\":\"OK\",\"expiredDate\":4102444800000}");
            server.reply("brand_settings", "{\"status\":\"OK\",\"brandList\":[{\"brandId\":\"b1\",\"sharedImage\":true}]}");
            server.reply("brand_email", "{\"status\":\"OK\"}");
            launchKiosk("b1");
            assertTrue(realTime(() -> ConsultationModeUnit.getBrandSetting().isSharedImageMode()));
            // The camera's capture.
            ViewEngine.getInstance().putImage(-11L, new ViewEngineImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

            SharePageWebViewActivity activity = SharePageTest.openFromCamera();
            WebView webView = ScreenTexts.first(activity.getWindow().getDecorView(), WebView.class);
            WebViewerExActivity.DefaultJavascriptBridge bridge = SharePageTest.bridgeOf(webView);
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

    /** The kiosk's own launch of the app with its brand id. */
    private static LauncherActivity launchKiosk(String brandId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra("BrandId", brandId);
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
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
