package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kiosk settings page names its rows and its country row opens the country page. No
 * code of the app starts the kiosk settings page: the test starts at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationSettingTest extends ScreenTestBase {

    @Test
    public void countryRowOpensTheCountryPage() {
        ConsultationSettingActivity activity = Robolectric.buildActivity(ConsultationSettingActivity.class).setup().get();

        assertEquals("Country", ((TextView) activity.findViewById(R.id.label_3)).getText().toString());
        activity.findViewById(R.id.consultation_setting_activity_view_2).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultationCountryActivity.class.getName(), next.getComponent().getClassName());
    }
}
