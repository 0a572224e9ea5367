package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.pf.makeupcam.camera.SkinCare;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne.AcneImageDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne.AcneTipDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25: the acne camera opens behind its first-run intro; a good frontal frame from the engine
 * starts the shot countdown, a frame without a face stops it and asks for the face again, and the
 * info button explains the scores.
 */
@RunWith(RobolectricTestRunner.class)
public class AcneCamTest {

    @Test
    public void engineFramesDriveTheShotCountdown() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        AcneCamActivity activity = Robolectric.buildActivity(AcneCamActivity.class).setup().get();
        // One frame lets the posted permission answer through.
        settle();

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
        settle();
        assertEquals("", hint.getText().toString());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("3", countdown.getText().toString());

        ctrl.onSkinCareChecked(new SkinCare.SkinCareCheckResult(), 0f);
        settle();
        assertEquals("Put your face inside the frame", hint.getText().toString());
        assertEquals(View.GONE, countdown.getVisibility());

        // The info button explains the scores.
        activity.findViewById(R.id.infoButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AcneTipDialog);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
