package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cyberlink.beautycircle.controller.fragment.BottomBarFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.RateUsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the main screen opens on the makeup tab under the bottom bar (its tabs: CommunityTabsTest); asked to, it shows the rate-us popup. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends ScreenTestBase {

    @Test
    public void opensOnMakeupTabWithBottomBarAndRateUsPopup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("DISPLAY_RATE_US", true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BottomBarFragment bar = (BottomBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bottom_bar);
        assertTrue(bar.getView().isShown());
        assertTrue(activity.isLauncherFragmentShown());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateUsDialog);
        assertTrue(dialog.isShowing());
    }
}
