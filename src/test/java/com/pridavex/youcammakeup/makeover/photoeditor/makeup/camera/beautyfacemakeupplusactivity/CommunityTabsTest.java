/*
 * One test builds LauncherActivity and takes its BottomBarFragment from the bottom_bar container.
 * It walks a table of tab label, the BcLib fragment class expected and the page container id. Each
 * tab is clicked by its text, the main looper is idled so the fragment switch runs, and then the
 * current fragment's class and the container holding its view are checked. The Add tab last brings
 * the launcher page back.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.os.Looper;
import android.view.View;

import com.cyberlink.beautycircle.BcLib;
import com.cyberlink.beautycircle.controller.fragment.BottomBarFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each community tab of the bottom bar shows its page; the Add tab brings the makeup launcher back. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabsTest extends ScreenTestBase {

    @Test
    public void bottomBarSwitchesBetweenCommunityPagesAndLauncher() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        BottomBarFragment bar = (BottomBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bottom_bar);

        // Rows hold label, expected fragment class and page container id, cast back when they are
        // read.
        Object[][] tabs = {
                {"Home", BcLib.getHomeFragmentClass(), R.id.fragment_discover_feature},
                {"Search", BcLib.getSearchFragmentClass(), R.id.fragment_search_feature},
                {"Shop", BcLib.getShopFragmentClass(), R.id.fragment_shop_feature},
                {"Notifications", BcLib.getNotificationsFragmentClass(), R.id.fragment_notification_feature},
                {"Me", BcLib.getMeFragmentClass(), R.id.fragment_me_feature},
        };
        for (Object[] tab : tabs) {
            ScreenTexts.find(bar.getView(), (String) tab[0]).performClick();
            // The tab switch is posted to the main looper, so it has not happened until the looper
            // is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(tab[1], activity.getCurrentFragment().getClass());
            View page = activity.findViewById((Integer) tab[2]);
            assertTrue(tab[0] + " page shown", page.isShown());
            // The fragment's view must sit directly in the tab's own container, not merely
            // somewhere on the screen.
            assertSame(activity.getCurrentFragment().getView().getParent(), page);
        }

        // Add is clicked after the community tabs, so it is checked for coming back from the last
        // of them, Me.
        ScreenTexts.find(bar.getView(), "Add").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isLauncherFragmentShown());
        assertTrue(activity.findViewById(R.id.fragment_launch_feature).isShown());
    }
}
