package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.Intent;

import com.cyberlink.uma.countly.Countly;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.BCRegistrationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: a signed-out look download goes to the sign-up gate instead of running; the gate records the choices and back leaves it. */
@RunWith(RobolectricTestRunner.class)
public class BCRegisterActivityTest {

    @Test
    public void signedOutDownloadOpensGateWhichLogsChoicesAndCloses() {
        ShadowChoreographer.setPaused(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean ran = new AtomicBoolean();
        BCRegistrationUtils.runWhenLoggedIn(host, () -> ran.set(true), BCRegistrationUtils.Condition.DOWNLOAD_LOOK);
        assertFalse(ran.get());
        Intent gate = shadowOf(host).getNextStartedActivity();
        assertEquals(BCRegisterActivity.class.getName(), gate.getComponent().getClassName());

        BCRegisterActivity activity = Robolectric.buildActivity(BCRegisterActivity.class, gate).setup().get();
        Countly.drain();
        // The gate shows labelled choices to tap.
        ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.bc_register_email)).performClick();
        activity.findViewById(R.id.backBtn).performClick();
        String events = Countly.drain().toString();
        assertTrue(events, events.matches("(?s).*YMK_Popup_Download.*operation=sign_up.*YMK_Popup_Download.*operation=cancel.*"));
        assertTrue(activity.isFinishing());
    }
}
