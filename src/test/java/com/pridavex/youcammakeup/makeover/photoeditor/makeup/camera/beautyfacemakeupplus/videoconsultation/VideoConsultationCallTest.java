package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pf.makeupcam.camera.LiveMakeupCtrl;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J36: entering a meeting opens the in-call screen on it (live makeup camera with its categories,
 * waiting for the advisor's video); capture shows the frame taken; back asks to hang up, and hanging up closes the call screen and
 * leaves the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultationCallTest {

    @Test
    public void enteredMeetingShowsCallAndHangUpEndsIt() {
        ShadowChoreographer.setPaused(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MeetingInfo info = new MeetingInfo.MeetingInfoBuilder().setMeetingId("m1").setBrandName("Brand")
                .setPeerName("Advisor").setUserId(7L).build();
        VideoConsultationUtility.enterMeeting(caller, info, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(VideoConsultationActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(VideoConsultationUtility.isInMeeting());

        ActivityController<VideoConsultationActivity> call = Robolectric.buildActivity(VideoConsultationActivity.class, intent).setup();
        VideoConsultationActivity activity = call.get();
        ScreenTexts.await(() -> true);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.cameraCenterPanel));
        // The live makeup categories of the call's camera, and the advisor's video still to come.
        assertTrue(activity.findViewById(R.id.recycler).isShown());
        assertNotNull(ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.vc_waiting_for_video)));

        // Capture: the frame shown (a still image here) comes back on the call's capture overlay.
        LiveMakeupCtrl.setStillImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.captureButton).performClick();
        ImageView shot = activity.findViewById(R.id.mCaptureImage);
        assertTrue(ScreenTexts.await(() -> activity.findViewById(R.id.mCaptureOverlay).getVisibility() == View.VISIBLE && shot.getDrawable() != null));
        LiveMakeupCtrl.setStillImage(null);

        activity.onBackPressed();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.videoconsult_hang_up_confirm_query)) != null));
        ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.hang_up)).performClick();
        assertTrue(ScreenTexts.await(activity::isFinishing));
        call.destroy();
        assertFalse(VideoConsultationUtility.isInMeeting());
    }
}
