/*
 * Drives the test settings screen under Robolectric, starting it with the intent the settings
 * page's test row sends. It flips the free-mode switch and saves, then checks the change in the
 * shared TestConfigHelper singleton. It answers the camera-info row's permission request with
 * refusals and checks the toast that follows. It then builds the content-version screen from the
 * intent that row records and checks its rows.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A switch changed on the test settings page (opened from the settings page) is saved to the test config with "save"; the
 * camera info refused its permission says what it needs; the content version page lists the template version first.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSettingTest extends ScreenTestBase {

    /** The test config stays in memory: the tests after this one start with the switch off. */
    @After
    public void switchFreeModeOff() {
        TestConfigHelper.getInstance().setVideoConsultationIsFreeMode(false);
    }

    @Test
    public void changedSwitchIsSavedAndVersionsAreListed() {
        // Precondition: the switch must start off, so the single click below turns it on; if it
        // started on, the click would turn it off and the saved-state check would fail.
        assertFalse(TestConfigHelper.getInstance().isVideoConsultationIsFreeMode());
        TestSettingActivity settings = Robolectric.buildActivity(TestSettingActivity.class,
                SettingsPath.openRow(SettingsPath.openSettings(), R.string.setting_row_test)).setup().get();
        ScreenTexts.await(() -> true);
        View save = settings.findViewById(R.id.saveButton);
        // Save stays disabled until a switch differs from the stored config.
        assertFalse(save.isEnabled());

        View title = ScreenTexts.find(settings.getWindow().getDecorView(), settings.getString(R.string.test_setting_video_free_mode_pref_title));
        // The title's grandparent is taken as the switch's row, so the row's first CompoundButton
        // is its switch.
        CompoundButton freeMode = ScreenTexts.first((View) title.getParent().getParent(), CompoundButton.class);
        freeMode.performClick();
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving may finish off the main thread, so the check polls, and reload re-reads the
        // stored config so it sees what the save wrote rather than the earlier in-memory value.
        assertTrue(ScreenTexts.await(() -> {
            TestConfigHelper.getInstance().reload();
            return TestConfigHelper.getInstance().isVideoConsultationIsFreeMode();
        }));
        // Once saved, nothing is unsaved, so the button disables again.
        assertFalse(save.isEnabled());
        assertTrue(ScreenTexts.await(() -> "Test settings saved.".equals(ShadowToast.getTextOfLatestToast())));

        // Camera info asks for the camera; refused, the page says what it needs.
        ((View) ScreenTexts.find(settings.getWindow().getDecorView(), settings.getString(R.string.test_setting_add_title_9)).getParent().getParent()).performClick();
        assertTrue(ScreenTexts.await(() -> shadowOf(settings).getLastRequestedPermission() != null));
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // One denial per requested permission keeps the arrays the same length; one permission
        // asked gives {PERMISSION_DENIED}.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertEquals("Camera info needs the camera permission.", ShadowToast.getTextOfLatestToast());

        ((View) ScreenTexts.find(settings.getWindow().getDecorView(), settings.getString(R.string.content_version_info_set_header_title)).getParent().getParent()).performClick();
        // Under Robolectric the click only records the started intent on the shadow, so the next
        // screen is built from it by hand.
        ContentVersionInfoActivity versions = Robolectric.buildActivity(ContentVersionInfoActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        LinearLayout rows = versions.findViewById(R.id.rowContainer);
        // Four version rows, the template version being in the first.
        assertEquals(4, rows.getChildCount());
        assertNotNull(ScreenTexts.find(rows.getChildAt(0), String.valueOf(TemplateUtils.templateVersion)));
    }
}
