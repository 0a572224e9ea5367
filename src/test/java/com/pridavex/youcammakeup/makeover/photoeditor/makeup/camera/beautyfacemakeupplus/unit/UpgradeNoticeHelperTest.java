package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Dialog;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The launcher's upgrade popup, offered by the server's init reply when the launcher starts: server text over
 * the bundled texts; an optional upgrade can be cancelled, a mandatory one cannot.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeNoticeHelperTest extends ScreenTestBase {

    /** The upgrade offer is static: left set, it would show on every launcher started after this test. */
    @After
    public void forgetTheOffer() {
        UpgradeNoticeHelper.setUpgradeInfo(null);
    }

    @Test
    public void launcherOffersAnOptionalUpgradeThatCancels() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("init", "{\"status\":\"OK\",\"upgradeInfo\":{\"title\":\"Version 9 is here\"}}");
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

            assertTrue(ScreenTexts.awaitBeforeCheck(() -> ScreenTexts.find(ScreenTexts.dialog(), "Version 9 is here") != null));
            View popup = ScreenTexts.dialog();
            assertNotNull(ScreenTexts.find(popup, launcher.getString(R.string.upgrade_notice_message)));
            ScreenTexts.find(popup, launcher.getString(R.string.upgrade_notice_cancel)).performClick();
            ScreenTexts.frame();
            assertNull(ScreenTexts.dialog());
            assertTrue(PreferenceHelper.getLastUpgradeShownTime() > 0);
        }
    }

    /** With a server set: the launcher asks it for the init reply, saves it, and shows the mandatory upgrade the reply offers. */
    @Test
    public void launcherShowsTheUpgradeOfTheServersInitReply() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("init", "{\"status\":\"OK\",\"upgradeInfo\":{\"title\":\"Version 9 is here\",\"mandatory\":true}}");
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

            assertTrue(ScreenTexts.awaitBeforeCheck(() -> ScreenTexts.find(ScreenTexts.dialog(), "Version 9 is here") != null));
            // Mandatory: no cancel button, and back leaves it up.
            assertNull(ScreenTexts.find(ScreenTexts.dialog(), launcher.getString(R.string.upgrade_notice_cancel)));
            Dialog popup = ShadowDialog.getLatestDialog();
            popup.onBackPressed();
            assertTrue(popup.isShowing());
            // The first init of a device says so (no uid sent before), with the device's parameters.
            String init = server.asked.stream().filter(url -> url.startsWith("/service/V2/init?")).findFirst().orElse("");
            assertTrue(server.asked.toString(), init.contains("status=NEW") && init.contains("platform=Android"));
            assertTrue(PreferenceHelper.getInitResponseJson().contains("Version 9 is here"));
        }
    }
}
