/*
 * Runs three consultation history flows on Robolectric, each against a local ConsultationServer
 * that answers fixed JSON per path and records the paths it was asked in its asked list. The guest
 * flow builds the history screen straight from intent extras. The advisor and caller flows sign in
 * through AccountManager and walk through the screens that lead to the history, taking each next
 * screen's intent from the previous activity's started activities. Both signed-in tests sign out
 * in finally so the account does not carry into later tests.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberlink.beautycircle.model.network.NetworkCommon;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.perfectcorp.model.network.account.UserInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.history.CallingHistoryFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a guest call with an advisor the history page thanks the caller above the call list,
 * which lists the call and asks the consultation server for the look tried in it, and offers sign-in.
 * A signed-in advisor goes from the consultation link to their menu, their customer list and a
 * customer's history (neither offers sign-in), which lists the calls with that customer and the
 * looks tried in them. A signed-in caller
 * finds the advisors they called under the consultation page's past records, and a tapped advisor's
 * history lists the calls with them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallingHistoryTest extends ScreenTestBase {

    @Test
    public void guestHistoryListsTheCallAndItsLook() throws Exception {
        // The JSON extras are URL-encoded before they go into the intent; the call record holds a
        // timestamp and the look GUIDs tried in the call.
        String call = URLEncoder.encode("{\"timestamp\":1700000000000,\"lookInfo\":{\"guids\":[\"look1\"]}}", "UTF-8");
        // The extras carry the advisor, the call record, its id, an access token and the saved
        // look list; with them the screen shows the thank-you title asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallingHistoryActivity.class)
                .putExtra("BAInfo", URLEncoder.encode("{\"user\":{\"id\":5,\"displayName\":\"Ann\"},\"brand\":{\"id\":1,\"name\":\"Rose\"}}", "UTF-8"))
                .putExtra("GuestCallHistory", call).putExtra("GuestCallId", "c1").putExtra("GuestAccessToken", "t1")
                .putStringArrayListExtra("GuestSavedLook", new ArrayList<>(Collections.singletonList("look1")));
        // The server answers only /brand/looks, the one request this screen is expected to make,
        // for the look tried in the call.
        try (ConsultationServer server = new ConsultationServer("/brand/looks",
                "[{\"lookGuid\":\"look1\",\"brandName\":\"Rose\",\"productName\":\"Evening look\"}]")) {
            CallingHistoryActivity history = Robolectric.buildActivity(CallingHistoryActivity.class, intent).setup().get();
            TextView title = history.findViewById(R.id.titleView);
            assertEquals(history.getString(R.string.one_on_one_thank_you_for_consultation_title), title.getText().toString());
            assertTrue(history.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CallingHistoryFragment);
            // The call's list asks the server for the look tried in the call.
            RecyclerView calls = history.findViewById(R.id.recyclerView_5);
            // The list fills asynchronously, so await polls until the look request was made with
            // guids=look1 and the adapter holds at least three rows; the count is a lower bound,
            // not an exact layout.
            assertTrue(ScreenTexts.await(() -> server.asked.contains("/brand/looks?guids=look1") && calls.getAdapter().getItemCount() >= 3));
            // The guest's header offers sign-in ("Log in") with its share menu.
            assertTrue(ScreenTexts.find(history.getWindow().getDecorView(), history.getString(R.string.vc_log_in)) != null);
        }

    }

    @Test
    public void advisorOpensACustomersHistoryFromTheMenu() throws Exception {
        UserInfo advisor = new UserInfo();
        advisor.id = 5;
        // Signing in as user 5 makes the requests below carry requesterId=5 and the token token5.
        AccountManager.signIn("token5", advisor);
        // The replies cover each step: init, the advisor check with active true, the customer list
        // with Cara (id 3), her call history and the look tried in it.
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT, "/ba/isBA", "{\"result\":{\"active\":true}}",
                "/user/customers", "{\"data\":[{\"customerId\":3,\"user\":{\"id\":3,\"displayName\":\"Cara\"}}]}",
                "/call/history", "{\"histories\":[{\"timestamp\":1700000000000,\"lookInfo\":{\"guids\":[\"look2\"]}}]}",
                "/brand/looks", "[{\"lookGuid\":\"look2\",\"productName\":\"Day look\"}]");
             ReplyServer community = new ReplyServer()) {
            // The customer's profile comes from the community server.
            NetworkCommon.setAddress(community.address());
            // The community server needs an /init reply and the customer's profile; the history
            // shows this fuller name, Cara Wu, not the list's Cara.
            community.replies.put("/init", "{}".getBytes(StandardCharsets.UTF_8));
            community.replies.put("/user/info", "{\"id\":3,\"displayName\":\"Cara Wu\"}".getBytes(StandardCharsets.UTF_8));
            // The redirect starts from the live camera's consultation link, opened on its TILE
            // page.
            Intent tile = VideoConsultationRedirectActivity.createIntent(RuntimeEnvironment.getApplication(),
                    new VideoConsultationRedirectActivity.RedirectParams.Builder(VideoConsultationUtility.buildConsultationUri(
                            YMKOneToOneConsultationEvent.Source.LIVE_CAM), VideoConsultationRedirectActivity.RedirectPage.TILE).build());
            VideoConsultationRedirectActivity redirect = Robolectric.buildActivity(VideoConsultationRedirectActivity.class, tile).setup().get();
            // The redirect screen starts the next screen and finishes; for an active advisor that
            // next screen is the chat menu built below.
            assertTrue(ScreenTexts.await(redirect::isFinishing));
            // The menu is built from the intent the redirect started; clicking its customers label
            // opens the customer list.
            BAChatMenuActivity menu = Robolectric.buildActivity(BAChatMenuActivity.class, shadowOf(redirect).getNextStartedActivity()).setup().get();
            ScreenTexts.find(menu.getWindow().getDecorView(), menu.getString(R.string.vc_menu_customers)).performClick();

            CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            assertEquals(customers.getString(R.string.customer_picker_title_for_live_consultation_request),
                    ((TextView) customers.findViewById(R.id.title)).getText().toString());
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(customers.getWindow().getDecorView(), "Cara") != null));
            // The customer list is an advisor screen and offers no Log in, like the history after
            // it.
            assertNull(ScreenTexts.find(customers.getWindow().getDecorView(), customers.getString(R.string.vc_log_in)));
            View row = ScreenTexts.find(customers.getWindow().getDecorView(), "Cara");
            // find returns the text view itself, so the loop climbs to the direct child of the
            // RecyclerView, the row that is clicked.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();

            Intent historyIntent = shadowOf(customers).getNextStartedActivity();
            CallingHistoryActivity history = Robolectric.buildActivity(CallingHistoryActivity.class, historyIntent).setup().get();
            RecyclerView calls = history.findViewById(R.id.recyclerView_5);
            // The history request names the advisor as requester (5, role BA) and the tapped
            // customer as respondent (3), and the look request follows from look2 in that reply.
            assertTrue(ScreenTexts.await(() -> server.asked.contains("/call/history?requesterId=5&role=BA&respondentId=3")
                    && server.asked.contains("/brand/looks?guids=look2") && calls.getAdapter().getItemCount() >= 2));
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(history.getWindow().getDecorView(), "Cara Wu") != null));
            // The profile request carries the customer id, the signed-in user's id and the token,
            // and no dialog is showing once it has loaded.
            assertTrue(community.asked.contains("/user/info?userId=3&curUserId=5&token=token5") && ScreenTexts.dialog() == null);
            assertNull(ScreenTexts.find(history.getWindow().getDecorView(), history.getString(R.string.vc_log_in)));
        } finally {
            // The community address and the sign-in are shared settings, so both are reset in
            // finally even when an assertion fails.
            NetworkCommon.setAddress("");
            AccountManager.signIn(null, null);
        }
    }

    @Test
    public void callerOpensAnAdvisorsHistoryFromPastRecords() throws Exception {
        UserInfo caller = new UserInfo();
        caller.id = 7;
        // User 7 signs in as a caller, and /ba/isBA returns an empty object here, unlike in the
        // advisor flow.
        AccountManager.signIn("token7", caller);
        String rose = ConsultationServer.brand(1, "Rose");
        // The replies cover the user page (init, advisor check, stats, server time and a brand
        // list built by ConsultationServer.brand), the called advisor Ann (id 5), and a history
        // with look3.
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT, "/ba/isBA", "{}", "/user/stats", "{}",
                "/user/calledBA", "{\"data\":[{\"user\":{\"id\":5,\"displayName\":\"Ann\"},\"brand\":{\"id\":1,\"name\":\"Rose\"}}]}",
                "/misc/serverTime", "{\"time\":1}", "/brand/list", "{\"brands\":[" + rose + "],\"defaultBrand\":" + rose + "}",
                "/call/history", "{\"histories\":[{\"timestamp\":1700000000000,\"lookInfo\":{\"guids\":[\"look3\"]}}]}",
                "/brand/looks", "[{\"lookGuid\":\"look3\",\"productName\":\"Soft look\"}]")) {
            VideoConsultationUserActivity page = VideoConsultationUserTest.openUserPage();
            String pastRecords = page.getString(R.string.date_video_consultation_past_records_tab_title);
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(page.getWindow().getDecorView(), pastRecords) != null));
            ((View) ScreenTexts.find(page.getWindow().getDecorView(), pastRecords).getParent().getParent()).performClick();
            // After its tab is clicked through the label's grandparent view, the past records list
            // fills from /user/calledBA and shows Ann.
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(page.getWindow().getDecorView(), "Ann") != null));
            View advisor = ScreenTexts.find(page.getWindow().getDecorView(), "Ann");
            ((ListView) advisor.getParent()).performItemClick(advisor, 0, 0);

            CallingHistoryActivity history = Robolectric.buildActivity(CallingHistoryActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            RecyclerView calls = history.findViewById(R.id.recyclerView_5);
            // Here the caller is the requester with role USER and the advisor is the respondent,
            // the reverse of the advisor flow.
            assertTrue(ScreenTexts.await(() -> server.asked.contains("/call/history?requesterId=7&role=USER&respondentId=5")
                    && server.asked.contains("/brand/looks?guids=look3") && calls.getAdapter().getItemCount() >= 2));
            // The same history intent is reused to open a second history screen against a server
            // that marks the advisor callable.
            callTheAdvisor(history.getIntent(), caller);
        } finally {
            AccountManager.signIn(null, null);
        }
    }

    /**
     * The advisor's history, the advisor callable: Call asks the consultation server for the
     * advisor's call link and opens their call dialog, whose "Call now" calls the advisor.
     */
    private static void callTheAdvisor(Intent historyIntent, UserInfo caller) throws Exception {
        // The caller gets a display name, and camera and microphone permissions are granted before
        // the call is started.
        caller.displayName = "Eve";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // This server marks the advisor callable, returns an empty history, a ymk call link with
        // FeePerMin=0, and the call id c8.
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT, "/ba/isBA", "{\"result\":{\"callable\":true}}",
                "/call/history", "{\"histories\":[]}", "/call/uri", "{\"uri\":\"ymk://action/oneonone/callfrombcba?FeePerMin=0\"}",
                "/call/getCallId", "{\"callId\":\"c8\"}")) {
            CallingHistoryActivity history = Robolectric.buildActivity(CallingHistoryActivity.class, historyIntent).setup().get();
            // The call button may be missing or disabled until the server replies, so the test
            // waits for it to exist and be enabled before clicking.
            assertTrue(ScreenTexts.await(() -> history.findViewById(R.id.callButton) != null && history.findViewById(R.id.callButton).isEnabled()));
            history.findViewById(R.id.callButton).performClick();
            assertTrue(ScreenTexts.await(() -> shadowOf(history).peekNextStartedActivity() != null));
            // The link request names the advisor as baId=5 and history as the page it came from.
            assertTrue(server.asked.toString(), server.asked.contains("/call/uri?baId=5&previousPage=history"));
            Intent callIntent = VideoConsultationRedirectTest.callAnnNow(shadowOf(history).getNextStartedActivity());
            // The call intent carries a MeetingInfo whose baId is the string 5, the advisor the
            // history was opened for.
            assertEquals("5", callIntent.<MeetingInfo>getParcelableExtra("MEETING_INFO").baId);
        } finally {
            // leaveMeeting runs even when an assertion fails, so the shared
            // VideoConsultationUtility instance holds no meeting for later tests.
            VideoConsultationUtility.getCurrentInstance().leaveMeeting();
        }
    }
}
