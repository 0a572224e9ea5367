package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.content.Intent;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.history.CallingHistoryFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J37: after a guest call the history page thanks the caller above the call list; an advisor's
 * customer list is titled for picking a customer and goes home on back.
 */
@RunWith(RobolectricTestRunner.class)
public class CallingHistoryTest {

    @Test
    public void guestHistoryShowsThanksAndListAdvisorsCustomerListGoesHome() {
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallingHistoryActivity.class)
                .putExtra("GuestCallHistory", "1").putExtra("GuestCallId", "c1").putExtra("GuestAccessToken", "t1")
                .putStringArrayListExtra("GuestSavedLook", new ArrayList<>(Collections.singletonList("look1")));
        CallingHistoryActivity history = Robolectric.buildActivity(CallingHistoryActivity.class, intent).setup().get();
        ScreenTexts.await(() -> true);
        TextView title = history.findViewById(R.id.titleView);
        assertEquals(history.getString(R.string.one_on_one_thank_you_for_consultation_title), title.getText().toString());
        assertTrue(history.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CallingHistoryFragment);

        CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        ScreenTexts.await(() -> true);
        assertEquals(customers.getString(R.string.customer_picker_title_for_live_consultation_request),
                ((TextView) customers.findViewById(R.id.title)).getText().toString());
        customers.findViewById(R.id.backBtn).performClick();
        ScreenTexts.await(() -> true);
        assertEquals(LauncherActivity.class.getName(), shadowOf(customers).getNextStartedActivity().getComponent().getClassName());
        assertTrue(customers.isFinishing());
    }
}
