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

import org.junit.After;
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
 * The acne camera opens behind its first-run intro and checks each preview frame the camera
 * hands it through the engine stand-in (the frame shown and its faces): a frame with no face asks
 * for the face, a frontal face starts the shot countdown, and the info button explains the scores.
 * No code of the app starts the acne camera: the tests start at
 * it; the camera device's frames and surface come from the test, as the host's.
 */
@RunWith(RobolectricTestRunner.class)
public class AcneCamTest extends ScreenTestBase {

    @After
    public void showNoFrame() {
        LiveMakeupCtrl.setStillImage(null);
        LiveMakeupCtrl.setStillFaces(Collections.emptyList());
    }

    @Test
    public void cameraFramesDriveTheShotCountdown() throws Exception {
        AcneCamActivity activity = openCamera(Robolectric.buildActivity(AcneCamActivity.class), skin(10));
        TextView hint = activity.findViewById(R.id.hintText);
        TextView countdown = activity.findViewById(R.id.countdownText);
        assertEquals("Put your face inside the frame", hint.getText().toString());

        pose(activity, 0f);
        assertEquals("", hint.getText().toString());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("3", countdown.getText().toString());

        // The face leaves the frame: the countdown stops and the face is asked for again.
        LiveMakeupCtrl.setStillFaces(Collections.emptyList());
        frame(activity);
        assertEquals("Put your face inside the frame", hint.getText().toString());
        assertEquals(View.GONE, countdown.getVisibility());

        // The info button explains the scores.
        activity.findViewById(R.id.infoButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AcneTipDialog);
    }

    /**
     * For each of two faces, three poses (front, then each side) each count down and capture
     * the frame shown; with all three the analysis starts and the doctor question is asked.
     * Answered, the result page shows the grade scored from the frame (red spots on skin), and its
     * diary button saves the scan, which the diary then lists; back from the diary, the camera is
     * ready for a new scan.
     */
    @Test
    public void twoFacesAreScoredAndSavedToTheDiary() throws Exception {
        // 100 red pixels in 10,800: 9 pimples per thousand, grade 2; 400: 37 per thousand, grade 4.
        int[][] faces = {{10, 2}, {20, 4}};
        ActivityController<AcneCamActivity> camera = Robolectric.buildActivity(AcneCamActivity.class);
        AcneCamActivity activity = openCamera(camera, skin(faces[0][0]));
        for (int face = 0; face < faces.length; face++) {
            if (face > 0) {
                // The next face, on the camera reopened for a new scan.
                LiveMakeupCtrl.setStillImage(skin(faces[face][0]));
                startPreview(activity);
            }
            scanThreePoses(activity, false).performClick();
            TextView grade = activity.findViewById(AcneCameraCtrl.scoreViewIds[0]);
            String expected = String.valueOf(faces[face][1]);
            assertTrue(grade.getText().toString(), ScreenTexts.await(() -> expected.contentEquals(grade.getText())));
            activity.findViewById(R.id.diaryButton).performClick();
            assertTrue(ScreenTexts.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
            SkinCareDailyActivity daily = Robolectric.buildActivity(SkinCareDailyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            ListView rows = ScreenTexts.first(daily.getWindow().getDecorView(), ListView.class);
            int scans = face + 1;
            assertTrue(ScreenTexts.await(() -> rows.getCount() == scans));
            // The latest scan first.
            assertTrue(rows.getAdapter().getItem(0).toString().contains("grade " + faces[face][1] + ","));

            // Back from the diary: the camera leaves its result page for a new scan.
            daily.onBackPressed();
            camera.newIntent(shadowOf(daily).getNextStartedActivity());
            assertEquals(View.GONE, activity.findViewById(R.id.detailImage).getVisibility());
        }
    }

    /** The face leaves the frame before the last shot: the analysis fails and the camera asks for a retake. */
    @Test
    public void aFailedAnalysisAsksForARetake() throws Exception {
        AcneCamActivity activity = openCamera(Robolectric.buildActivity(AcneCamActivity.class), skin(10));
        TextView no = scanThreePoses(activity, true);
        // The analysis fails: the retake dialog shows over the doctor question, which is then answered.
        assertTrue(ScreenTexts.await(() -> retakeButton(activity) != null));
        no.performClick();
        retakeButton(activity).performClick();
        ScreenTexts.frame();
        assertEquals(View.GONE, activity.findViewById(R.id.detailImage).getVisibility());
    }

    private static TextView retakeButton(AcneCamActivity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ScreenTexts.find(dialog.getWindow().getDecorView(), activity.getString(R.string.acne_camera_message_2)) != null) {
                return ScreenTexts.find(dialog.getWindow().getDecorView(), "OK");
            }
        }
        return null;
    }

    private static Bitmap skin(int spotSide) {
        Bitmap still = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.rgb(230, 200, 180));
        int[] spot = new int[spotSide * spotSide];
        Arrays.fill(spot, Color.RED);
        still.setPixels(spot, 0, spotSide, 40, 50, spotSide, spotSide);
        return still;
    }

    /** Opens the acne camera on the front camera with the frame shown, past its intro; the first frame binds its face check. */
    private static AcneCamActivity openCamera(ActivityController<AcneCamActivity> camera, Bitmap still) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        LiveMakeupCtrl.setStillImage(still);
        LiveMakeupCtrl.setStillFaces(Collections.emptyList());
        // The device has a front camera and its benchmark was stored earlier (the preview size is chosen from it).
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        QuickLaunchPreferenceHelper.QuickLaunchStore.setResolution(new Resolution(640, 480));
        AcneCamActivity activity = camera.setup().get();
        // One frame lets the posted permission answer through.
        ScreenTexts.frame();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.skin_care_activity_view);
        assertTrue(String.valueOf(fragment), fragment instanceof AcneCamFragment);
        if (ShadowDialog.getLatestDialog() instanceof AcneImageDialog) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        startPreview(activity);
        return activity;
    }

    /** The preview surface comes up: the camera opens, and its first frame binds the face check a second later. */
    private static void startPreview(AcneCamActivity activity) throws Exception {
        SurfaceView preview = activity.findViewById(R.id.cameraView);
        ctrl(activity).surfaceCreated(preview.getHolder());
        CameraSettings.CAMERA_EXECUTOR.submit(() -> { }).get();
        ScreenTexts.frame();
        frame(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        frame(activity);
    }

    private static AcneCameraCtrl ctrl(AcneCamActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.skin_care_activity_view);
        return ReflectionHelpers.getField(fragment, "cameraCtrl");
    }

    /** The camera device hands the camera a preview frame (what it shows is the engine stand-in's frame). */
    private static void frame(AcneCamActivity activity) {
        Camera camera = ReflectionHelpers.getField(ctrl(activity), "camera");
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        ScreenTexts.frame();
    }

    /** The face turned by the angle comes into the frame. */
    private static void pose(AcneCamActivity activity, float yaw) {
        LiveMakeupCtrl.setStillFaces(Collections.singletonList(new FaceData(yaw)));
        frame(activity);
    }

    /** Front, then each side, each counted down and captured (the face gone at the last shutter if asked): the doctor question's "no". */
    private static TextView scanThreePoses(AcneCamActivity activity, boolean faceLeavesLast) throws Exception {
        for (float yaw : new float[]{0f, -30f, 30f}) {
            pose(activity, yaw);
            if (faceLeavesLast && yaw > 0f) {
                LiveMakeupCtrl.setStillFaces(Collections.emptyList());
            }
            // The countdown (three ticks of 666 ms) and the capture on the camera's threads.
            for (int i = 0; i < 14; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                CameraSettings.CAPTURE_EXECUTOR.submit(() -> { }).get();
                CameraSettings.CAMERA_EXECUTOR.submit(() -> { }).get();
            }
            View dialog = ScreenTexts.dialog();
            if (yaw == 0f && dialog != null && ScreenTexts.find(dialog, activity.getString(R.string.acne_camera_message_3)) != null) {
                // After the front shot, once: the explanation of the side shots, confirmed.
                ScreenTexts.find(dialog, "OK").performClick();
                ScreenTexts.frame();
            }
        }
        // The third shot starts the analysis: the doctor question is asked over the first capture.
        TextView no = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ScreenTexts.find(dialog.getWindow().getDecorView(), activity.getString(R.string.acne_camera_plain_message)) != null) {
                no = ScreenTexts.find(dialog.getWindow().getDecorView(), activity.getString(R.string.delete_cancel));
            }
        }
        ImageView thumbnail = activity.findViewById(R.id.progressThumbnail);
        assertEquals(90, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        return no;
    }
}
