package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.content.Intent;
import android.net.Uri;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34: the camera's consultation bubble opens the redirect screen on the tile page; the
 * consultation server (a stand-in) gives no settings, so the screen asks for an update and
 * "Update" goes home. A meeting handed to the one-on-one opener goes to the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultationRedirectTest {

    @Test
    public void tileWithoutServerAsksForUpdateThenGoesHome() {
        ShadowChoreographer.setPaused(true);
        Uri uri = VideoConsultationUtility.buildConsultationUri(YMKOneToOneConsultationEvent.Source.LIVE_CAM);
        Intent intent = VideoConsultationRedirectActivity.createIntent(RuntimeEnvironment.getApplication(),
                new VideoConsultationRedirectActivity.RedirectParams.Builder(uri, VideoConsultationRedirectActivity.RedirectPage.TILE).build());

        VideoConsultationRedirectActivity activity = Robolectric.buildActivity(VideoConsultationRedirectActivity.class, intent).setup().get();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.vc_need_update)) != null));
        ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.common_Update)).performClick();
        assertTrue(ScreenTexts.await(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());

        // A meeting handed over (as from a push) opens the call screen on it.
        MeetingInfo info = new MeetingInfo.MeetingInfoBuilder().setMeetingId("m2").build();
        OpenOneOnOneActivity open = Robolectric.buildActivity(OpenOneOnOneActivity.class,
                new Intent().putExtra("MEETING_INFO", info)).setup().get();
        next = shadowOf(open).getNextStartedActivity();
        assertEquals(VideoConsultationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m2", next.<MeetingInfo>getParcelableExtra("MEETING_INFO").meetingId);
    }
}
