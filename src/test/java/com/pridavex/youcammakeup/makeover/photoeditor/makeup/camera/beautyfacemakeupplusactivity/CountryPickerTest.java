/*
 * The test opens the settings page through SettingsPath, takes the intent its country row starts
 * and builds CountryPickerActivity from that intent. It clicks France's row, confirms with the
 * dialog's OK button and waits until the activity finishes. It then checks the code
 * CountryParamHelper returns.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** From the settings page, picking a country and confirming stores it as the app's country and closes the page. */
@RunWith(RobolectricTestRunner.class)
public class CountryPickerTest extends ScreenTestBase {

    @Test
    public void pickedCountryIsStoredAndPageCloses() {
        SettingActivity settings = SettingsPath.openSettings();
        Intent page = SettingsPath.openRow(settings, R.string.setting_row_country);
        CountryPickerActivity activity = Robolectric.buildActivity(CountryPickerActivity.class, page).setup().get();
        ScreenTexts.await(() -> true);
        ListView list = findList(activity);
        String[] codes = Locale.getISOCountries();
        // The row position is France's index in Locale.getISOCountries(), so the list is taken to
        // be in that array's order.
        int position = Arrays.asList(codes).indexOf("FR");
        // The stored code must not already be FR; otherwise the final check would pass without the
        // pick doing anything.
        assertNotEquals("FR", CountryParamHelper.getCountryCode());

        // The item id passed is the position as well; the row's view is null because none is
        // needed for the click.
        list.performItemClick(null, position, position);
        ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.ok)).performClick();

        assertTrue(ScreenTexts.await(activity::isFinishing));
        assertEquals("FR", CountryParamHelper.getCountryCode());
    }

    /**
     * The list is the first child of the picker's container; if another view comes first, the cast
     * throws ClassCastException.
     */
    private static ListView findList(CountryPickerActivity activity) {
        ViewGroup container = activity.findViewById(R.id.country_picker_activity_view);
        return (ListView) container.getChildAt(0);
    }
}
