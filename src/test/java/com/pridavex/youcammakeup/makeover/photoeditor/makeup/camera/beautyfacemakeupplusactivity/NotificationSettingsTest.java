/*
 * Checks the notification and privacy settings pages, each built from the intent its row on the
 * settings page starts (SettingsPath). In the first test no server answers, so the page restores a
 * rejected notification change and the privacy switch stays off while signed out. The second test
 * signs a user in and points NetworkCommon at a ReplyServer, then checks that the page reads and
 * writes the auto-follow setting there. Sign-in and the server address are process-wide, so the
 * finally block resets both.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.view.View;
import android.widget.CompoundButton;

import com.cyberlink.beautycircle.model.network.NetworkCommon;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.perfectcorp.model.network.account.UserInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The notification and privacy settings (both pages opened from the settings page): the notification switch shows the stored choice and a change the server does not take is
 * undone; the privacy page shows its auto-follow switch (signed out: off); a signed-in user's page
 * shows the setting the community server holds, and a toggle sends the new value there.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest extends ScreenTestBase {

    @Test
    public void switchesShowStoredChoices() {
        // The stored choice is read before the page opens, so the checks hold whichever value an
        // earlier test left.
        boolean enabled = PreferenceHelper.isNotificationEnabled();
        SettingActivity settings = SettingsPath.openSettings();
        NotificationSettingsActivity notifications = Robolectric.buildActivity(NotificationSettingsActivity.class,
                SettingsPath.openRow(settings, R.string.setting_row_notifications)).setup().get();
        ScreenTexts.await(() -> true);
        View row = ScreenTexts.find(notifications.getWindow().getDecorView(), notifications.getString(R.string.notification_settings_title));
        assertNotNull(row);
        // The switch is reached by going up two parents from the title text to the row, then
        // taking the first CompoundButton inside it. A different row layout would break this
        // lookup.
        CompoundButton toggle = ScreenTexts.first((View) row.getParent().getParent(), CompoundButton.class);
        assertEquals(enabled, toggle.isChecked());
        // The choice goes to the server first; the server is not reachable, so the page says so,
        // the switch goes back and the stored choice stays.
        toggle.performClick();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), notifications.getString(R.string.network_error_message)) != null));
        // After the failed send, both the switch and the stored preference must still match the
        // value read at the start.
        assertEquals(enabled, toggle.isChecked());
        assertEquals(enabled, PreferenceHelper.isNotificationEnabled());

        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class,
                SettingsPath.openRow(settings, R.string.setting_row_privacy)).setup().get();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(privacy.getWindow().getDecorView(), privacy.getString(R.string.privacy_settings_title_2)) != null));
        View follow = ScreenTexts.find(privacy.getWindow().getDecorView(), privacy.getString(R.string.privacy_settings_title_2));
        // Signed out, the auto-follow switch is expected to be off.
        assertFalse(ScreenTexts.first((View) follow.getParent().getParent(), CompoundButton.class).isChecked());
    }

    @Test
    public void privacyPageShowsAndSendsTheServersSetting() throws Exception {
        // Signing in user 9 with a token gives the page its query values: the id appears in the
        // settings read, the token in the update.
        UserInfo user = new UserInfo();
        user.id = 9;
        AccountManager.signIn("token9", user);
        try (ReplyServer community = new ReplyServer()) {
            NetworkCommon.setAddress(community.address());
            // Replies are keyed by path: init, the settings read (auto-follow on) and the update,
            // each answered with a fixed JSON body.
            community.replies.put("/init", "{}".getBytes(StandardCharsets.UTF_8));
            community.replies.put("/user/setting", "{\"autoFollow\":true}".getBytes(StandardCharsets.UTF_8));
            community.replies.put("/user/update-setting", "{}".getBytes(StandardCharsets.UTF_8));
            SettingActivity settings = SettingsPath.openSettings();
            PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class,
                    SettingsPath.openRow(settings, R.string.setting_row_privacy)).setup().get();
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(privacy.getWindow().getDecorView(), privacy.getString(R.string.privacy_settings_title_2)) != null));
            // The server records each request path together with its query, so the user id can be
            // matched here.
            assertTrue(community.asked.contains("/user/setting?userId=9"));
            View follow = ScreenTexts.find(privacy.getWindow().getDecorView(), privacy.getString(R.string.privacy_settings_title_2));
            CompoundButton toggle = ScreenTexts.first((View) follow.getParent().getParent(), CompoundButton.class);
            assertTrue(toggle.isChecked());
            toggle.performClick();
            // The switch started on, so one tap must send autoFollow=false along with the
            // signed-in token.
            assertTrue(ScreenTexts.await(() -> community.asked.contains("/user/update-setting?token=token9&autoFollow=false")));
        } finally {
            // Restoring the empty address and signing out keeps later tests from running signed in
            // or sending to this closed server.
            NetworkCommon.setAddress("");
            AccountManager.signIn(null, null);
        }
    }
}
