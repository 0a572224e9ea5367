package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.cyberlink.uma.countly.Countly;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.VideoConsultationUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-out user asked to sign in (here by the video consultation; no code of the app
 * gates a look download or the horoscope) reaches the sign-up gate, which shows labelled choices,
 * records them, and back leaves it. The consultation screen is the one the one-on-one redirect opens
 * with the consultation server's brands (VideoConsultationRedirectTest's path) and the tutorial's
 * consultation page; the test starts at it.
 */
@RunWith(RobolectricTestRunner.class)
public class BCRegisterActivityTest extends ScreenTestBase {

    @Test
    public void signInRequestOpensGateWhichLogsChoicesAndCloses() {
        VideoConsultationUserActivity consultation = Robolectric.buildActivity(VideoConsultationUserActivity.class).setup().get();
        // Its sign-in question: the screen's own dialog that asks it (one left by an earlier screen, the
        // screen's busy indicator, or its brand load's error message, also answered by OK, may show too).
        Dialog[] question = new Dialog[1];
        assertTrue(ScreenTexts.await(() -> (question[0] = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == consultation
                        && ScreenTexts.find(dialog.getWindow().getDecorView(), consultation.getString(R.string.date_video_consultation_login_dialog_caption)) != null).findFirst().orElse(null)) != null));
        ScreenTexts.find(question[0].getWindow().getDecorView(), consultation.getString(R.string.ok)).performClick();
        Intent gate = shadowOf(consultation).getNextStartedActivity();
        assertEquals(BCRegisterActivity.class.getName(), gate.getComponent().getClassName());

        BCRegisterActivity activity = Robolectric.buildActivity(BCRegisterActivity.class, gate).setup().get();
        Countly.drain();
        ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.bc_register_email)).performClick();
        ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.bc_register_back)).performClick();
        String events = Countly.drain().toString();
        assertTrue(events, events.matches("(?s).*YMK_Popup_Download.*operation=sign_up.*YMK_Popup_Download.*operation=cancel.*"));
        assertTrue(activity.isFinishing());
    }
}
