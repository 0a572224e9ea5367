package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cyberlink.youcammakeup.jniproxy.FaceData;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.AiRecommendCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.AiRecommendPreviewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import ui.Resolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AI recommend camera (the program has no caller of it: it hands its products
 * back to whoever started it for a result): a shot the server finds no face in is taken again,
 * and the next shot's two products go back as the camera's result.
 */
@RunWith(RobolectricTestRunner.class)
public class AiRecommendCameraTest extends ScreenTestBase {

    @Test
    public void aShotWithoutAFaceIsRetakenAndTheNextReturnsItsProducts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        LiveMakeupCtrl.setStillImage(Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888));
        LiveMakeupCtrl.setStillFaces(Collections.singletonList(new FaceData()));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The device was measured earlier (the preview size is chosen from its result).
        QuickLaunchPreferenceHelper.QuickLaunchStore.markBenchmarked();
        QuickLaunchPreferenceHelper.QuickLaunchStore.setResolution(new Resolution(640, 480));

        try (ReplyServer server = new ReplyServer()) {
            server.reply("upload_for_ai", "{\"status\":\"OK\",\"url\":\"" + server.address() + "/face.jpg\"}");
            server.reply("ai_recommend_products", "{\"status\":\"INVALIDFACE\"}");
            AiRecommendCameraActivity activity = Robolectric.buildActivity(AiRecommendCameraActivity.class).setup().get();
            ScreenTexts.frame();
            TextView hint = activity.findViewById(0x7f09014b);
            assertEquals(View.VISIBLE, hint.getVisibility());
            AiRecommendCameraCtrl ctrl = ReflectionHelpers.getField(activity, "cameraCtrl");
            // The preview surface comes up: the camera opens.
            ctrl.surfaceCreated(((SurfaceView) activity.findViewById(R.id.cameraGLSurfaceView)).getHolder());

            shoot(activity);
            String noFace = activity.getString(R.string.ai_recommend_camera_response_data);
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), noFace) != null));
            ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.ok)).performClick();

            server.reply("ai_recommend_products", "{\"status\":\"OK\",\"sessionId\":\"s1\",\"products\":["
                    + "{\"skuGuid\":\"sku-1\",\"productName\":\"Rouge\"},{\"skuGuid\":\"sku-2\",\"productName\":\"Blush\"}]}");
            shoot(activity);
            assertTrue(server.asked + " " + ShadowDialog.getLatestDialog(), ScreenTexts.await(activity::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            String result = shadowOf(activity).getResultIntent().getStringExtra("AI_RECOMMEND_CAM_RESULT");
            assertTrue(result, result.contains("sku-1") && result.contains("sku-2") && result.contains("s1"));
        } finally {
            LiveMakeupCtrl.setStillImage(null);
            LiveMakeupCtrl.setStillFaces(Collections.emptyList());
        }
    }

    /** Once the camera is open: the shutter, then OK on the shot's preview. */
    private static void shoot(Activity activity) throws Exception {
        // The user's pause before the shot (the shutter takes no tap within 500 ms of the last): a
        // dismissed dialog's listener asks the camera thread to reopen, the reopened camera posts
        // its preview set-up, which queues the preview's start on the camera thread again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ScreenTexts.awaitIdle());
        activity.findViewById(0x7f09014a).performClick();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()),
                ScreenTexts.await(() -> ShadowDialog.getLatestDialog() instanceof AiRecommendPreviewDialog && ScreenTexts.dialog() != null));
        ScreenTexts.find(ScreenTexts.dialog(), activity.getString(android.R.string.ok)).performClick();
    }
}
