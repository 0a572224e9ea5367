package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.BCRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35: picking a brand or advisor to call needs an account; signed out, the page sends to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultationUserTest {

    @Test
    public void signedOutCallerIsSentToSignIn() {
        ShadowChoreographer.setPaused(true);
        VideoConsultationUserActivity activity = Robolectric.buildActivity(VideoConsultationUserActivity.class).setup().get();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.date_video_consultation_login_dialog_caption)) != null));

        ScreenTexts.find(ScreenTexts.dialog(), activity.getString(2131691258)).performClick();
        assertTrue(ScreenTexts.await(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BCRegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
