package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.view.View;
import android.widget.CompoundButton;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J39 (both pages opened from the settings page): the notification switch shows the stored choice and a change the server does not take is
 * undone; the privacy page shows its auto-follow switch (signed out: off).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest extends ScreenTestBase {

    @Test
    public void switchesShowStoredChoices() {
        boolean enabled = PreferenceHelper.isNotificationEnabled();
        SettingActivity settings = SettingsPath.openSettings();
        NotificationSettingsActivity notifications = Robolectric.buildActivity(NotificationSettingsActivity.class,
                SettingsPath.openRow(settings, R.string.setting_row_notifications)).setup().get();
        ScreenTexts.await(() -> true);
        View row = ScreenTexts.find(notifications.getWindow().getDecorView(), notifications.getString(2131691859));
        assertNotNull(row);
        CompoundButton toggle = ScreenTexts.first((View) row.getParent().getParent(), CompoundButton.class);
        assertEquals(enabled, toggle.isChecked());
        // The choice goes to the server first; the server is not reachable, so the page says so,
        // the switch goes back and the stored choice stays.
        toggle.performClick();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), notifications.getString(2131691737)) != null));
        assertEquals(enabled, toggle.isChecked());
        assertEquals(enabled, PreferenceHelper.isNotificationEnabled());

        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class,
                SettingsPath.openRow(settings, R.string.setting_row_privacy)).setup().get();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(privacy.getWindow().getDecorView(), privacy.getString(2131691846)) != null));
        View follow = ScreenTexts.find(privacy.getWindow().getDecorView(), privacy.getString(2131691846));
        assertFalse(ScreenTexts.first((View) follow.getParent().getParent(), CompoundButton.class).isChecked());
    }
}
