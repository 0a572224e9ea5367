package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.cyberlink.beautycircle.model.network.NetworkCommon;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.PhotoTableTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.SaveMyLookCollageShareDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeActivationTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR code page of the photo saved from the after-capture collage page shows the photo
 * while its code is made, then the code of the photo's address on the community server, and
 * closes. The program opens it from the collage page's QR code
 * button, which a kiosk shows after a capture when its brand enters the collage page: the kiosk
 * (its own launch with its brand id, a host's start, as in ConsultationModeActivationTest) is
 * activated over the test's server and launched again with another id, whose dialog's OK starts
 * the brand's consultation and downloads its collage; the camera from the launcher's tile
 * captures, the QR code button saves the collage and sends the page's intent, with which the test
 * starts the page. The page uploads the photo to the community server (here the test's server),
 * gets the QR code service's address from its settings and shows the code that service makes of
 * the photo's address. The page shows the photo through ImageView.setImageURI, which decodes with
 * ImageDecoder: the host's native graphics (Robolectric's legacy graphics make no decoder for a file).
 * With no community server the page offers Retry one second after the failure, past the launcher's
 * package-name check: that test starts at the page, with a photo of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoQRCodeTest extends ScreenTestBase {

    @Test
    public void showsTheSavedCollageAndCloses() throws Exception {
        Robolectric.setupContentProvider(PhotoTableTest.Photos.class, MediaStore.AUTHORITY);
        try (ReplyServer server = new ReplyServer()) {
            server.reply("brand_activation", "{\"status\":\"OK\",\"expiredDate\":4102444800000}");
            server.reply("brand_settings", "{\"status\":\"OK\",\"brandList\":[{\"brandId\":\"b2\",\"enterCollagePage\":true,\"qrcode\":true,\"customerList\":[{\"customerId\":7,\"imgURL\":\"" + server.address() + "/l7.png\"}]}]}");
            server.reply("item_list", "{\"status\":\"OK\",\"templates\":[{\"guid\":\"c1\",\"downloadUri\":\"" + server.address() + "/c1.zip\"}]}");
            server.replies.put("/c1.zip", new byte[] {1});
            server.replies.put("/l7.png", new byte[] {3});
            String photoAddress = replyCommunityServer(server);
            ConsultationModeActivationTest.replyChainSteps(server);
            LauncherActivity kiosk = ConsultationModeActivationTest.launchKiosk("b2");
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), kiosk.getString(R.string.consultation_mode_title_2)) != null));
            LauncherActivity again = ConsultationModeActivationTest.launchKiosk("b3");
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), again.getString(R.string.consultation_error_section_wrong)) != null));
            ScreenTexts.find(ScreenTexts.dialog(), again.getString(R.string.dialog_OK)).performClick();
            assertTrue(ScreenTexts.await(again::isFinishing));

            LiveMakeupCtrl.setStillImage(Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));
            CameraActivity camera = LiveMakeupCameraTest.openFromTile(LiveMakeupCameraTest.startApp());
            camera.findViewById(R.id.captureButton).performClick();
            // The collage page shows the capture's collage in place of its loading circle.
            assertTrue(ScreenTexts.await(() -> {
                SaveMyLookCollageShareDialog page = (SaveMyLookCollageShareDialog) camera.getSupportFragmentManager().findFragmentByTag("SaveMyLookCollageShareDialog");
                return page != null && page.getView() != null && page.getView().findViewById(R.id.save_my_look_collage_share_dialog_view_11).getVisibility() != View.VISIBLE;
            }));
            View collagePage = ((SaveMyLookCollageShareDialog) camera.getSupportFragmentManager().findFragmentByTag("SaveMyLookCollageShareDialog")).getView();
            shadowOf(camera).clearNextStartedActivities();
            ScreenTexts.find(collagePage, camera.getString(R.string.qr_code_button)).performClick();
            assertTrue(ScreenTexts.await(() -> shadowOf(camera).peekNextStartedActivity() != null));
            Intent intent = shadowOf(camera).getNextStartedActivity();
            // The saved collage's file, registered with the media store.
            Uri saved = intent.getParcelableExtra("KEY_IMAGE_URI");
            assertTrue(String.valueOf(saved), saved != null && new File(saved.getPath()).isFile());

            PhotoQRCodeActivity page = Robolectric.buildActivity(PhotoQRCodeActivity.class, intent).setup().get();
            // The saved collage is shown, at its page's size, while the code is made.
            BitmapDrawable photo = (BitmapDrawable) ((ImageView) page.findViewById(R.id.photo_qrcode_activity_view_3)).getDrawable();
            assertEquals(1080, photo.getBitmap().getWidth());
            assertEquals(View.VISIBLE, page.findViewById(R.id.loadingCircle).getVisibility());
            // The code the QR code service made of the uploaded photo's address.
            assertTrue(ScreenTexts.await(() -> page.findViewById(R.id.loadingCircle).getVisibility() == View.GONE));
            assertTrue(server.asked.toString(), server.asked.contains("/qrcode?url=" + photoAddress));
            ImageView code = page.findViewById(R.id.photo_qrcode_activity_view_2);
            assertEquals(200, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
            // Both show on the page.
            assertTrue(code.getHeight() > 0 && page.findViewById(R.id.photo_qrcode_activity_view_3).getHeight() > 0);

            page.findViewById(R.id.photo_qrcode_activity_view).performClick();
            assertTrue(page.isFinishing());
            // Alone in its task, closing goes back to the launcher.
            assertEquals(LauncherActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        } finally {
            NetworkCommon.setAddress("");
            ReflectionHelpers.callStaticMethod(ConsultationModeUnit.class, "clearBrandSettings");
        }
    }

    @Test
    public void offersRetryWithNoServer() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoQRCodeActivity.class).putExtra("KEY_IMAGE_URI", Uri.fromFile(photo));
        PhotoQRCodeActivity page = Robolectric.buildActivity(PhotoQRCodeActivity.class, intent).setup().get();
        assertTrue(ScreenTexts.awaitIdle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View retry = ScreenTexts.find(page.getWindow().getDecorView(), page.getString(R.string.layout_text_retry));
        assertTrue(retry != null && page.findViewById(R.id.loadingContainer).getVisibility() == View.GONE);
        // Once the community server is set, Retry makes the code.
        try (ReplyServer server = new ReplyServer()) {
            String photoAddress = replyCommunityServer(server);
            retry.performClick();
            assertTrue(ScreenTexts.await(() -> page.findViewById(R.id.loadingCircle).getVisibility() == View.GONE));
            assertTrue(server.asked.toString(), server.asked.contains("/qrcode?url=" + photoAddress));
        } finally {
            NetworkCommon.setAddress("");
        }
    }

    /** Sets the community server on the test's server: its settings, its upload and its QR code service; answers the photo's address. */
    private static String replyCommunityServer(ReplyServer server) throws Exception {
        NetworkCommon.setAddress(server.address());
        String photoAddress = server.address() + "/files/photo.jpg";
        server.replies.put("/init", ("{\"misc\":{\"qrCode\":\"" + server.address() + "/qrcode\"}}").getBytes(StandardCharsets.UTF_8));
        server.replies.put("/file/upload", ("{\"originalUrl\":\"" + photoAddress + "\"}").getBytes(StandardCharsets.UTF_8));
        BitMatrix code = new QRCodeWriter().encode(photoAddress, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.replies.put("/qrcode", png.toByteArray());
        return photoAddress;
    }
}
