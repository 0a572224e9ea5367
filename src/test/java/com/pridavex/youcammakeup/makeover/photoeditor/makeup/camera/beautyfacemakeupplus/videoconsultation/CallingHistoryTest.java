package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J37: after a guest call with an advisor the history page thanks the caller above the call list,
 * which lists the call and asks the consultation server for the look tried in it; an advisor's customer
 * list is titled for picking a customer and goes home on back.
 */
@RunWith(RobolectricTestRunner.class)
public class CallingHistoryTest extends ScreenTestBase {

    @Test
    public void guestHistoryListsTheCallAndItsLookAdvisorsCustomerListGoesHome() throws Exception {
        String call = URLEncoder.encode("{\"timestamp\":1700000000000,\"lookInfo\":{\"guids\":[\"look1\"]}}", "UTF-8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallingHistoryActivity.class)
                .putExtra("BAInfo", URLEncoder.encode("{\"user\":{\"id\":5,\"displayName\":\"Ann\"},\"brand\":{\"id\":1,\"name\":\"Rose\"}}", "UTF-8"))
                .putExtra("GuestCallHistory", call).putExtra("GuestCallId", "c1").putExtra("GuestAccessToken", "t1")
                .putStringArrayListExtra("GuestSavedLook", new ArrayList<>(Collections.singletonList("look1")));
        try (ConsultationServer server = new ConsultationServer("/brand/looks",
                "[{\"lookGuid\":\"look1\",\"brandName\":\"Rose\",\"productName\":\"Evening look\"}]")) {
            CallingHistoryActivity history = Robolectric.buildActivity(CallingHistoryActivity.class, intent).setup().get();
            TextView title = history.findViewById(R.id.titleView);
            assertEquals(history.getString(R.string.one_on_one_thank_you_for_consultation_title), title.getText().toString());
            assertTrue(history.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CallingHistoryFragment);
            // The call's list asks the server for the look tried in the call.
            RecyclerView calls = history.findViewById(R.id.recyclerView_5);
            assertTrue(ScreenTexts.await(() -> server.asked.contains("/brand/looks?guids=look1") && calls.getAdapter().getItemCount() >= 3));
        }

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
