/*
 * Robolectric tests drive the video consultation entry through a local ConsultationServer, built
 * from pairs of request path and reply body and closed by try-with-resources when each test ends.
 * openTile builds the redirect activity from the consultation address for the TILE page, and
 * openUserPage waits for that redirect to finish, then replays the intent it started to build the
 * user page. Tests that sign in through AccountManager or reach a call share static state with
 * later tests. For that reason, their finally blocks leave the current meeting and sign out again.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.perfectcorp.model.network.account.UserInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.BCRegisterActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brand/advisor page, reached through the consultation link with the consultation server
 * answering. A guest browses it: the server's brand list builds the page on the default brand's
 * advisors, whose call needs an account, so with no sign-in here the guest goes back to the
 * launcher. When the server's settings ask for sign-in, the page sends the guest to sign in. A
 * signed-in caller younger than the server's minimum age is turned away; one old enough taps a
 * brand and the call starts. A Beauty Circle call link for a brand opens the call dialog naming
 * the brand, whose call button reads as such and whose close view shows an image.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultationUserTest extends ScreenTestBase {

    /**
     * Uses the consultation address built for the LIVE_CAM source; setup() creates, starts and
     * resumes the activity, so its redirect work is already under way when this returns and
     * callers must wait for it to finish.
     */
    static VideoConsultationRedirectActivity openTile() {
        Intent tile = VideoConsultationRedirectActivity.createIntent(RuntimeEnvironment.getApplication(),
                new VideoConsultationRedirectActivity.RedirectParams.Builder(VideoConsultationUtility.buildConsultationUri(
                        YMKOneToOneConsultationEvent.Source.LIVE_CAM), VideoConsultationRedirectActivity.RedirectPage.TILE).build());
        return Robolectric.buildActivity(VideoConsultationRedirectActivity.class, tile).setup().get();
    }

    /**
     * Passes only when the redirect chose the user page; the intent it started is replayed as is,
     * so any extras the redirect set reach the user page.
     */
    static VideoConsultationUserActivity openUserPage() throws Exception {
        VideoConsultationRedirectActivity redirect = openTile();
        // Polls until the redirect is finishing, so the next started intent is read only after the
        // redirect has decided where to go.
        assertTrue(ScreenTexts.await(redirect::isFinishing));
        Intent next = shadowOf(redirect).getNextStartedActivity();
        assertEquals(VideoConsultationUserActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VideoConsultationUserActivity.class, next).setup().get();
    }

    @Test
    public void guestBrowsesBrandPageAndCallNeedsSignIn() throws Exception {
        // One brand, also named as the default, so the page's pager is expected to hold exactly
        // one page.
        String brands = "{\"brands\":[" + ConsultationServer.brand(1, "Rose") + "],\"defaultBrand\":" + ConsultationServer.brand(1, "Rose") + "}";
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT, "/brand/list", brands)) {
            VideoConsultationUserActivity activity = openUserPage();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            // The adapter is filled after the brand list reply comes back, so the count is polled
            // rather than read once.
            assertTrue(ScreenTexts.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1));
            assertNotNull(ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.date_video_consultation_calling_title)));
            assertTrue(ScreenTexts.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(BaConsultationFragment.class::isInstance)));
            // getNextStartedActivity removes the intent it returns, so this reads the first
            // activity the page started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void signedInCallerTapsBrandAndCallStarts() throws Exception {
        UserInfo account = new UserInfo();
        account.id = 7;
        account.displayName = "Eve";
        // The minimum age is raised to 18 below, so a birthday 15 years back is rejected; later in
        // the test this same object's birthday moves to 30 years back with no new sign-in.
        account.birthday = yearsAgo(15);
        AccountManager.signIn("token7", account);
        // Camera and microphone are granted before the call is tried.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Its advisor is free but the brand's listed hours are over: the slot offers the call.
        String rose = ConsultationServer.brand(1, "Rose").replace("\"availableCount\"", "\"serviceHours\":[\"00:00-00:00\"],\"availableCount\"");
        // INIT's minAge of 0 becomes 18, and every other path the page asks for gets an answer,
        // including getCallId, whose callId is checked later.
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT.replace("\"minAge\":0", "\"minAge\":18"), "/ba/isBA", "{}",
                "/user/stats", "{}", "/user/calledBA", "{\"data\":[]}", "/misc/serverTime", "{\"time\":1}",
                "/brand/list", "{\"brands\":[" + rose + "],\"defaultBrand\":" + rose + "}", "/call/getCallId", "{\"callId\":\"c9\"}")) {
            // The server's minimum age is 18: a user of 15 is turned away, one of 30 gets through.
            VideoConsultationRedirectActivity young = openTile();
            // The refusal text is matched as literal English, not through a string resource.
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), "You must be 18 or older to use video consultation.") != null));
            ScreenTexts.find(ScreenTexts.dialog(), young.getString(R.string.dialog_OK)).performClick();
            assertTrue(ScreenTexts.await(young::isFinishing));
            // The refused redirect's only started activity is the launcher.
            assertEquals(LauncherActivity.class.getName(), shadowOf(young).getNextStartedActivity().getComponent().getClassName());
            account.birthday = yearsAgo(30);
            VideoConsultationUserActivity activity = openUserPage();
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(activity.getWindow().getDecorView(), "Rose") != null));
            ((View) ScreenTexts.find(activity.getWindow().getDecorView(), "Rose").getParent()).performClick();
            assertTrue(ScreenTexts.await(activity::isFinishing));
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoConsultationActivity.class.getName(), call.getComponent().getClassName());
            // The call screen gets a MeetingInfo whose meeting id is the server's callId and whose
            // display name is the signed-in account's.
            MeetingInfo meeting = call.getParcelableExtra("MEETING_INFO");
            assertEquals("c9", meeting.meetingId);
            assertEquals("Eve", meeting.displayName);
            // The brand list request carries the user id 7, offset 0 and limit 2, so it is made on
            // behalf of the signed-in user.
            assertTrue(server.asked.contains("/brand/list?user=7&offset=0&limit=2"));
        } finally {
            // This runs even when an assertion fails, so later tests start with no meeting and no
            // account.
            VideoConsultationUtility.getCurrentInstance().leaveMeeting();
            AccountManager.signIn(null, null);
        }
    }

    /**
     * Subtracts whole years from the current moment; for example, 15 gives the same day and time
     * 15 years earlier.
     */
    private static Date yearsAgo(int years) {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -years);
        return birthday.getTime();
    }

    /**
     * A Beauty Circle post's call link for a brand opens the call dialog, which names the brand: its
     * close view shows an image and closes the page; its "Call now" starts a signed-in user's call.
     */
    @Test
    public void beautyCircleBrandLinkOpensCallDialogNamingTheBrand() throws Exception {
        // Only init and getCallId are answered here, because this flow does not ask for the brand
        // list.
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT, "/call/getCallId", "{\"callId\":\"c9\"}")) {
            // The link's query carries the brand id, the name Rose that the dialog shows, and
            // BrandActiveBA.
            Intent link = VideoConsultationRedirectActivity.createIntent(RuntimeEnvironment.getApplication(),
                    new VideoConsultationRedirectActivity.RedirectParams.Builder(Uri.parse("ymk://action/oneonone/callfrombcbrand?BrandId=1&BrandName=Rose&BrandActiveBA=1"),
                            VideoConsultationRedirectActivity.RedirectPage.CALL_FROM_BC_BRAND).build());
            VideoConsultationRedirectActivity redirect = Robolectric.buildActivity(VideoConsultationRedirectActivity.class, link).setup().get();
            assertTrue(ScreenTexts.await(redirect::isFinishing));
            // The redirect's started intent is kept and reused below to open the call page a
            // second time.
            Intent callPage = shadowOf(redirect).getNextStartedActivity();
            VideoConsultationCallFromBCActivity page = Robolectric.buildActivity(VideoConsultationCallFromBCActivity.class, callPage).setup().get();
            assertTrue(ScreenTexts.await(() -> ScreenTexts.dialog() != null));
            TextView message = ScreenTexts.dialog().findViewById(R.id.message);
            // The brand name from the link's BrandName is placed in the dialog's message.
            assertEquals("Call a beauty advisor from Rose now?", message.getText().toString());
            ImageView close = ScreenTexts.dialog().findViewById(R.id.confirmButton);
            // A positive intrinsic width shows the close view holds a drawable with real size, not
            // an empty one.
            assertTrue(close.getDrawable().getIntrinsicWidth() > 0);
            close.performClick();
            // Tapping close finishes the whole page, not just the dialog.
            assertTrue(ScreenTexts.await(page::isFinishing));

            UserInfo account = new UserInfo();
            account.id = 7;
            account.displayName = "Eve";
            AccountManager.signIn("token7", account);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            // A fresh page is built from the same intent, now with a signed-in account and granted
            // permissions.
            VideoConsultationCallFromBCActivity caller = Robolectric.buildActivity(VideoConsultationCallFromBCActivity.class, callPage).setup().get();
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), "Call now") != null));
            ScreenTexts.find(ScreenTexts.dialog(), "Call now").performClick();
            // peekNextStartedActivity leaves the intent queued, so the following get still returns
            // it.
            assertTrue(ScreenTexts.await(() -> shadowOf(caller).peekNextStartedActivity() != null));
            assertEquals(VideoConsultationActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Leaves the meeting started by Call now and signs out, even on failure.
            VideoConsultationUtility.getCurrentInstance().leaveMeeting();
            AccountManager.signIn(null, null);
        }
    }

    @Test
    public void signInAskedBySettingsSendsToSignIn() throws Exception {
        // Prepends loginRequired true to INIT's object by matching its leading enableConsult key.
        String init = ConsultationServer.INIT.replace("{\"enableConsult\"", "{\"loginRequired\":true,\"enableConsult\"");
        // This brand list names no default brand.
        try (ConsultationServer server = new ConsultationServer("/init", init, "/brand/list", "{\"brands\":[" + ConsultationServer.brand(1, "Rose") + "]}")) {
            VideoConsultationUserActivity activity = openUserPage();
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.date_video_consultation_login_dialog_caption)) != null));
            // OK on the sign-in dialog finishes the page and opens the sign-in screen.
            ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.ok)).performClick();
            assertTrue(ScreenTexts.await(activity::isFinishing));
            assertEquals(BCRegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
