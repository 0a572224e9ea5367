/*
 * Drives the launcher's first start under Robolectric. The launcher's setup must start the
 * tutorial, and the tutorial is built from that same intent. Skipping through the confirmation
 * dialog must start the launcher again and finish the tutorial. A launcher built from that new
 * intent must then start nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's first start opens the tutorial pages with the sign-in choices for a signed-out
 * user; skip, once confirmed, lands on the launcher, which opens no tutorial after that.
 */
@RunWith(RobolectricTestRunner.class)
public class OpeningTutorialActivityTest extends ScreenTestBase {

    @Test
    public void showsPagesAndSignInThenSkipEndsTutorial() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // getNextStartedActivity takes the launcher's recorded intent, so the tutorial is built
        // from exactly what the launcher asked for.
        Intent tutorial = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OpeningTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        OpeningTutorialActivity activity = Robolectric.buildActivity(OpeningTutorialActivity.class, tutorial).setup().get();
        // Idling the main looper runs posted work before the pages and buttons are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.email).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.get_started_button).getVisibility());

        activity.findViewById(R.id.skip_button).performClick();
        // Skip opens a confirmation dialog first; its message is checked before OK is pressed.
        View confirm = ScreenTexts.dialog();
        assertNotNull(ScreenTexts.find(confirm, activity.getString(R.string.setting_skip_confirm_message)));
        ScreenTexts.find(confirm, activity.getString(R.string.action_ok)).performClick();
        // Idle again so any navigation posted by the OK handler runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        // Null means the relaunched launcher started no tutorial.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
