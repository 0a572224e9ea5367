/*
 * Each test drives the consultation screens one activity at a time, the way the app would: it
 * builds an activity with Robolectric, then takes the intent that activity started from its shadow
 * and builds the next screen from it. A loopback ConsultationServer answers the requests. Closing
 * it clears the server address and the loaded settings, so each try block sees only its own
 * replies. The two advisor-call tests share one helper and differ only in whether the report box
 * is ticked. The sign-in and meeting that this helper creates are undone in its finally block, so
 * the next test starts as a guest with no meeting.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.DeepLinkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LiveMakeupCameraTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.OpeningTutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera's consultation bubble opens the redirect screen on the tile page; with the
 * consultation server's settings and one brand a guest goes on to the brand/advisor page, with two
 * to the one-on-one sign-in page (which goes on to the brand list once signed in). With no
 * server there are no settings, so the screen asks for an update and "Update" goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultationRedirectTest extends ScreenTestBase {

    /**
     * The same redirect intent is replayed against two servers in turn, so the number of brands
     * alone decides the next page.
     */
    @Test
    public void cameraBubbleWithServerOpensBrandPage() throws Exception {
        CameraActivity camera = LiveMakeupCameraTest.openFromTile(LiveMakeupCameraTest.startApp());
        ScreenTexts.await(() -> true);
        // The label's parent is the view that is clicked, not the text view that holds the
        // bubble's words.
        View bubble = (View) ScreenTexts.find(camera.getWindow().getDecorView(), camera.getString(R.string.try_more_makeup)).getParent();
        bubble.performClick();
        bubble.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue; the one intent it
        // returns is reused by both redirect screens below.
        Intent redirect = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoConsultationRedirectActivity.class.getName(), redirect.getComponent().getClassName());

        // Try-with-resources closes this server before the next one is made, so the second
        // redirect cannot read this server's one-brand settings that the process would otherwise
        // keep.
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT,
                "/brand/list", "{\"brands\":[" + ConsultationServer.brand(1, "Rose") + "]}")) {
            VideoConsultationRedirectActivity activity = Robolectric.buildActivity(VideoConsultationRedirectActivity.class, redirect).setup().get();
            // The redirect screen finishes once it has chosen a page, which needs the replies to
            // /init and /brand/list, so isFinishing is polled rather than checked once.
            assertTrue(ScreenTexts.await(activity::isFinishing));
            // One brand: the guest goes straight to the brand/advisor page.
            assertEquals(VideoConsultationUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT,
                "/brand/list", "{\"brands\":[" + ConsultationServer.brand(1, "Rose") + "," + ConsultationServer.brand(2, "Lily") + "]}")) {
            VideoConsultationRedirectActivity activity = Robolectric.buildActivity(VideoConsultationRedirectActivity.class, redirect).setup().get();
            assertTrue(ScreenTexts.await(activity::isFinishing));
            Intent menu = shadowOf(activity).getNextStartedActivity();
            // Two brands: the guest is sent to the sign-in page instead.
            assertEquals(OpeningTutorialActivity.class.getName(), menu.getComponent().getClassName());
            OpeningTutorialActivity page = Robolectric.buildActivity(OpeningTutorialActivity.class, menu).setup().get();
            // The get-started button's text shows that the sign-in page has loaded its content.
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(page.getWindow().getDecorView(),
                    page.getString(R.string.video_consultation_launcher_button_get_started)) != null));
        }
    }

    /**
     * An advisor's Beauty Circle link opens the advisor's call dialog, whose "Call now" calls the
     * advisor: the call is the advisor's (its id), and its end's report names them. The server
     * fails the report: the call screen closes with no "reported" notice.
     */
    @Test
    public void beautyCircleAdvisorLinkCallsTheAdvisor() throws Exception {
        // true ticks the report box, so the report dialog is also walked through before the call
        // screen closes.
        hangUpAnnsCallAndRate(true);
    }

    /** The advisor's call, hung up and rated while the server takes no rating: the call screen still closes. */
    @Test
    public void ratingTheServerFailsStillEndsTheCall() throws Exception {
        hangUpAnnsCallAndRate(false);
    }

    /** Ann's call from her Beauty Circle link, connected, hung up and rated, with a report of her when asked; the server takes neither. */
    private static void hangUpAnnsCallAndRate(boolean report) throws Exception {
        // Account id 7 signed in with token7; the finally block signs out with nulls so later
        // tests run as guests.
        UserInfo account = new UserInfo();
        account.id = 7;
        account.displayName = "Eve";
        AccountManager.signIn("token7", account);
        // Camera and audio are granted up front, since the call screen uses both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Only /init and /call/getCallId are served; the report and rating requests get the
        // server's 404, which is how these tests make the server fail them.
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT, "/call/getCallId", "{\"callId\":\"c5\"}")) {
            // BAId=5 is the advisor id that must come back as the meeting's baId; BAName=Ann is
            // the name that the dialogs below show.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ymk://action/oneonone/callfrombcba?BAId=5&BAName=Ann&BrandId=1&BAIsActive=true"));
            DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
            // The deep link screen starts the redirect screen, whose next started intent opens the
            // advisor's call dialog.
            VideoConsultationRedirectActivity redirect = Robolectric.buildActivity(VideoConsultationRedirectActivity.class,
                    shadowOf(deepLink).getNextStartedActivity()).setup().get();
            assertTrue(ScreenTexts.await(redirect::isFinishing));
            Intent callIntent = callAnnNow(shadowOf(redirect).getNextStartedActivity());
            assertEquals(VideoConsultationActivity.class.getName(), callIntent.getComponent().getClassName());
            // The call carries the advisor from the link, not a brand's advisor, so its baId is
            // "5".
            assertEquals("5", callIntent.<MeetingInfo>getParcelableExtra("MEETING_INFO").baId);
            // asked holds each request's path and query, so an exact match means that path was
            // asked with no query.
            assertTrue(server.asked.contains("/call/getCallId"));

            // The fake surface holder never creates a surface itself, so each callback is fired by
            // hand; creating the surface is what connects the call.
            ActivityController<VideoConsultationActivity> call = Robolectric.buildActivity(VideoConsultationActivity.class, callIntent).setup();
            GPUImageCameraView surface = call.get().findViewById(R.id.cameraCenterPanel);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            ScreenTexts.awaitIdle();
            // Back does not leave the call directly; it opens the hang-up confirmation.
            call.get().onBackPressed();
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), call.get().getString(R.string.hang_up)) != null));
            ScreenTexts.find(ScreenTexts.dialog(), call.get().getString(R.string.hang_up)).performClick();
            assertTrue(ScreenTexts.await(() -> ScreenTexts.dialog() != null && ScreenTexts.dialog().findViewById(R.id.ratingBar) != null));
            ((CheckBox) ScreenTexts.dialog().findViewById(R.id.mayContactLaterCheckBox)).setChecked(report);
            // With the box unticked, Submit ends the call; with it ticked, Submit opens the report
            // dialog first.
            ScreenTexts.dialog().findViewById(R.id.submitButton_2).performClick();
            if (report) {
                assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), "Why are you reporting Ann?") != null));
                // The first radio button picks a reason, without which the report's Submit does
                // nothing.
                ScreenTexts.first(ScreenTexts.dialog(), RadioButton.class).performClick();
                ScreenTexts.dialog().findViewById(R.id.submitButton).performClick();
            }
            // The call screen finishes in both paths even though the server answered 404.
            assertTrue(ScreenTexts.await(() -> call.get().isFinishing()));
            // A failed report gives no thank-you notice.
            assertTrue(ScreenTexts.find(ScreenTexts.dialog(), "Ann has been reported. Thank you for telling us.") == null);
            // The screen is taken down to destroyed so that its camera stops before the next test.
            call.pause().stop().destroy();
        } finally {
            // These run even when an assertion fails, so neither the meeting nor the signed-in
            // account carries into the next test.
            VideoConsultationUtility.getCurrentInstance().leaveMeeting();
            AccountManager.signIn(null, null);
        }
    }

    /** The advisor Ann's call dialog, started with the intent given: its "Call now" starts the call, whose intent it answers. */
    static Intent callAnnNow(Intent dialogPage) {
        assertEquals(VideoConsultationCallFromBCActivity.class.getName(), dialogPage.getComponent().getClassName());
        VideoConsultationCallFromBCActivity page = Robolectric.buildActivity(VideoConsultationCallFromBCActivity.class, dialogPage).setup().get();
        // The dialog comes up after the page's setup, so its text is polled for.
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), "Call Ann now?") != null));
        ScreenTexts.find(ScreenTexts.dialog(), "Call now").performClick();
        // peekNextStartedActivity leaves the intent queued; it is then removed and returned by
        // getNextStartedActivity.
        assertTrue(ScreenTexts.await(() -> shadowOf(page).peekNextStartedActivity() != null));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void tileWithoutServerAsksForUpdateThenGoesHome() {
        // No ConsultationServer is open here, so no settings are loaded and the redirect cannot go
        // past the update check.
        Uri uri = VideoConsultationUtility.buildConsultationUri(YMKOneToOneConsultationEvent.Source.LIVE_CAM);
        Intent intent = VideoConsultationRedirectActivity.createIntent(RuntimeEnvironment.getApplication(),
                new VideoConsultationRedirectActivity.RedirectParams.Builder(uri, VideoConsultationRedirectActivity.RedirectPage.TILE).build());

        VideoConsultationRedirectActivity activity = Robolectric.buildActivity(VideoConsultationRedirectActivity.class, intent).setup().get();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.vc_need_update)) != null));
        // Update does not open a store here; the screen finishes and starts the launcher.
        ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.common_Update)).performClick();
        assertTrue(ScreenTexts.await(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A server asking for a newer app than this one: the tile asks for an update too, and "Update" goes home. */
    @Test
    public void tileWithTooOldAppAsksForUpdateThenGoesHome() throws Exception {
        // Raising the minimum to 999.0 puts the running app's version below it, so the settings
        // load but the update dialog still shows.
        try (ConsultationServer server = new ConsultationServer("/init", ConsultationServer.INIT.replace("\"minimum\":\"1.0\"", "\"minimum\":\"999.0\""))) {
            VideoConsultationRedirectActivity activity = VideoConsultationUserTest.openTile();
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.vc_need_update)) != null));
            ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.common_Update)).performClick();
            assertTrue(ScreenTexts.await(activity::isFinishing));
            assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
