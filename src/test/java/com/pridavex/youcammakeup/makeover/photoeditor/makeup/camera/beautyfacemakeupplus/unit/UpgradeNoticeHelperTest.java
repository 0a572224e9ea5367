package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.atomic.AtomicBoolean;

import ui.dialogs.AlertDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2's upgrade popup: server text over the bundled texts; an optional upgrade can be cancelled, a mandatory one cannot. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeNoticeHelperTest {

    /** The upgrade offer is static: left set, it would show on every launcher started after this test. */
    @After
    public void forgetTheOffer() {
        UpgradeNoticeHelper.setUpgradeInfo(null);
    }

    @Test
    public void optionalUpgradeCancelsMandatoryStays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitDomainResponse.UpgradeInfo info = new InitDomainResponse.UpgradeInfo();
        info.title = "Version 9 is here";
        UpgradeNoticeHelper.setUpgradeInfo(info);
        AtomicBoolean cancelled = new AtomicBoolean();

        AlertDialog optional = UpgradeNoticeHelper.showUpgradeDialog(activity, null, () -> cancelled.set(true));
        View root = optional.getWindow().getDecorView();
        assertNotNull(ScreenTexts.find(root, "Version 9 is here"));
        assertNotNull(ScreenTexts.find(root, activity.getString(R.string.upgrade_notice_message)));
        ScreenTexts.find(root, activity.getString(R.string.upgrade_notice_cancel)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.get());
        assertFalse(optional.isShowing());
        assertTrue(PreferenceHelper.getLastUpgradeShownTime() > 0);

        info.mandatory = true;
        AlertDialog mandatory = UpgradeNoticeHelper.showUpgradeDialog(activity, null, null);
        assertNull(ScreenTexts.find(mandatory.getWindow().getDecorView(), activity.getString(R.string.upgrade_notice_cancel)));
        mandatory.onBackPressed();
        assertTrue(mandatory.isShowing());
    }

    /** J2 with a server set: the launcher asks it for the init reply, saves it, and shows the upgrade the reply offers. */
    @Test
    public void launcherShowsTheUpgradeOfTheServersInitReply() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("init", "{\"status\":\"OK\",\"upgradeInfo\":{\"title\":\"Version 9 is here\",\"mandatory\":true}}");
            ShadowChoreographer.setPaused(true);
            Robolectric.buildActivity(LauncherActivity.class).setup();

            assertTrue(ScreenTexts.awaitBeforeCheck(() -> ScreenTexts.find(ScreenTexts.dialog(), "Version 9 is here") != null));
            // The first init of a device says so (no uid sent before), with the device's parameters.
            String init = server.asked.stream().filter(url -> url.startsWith("/service/V2/init?")).findFirst().orElse("");
            assertTrue(server.asked.toString(), init.contains("status=NEW") && init.contains("platform=Android"));
            assertTrue(PreferenceHelper.getInitResponseJson().contains("Version 9 is here"));
        }
    }
}
