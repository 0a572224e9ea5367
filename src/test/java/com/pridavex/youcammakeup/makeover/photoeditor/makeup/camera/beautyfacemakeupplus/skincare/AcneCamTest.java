package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberlink.youcammakeup.jniproxy.FaceData;
import com.pf.makeupcam.camera.CameraSettings;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.SkinCare;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne.AcneImageDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne.AcneTipDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import ui.Resolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25: the acne camera opens behind its first-run intro; a good frontal frame from the engine
 * starts the shot countdown, a frame without a face stops it and asks for the face again, and the
 * info button explains the scores. No first-commit code starts the acne camera (README, "Where the
 * jobs stop"): the tests start at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AcneCamTest extends ScreenTestBase {

    @Test
    public void engineFramesDriveTheShotCountdown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        AcneCamActivity activity = Robolectric.buildActivity(AcneCamActivity.class).setup().get();
        // One frame lets the posted permission answer through.
        ScreenTexts.frame();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.skin_care_activity_view);
        assertTrue(String.valueOf(fragment), fragment instanceof AcneCamFragment);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof AcneImageDialog);
        intro.dismiss();

        TextView hint = activity.findViewById(R.id.hintText);
        TextView countdown = activity.findViewById(R.id.countdownText);
        assertEquals("Put your face inside the frame", hint.getText().toString());

        AcneCameraCtrl ctrl = ReflectionHelpers.getField(fragment, "cameraCtrl");
        SkinCare.SkinCareCheckResult frame = new SkinCare.SkinCareCheckResult();
        frame.m_is_face_detected = true;
        frame.m_face_frontal_quality = 2;
        frame.m_face_area_quality = 3;
        frame.m_lighting_quality = 3;
        frame.m_naked_eye_quality = 1;
        ctrl.onSkinCareChecked(frame, 0f);
        ScreenTexts.frame();
        assertEquals("", hint.getText().toString());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("3", countdown.getText().toString());

        ctrl.onSkinCareChecked(new SkinCare.SkinCareCheckResult(), 0f);
        ScreenTexts.frame();
        assertEquals("Put your face inside the frame", hint.getText().toString());
        assertEquals(View.GONE, countdown.getVisibility());

        // The info button explains the scores.
        activity.findViewById(R.id.infoButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AcneTipDialog);
    }

    /**
     * J25: three good poses (front, then each side) each count down and capture the frame shown;
     * with all three the analysis starts on the captured frame and the doctor question is asked.
     * Answered, the result page shows the grade scored from the frame (a red spot on skin), and
     * its diary button saves the scan, which the diary then lists; back from the diary, the camera
     * is ready for a new scan.
     */
    @Test
    public void goodPosesAreScoredAndSavedToTheDiary() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        Bitmap still = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.rgb(230, 200, 180));
        int[] spot = new int[100];
        Arrays.fill(spot, Color.RED);
        still.setPixels(spot, 0, 10, 40, 50, 10, 10);
        LiveMakeupCtrl.setStillImage(still);
        LiveMakeupCtrl.setStillFaces(Collections.singletonList(new FaceData()));
        // The device has a front camera and its benchmark was stored earlier (the preview size is chosen from it).
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        QuickLaunchPreferenceHelper.QuickLaunchStore.setResolution(new Resolution(640, 480));
        ActivityController<AcneCamActivity> camera = Robolectric.buildActivity(AcneCamActivity.class).setup();
        AcneCamActivity activity = camera.get();
        ScreenTexts.frame();
        ShadowDialog.getLatestDialog().dismiss();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.skin_care_activity_view);
        AcneCameraCtrl ctrl = ReflectionHelpers.getField(fragment, "cameraCtrl");
        // The preview surface comes up: the camera opens.
        SurfaceView preview = activity.findViewById(R.id.cameraView);
        ctrl.surfaceCreated(preview.getHolder());
        SkinCare.SkinCareCheckResult good = new SkinCare.SkinCareCheckResult();
        good.m_is_face_detected = true;
        good.m_face_frontal_quality = 2;
        good.m_face_area_quality = 3;
        good.m_lighting_quality = 3;
        good.m_naked_eye_quality = 1;

        for (float angle : new float[]{0f, -30f, 30f}) {
            ctrl.onSkinCareChecked(good, angle);
            // The countdown (three ticks of 666 ms) and the capture on the camera's threads.
            for (int i = 0; i < 14; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                CameraSettings.CAPTURE_EXECUTOR.submit(() -> { }).get();
                CameraSettings.CAMERA_EXECUTOR.submit(() -> { }).get();
            }
            if (angle == 0f) {
                // After the front shot: the explanation of the side shots, confirmed.
                ScreenTexts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
                ScreenTexts.frame();
            }
        }
        // The third shot starts the analysis: the doctor question is asked over the first capture.
        TextView no = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (ScreenTexts.find(dialog.getWindow().getDecorView(), activity.getString(2131692131)) != null) {
                no = ScreenTexts.find(dialog.getWindow().getDecorView(), activity.getString(2131690977));
            }
        }
        ImageView thumbnail = activity.findViewById(R.id.progressThumbnail);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(90, shown.getWidth());
        assertEquals(View.VISIBLE, thumbnail.getVisibility());

        // 100 red pixels in 10,800: 9 pimples per thousand, grade 2.
        no.performClick();
        TextView grade = activity.findViewById(AcneCameraCtrl.scoreViewIds[0]);
        assertTrue(ScreenTexts.await(() -> grade.getText().length() > 0));
        assertEquals("2", grade.getText().toString());
        View diary = activity.findViewById(2131299748);
        assertEquals(View.VISIBLE, diary.getVisibility());
        diary.performClick();
        assertTrue(ScreenTexts.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        SkinCareDailyActivity daily = Robolectric.buildActivity(SkinCareDailyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) ScreenTexts.first(daily.getWindow().getDecorView(), ListView.class);
        assertTrue(ScreenTexts.await(() -> rows.getCount() == 1));
        assertTrue(rows.getAdapter().getItem(0).toString().contains("grade 2, pimples 27,"));

        // Back from the diary: the camera leaves its result page for a new scan.
        daily.onBackPressed();
        camera.newIntent(shadowOf(daily).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(2131297860).getVisibility());
    }
}
