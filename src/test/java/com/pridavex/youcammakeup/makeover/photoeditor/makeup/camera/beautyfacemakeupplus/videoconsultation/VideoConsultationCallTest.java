package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.pf.common.utility.UserIdProvider;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraLipstickPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A meeting handed to the one-on-one opener opens the in-call screen on it. The test starts at
 * OpenOneOnOneActivity with the meeting as its extra, as the push host does when the advisor's call
 * comes (no code of the app starts that screen: the push service's notification does);
 * the consultation server lists the meeting's products, and the makeup panel offers their
 * categories (lip colour, blush, looks); their SKUs are fetched from the maker's server and stored; the call rings on the calling panel until it connects
 * (the camera's surface is made), which shows the advisor's video; capture shows the frame
 * taken; the strip's lip colour opens the lipstick panel with the call's buttons, listing the lipstick SKU's
 * items, and two tapped ones reach the camera session (the panel's product info shows the product; no fault is logged), the none row takes it off; back asks to hang up; the call's end asks for a rating and offers a report of the
 * advisor, named, whose Submit waits for a reason; it carries the typed comment and the caller's id and is confirmed, and the
 * confirmation's OK tells the server the call ended; closing the call screen stops its camera with no error on the camera thread and leaves the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultationCallTest extends ScreenTestBase {

    @Test
    public void pushedMeetingListsItsProductsAndHangUpEndsIt() throws Exception {
        MeetingInfo info = new MeetingInfo.MeetingInfoBuilder().setMeetingId("m1").setBrandName("Brand")
                .setUserId(7L).setAccessToken("token7").build();
        ConsultationServer server = new ConsultationServer("/call/products", "{\"skus\":[{\"skuGuid\":\"s1\",\"skuType\":\"LIPSTICK\"},"
                + "{\"skuGuid\":\"s2\",\"skuType\":\"BLUSH\"}],\"looks\":[{\"lookGuid\":\"l1\"}]}");
        ReplyServer makerServer = new ReplyServer().reply("sku", "{\"status\":\"OK\",\"skus\":[{\"guid\":\"s1\",\"id\":1,\"type\":\"lipstick\","
                + "\"status\":\"OK\",\"name\":\"Rouge\",\"lastModified\":5,\"startTime\":0,\"endTime\":4102444800000,\"items\":[{\"guid\":\"i1\",\"name\":\"Rouge 1\",\"combinationGuid\":\"p1\"},"
                + "{\"guid\":\"i2\",\"name\":\"Rouge 2\",\"combinationGuid\":\"p1\"}],\"paletteColors\":{\"i1\":\"C02040\",\"i2\":\"802060\"}}]}");
        OpenOneOnOneActivity open = Robolectric.buildActivity(OpenOneOnOneActivity.class, new Intent().putExtra("MEETING_INFO", info)).setup().get();
        Intent intent = shadowOf(open).getNextStartedActivity();
        assertEquals(VideoConsultationActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(VideoConsultationUtility.isInMeeting());

        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        ActivityController<VideoConsultationActivity> call = Robolectric.buildActivity(VideoConsultationActivity.class, intent).setup();
        VideoConsultationActivity activity = call.get();
        // What the call's camera thread throws ends the app on a device.
        Thread cameraThread = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> "CameraHandlerThread".equals(thread.getName()) && !threads.contains(thread)).findFirst().get();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        cameraThread.setUncaughtExceptionHandler((thread, error) -> thrown.set(error));
        ScreenTexts.await(() -> true);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.cameraCenterPanel));
        // The makeup panel opens on the meeting's categories, looks first.
        assertTrue(ScreenTexts.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.panelContainer) instanceof LookEffectPanel));
        server.close();
        // The meeting's SKUs are fetched from the maker's server and stored on the device.
        assertTrue(makerServer.asked.toString(), ScreenTexts.await(() -> "Rouge".equals(SkuManager3.getInstance().findSku("s1", "lipstick").getName())));
        assertTrue(makerServer.asked.toString(), makerServer.asked.stream().anyMatch(url -> url.startsWith("/service/V2/sku?") && url.contains("s2")));
        makerServer.close();
        assertEquals(Arrays.asList(LiveCategoryCtrl.LiveCategory.LIP_COLOR, LiveCategoryCtrl.LiveCategory.BLUSH, LiveCategoryCtrl.LiveCategory.LOOKS),
                VideoConsultationUtility.getCurrentInstance().getAvailableCategories());
        assertNotNull(VideoConsultationUtility.getCurrentInstance().getSkuProduct("s2"));
        // The live makeup categories of the call's camera; the call rings on the calling panel, the
        // advisor's video still to come, until the camera's surface is made and the call connects.
        assertTrue(activity.findViewById(R.id.recycler).isShown());
        Dialog calling = ShadowDialog.getShownDialogs().get(0);
        assertTrue(calling.isShowing());
        assertNotNull(ScreenTexts.find(calling.getWindow().getDecorView(), activity.getString(R.string.vc_default_brand)));
        assertTrue(activity.findViewById(R.id.mNoVideoPanel).isShown());
        GPUImageCameraView surface = activity.findViewById(R.id.cameraCenterPanel);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertTrue(ScreenTexts.await(() -> !calling.isShowing() && !activity.findViewById(R.id.mNoVideoPanel).isShown()));

        // Capture: the frame shown (a still image here) comes back on the call's capture overlay.
        LiveMakeupCtrl.setStillImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.captureButton).performClick();
        ImageView shot = activity.findViewById(R.id.mCaptureImage);
        assertTrue(ScreenTexts.await(() -> activity.findViewById(R.id.mCaptureOverlay).getVisibility() == View.VISIBLE && shot.getDrawable() != null));
        LiveMakeupCtrl.setStillImage(null);

        // Once the shot is gone, the strip's lip colour opens the meeting's lipstick panel, which holds the call's buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((View) ScreenTexts.find(activity.findViewById(R.id.recycler), activity.getString(R.string.Camera_Link_Lipcolor).toUpperCase()).getParent()).performClick();
        assertTrue(ScreenTexts.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.panelContainer) instanceof CameraLipstickPanel));
        // Its colour list lists the SKU's items after the none row; two tapped colours reach the camera session in turn.
        RecyclerView colours = activity.getSupportFragmentManager().findFragmentById(R.id.panelContainer).getView().findViewById(R.id.RecyclerView);
        assertTrue(ScreenTexts.await(() -> colours.getChildCount() == 3));
        colours.getChildAt(1).performClick();
        assertTrue(ScreenTexts.await(() -> "i1".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))));
        // The panel's product info shows the tapped colour's product.
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(colours.getRootView(), "Rouge") != null));
        // The user taps on after the click guard's 500 ms (the re-listed row may be the view the first tap hit).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        colours.getChildAt(2).performClick();
        assertTrue(ScreenTexts.await(() -> "i2".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))));
        // The none row takes the lipstick off the camera session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        colours.getChildAt(0).performClick();
        assertTrue(ScreenTexts.await(() -> CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK) == null));

        ConsultationServer reports = new ConsultationServer("/call/report", "{\"success\":true,\"feedback\":\"f1\"}", "/call/feedback", "{}",
                "/ba/notifyCallEnd", "{}");
        activity.onBackPressed();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.videoconsult_hang_up_confirm_query)) != null));
        ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.hang_up)).performClick();
        // The call's end asks for a rating; once rated, the caller may report the advisor.
        assertTrue(ScreenTexts.await(() -> ScreenTexts.dialog() != null && ScreenTexts.dialog().findViewById(R.id.ratingBar) != null));
        RatingBar rating = ScreenTexts.dialog().findViewById(R.id.ratingBar);
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 2, true);
        ((EditText) ScreenTexts.dialog().findViewById(R.id.feedbackText)).setText("Rushed");
        CheckBox report = ScreenTexts.dialog().findViewById(R.id.mayContactLaterCheckBox);
        assertTrue(report.isShown());
        report.setChecked(true);
        ScreenTexts.dialog().findViewById(R.id.submitButton_2).performClick();
        assertTrue(ScreenTexts.await(() -> ScreenTexts.dialog() != null && ScreenTexts.dialog().findViewById(R.id.cancelButton) != null));
        // The report names the call's advisor; its Submit does nothing until a reason is picked.
        View reportDialog = ScreenTexts.dialog();
        assertNotNull(ScreenTexts.find(reportDialog, "Why are you reporting Brand's beauty advisor?"));
        tap(reportDialog.findViewById(R.id.submitButton));
        assertTrue(ScreenTexts.awaitIdle());
        assertTrue(reports.asked.toString(), reports.asked.isEmpty() && reportDialog.isShown());
        // The report, with a reason, carries the typed comment, the caller's token and id to the server.
        ScreenTexts.first(reportDialog, RadioButton.class).performClick();
        tap(reportDialog.findViewById(R.id.submitButton));
        assertTrue(ScreenTexts.await(() -> reports.asked.stream().anyMatch(url -> url.contains("feedback=Rushed") && url.contains("token=token7")
                && url.contains("reporterId=7") && url.contains("reason=Underage"))));
        // The reply's feedback file is uploaded, and the report is confirmed; its OK ends the call, told to the server.
        assertTrue(ScreenTexts.await(() -> reports.asked.stream().anyMatch(url -> url.contains("/call/feedback?feedback=f1"))
                && ScreenTexts.find(ScreenTexts.dialog(), "Brand's beauty advisor has been reported. Thank you for telling us.") != null));
        ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.ok)).performClick();
        assertTrue(ScreenTexts.await(() -> activity.isFinishing() && reports.asked.contains("/ba/notifyCallEnd?callId=m1")));
        reports.close();
        // The call's camera stops on its thread and the no-video panel returns, changed on the main thread.
        call.pause();
        assertTrue(ScreenTexts.await(() -> activity.findViewById(R.id.mNoVideoPanel).getVisibility() == View.VISIBLE));
        call.stop().destroy();
        cameraThread.join();
        assertNull(String.valueOf(thrown.get()), thrown.get());
        // No fault was logged for want of the product info's views, a colour's pattern or a value (the none row's SKU, stored brand settings).
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("ProductItemInfoUnit") || log.msg.contains("getPaletteColors")
                || log.msg.contains("NullPointerException") || log.msg.contains("JSONException")));
        assertFalse(VideoConsultationUtility.isInMeeting());
        // The meeting's SKU and its stored items leave the device as the next test finds it.
        SkuManager3.getInstance().deleteSku(SkuManager3.getInstance().findSku("s1", "lipstick"), UserIdProvider.get());
    }

    /** A user's tap: a touch down and up on the view (a disabled view takes it and does nothing). */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A pushed meeting that ends before its call screen closes: closing the screen still stops its camera. */
    @Test
    public void callScreenClosedAfterItsMeetingEndedStopsItsCamera() throws Exception {
        MeetingInfo info = new MeetingInfo.MeetingInfoBuilder().setMeetingId("m2").setBrandName("Brand")
                .setUserId(7L).setAccessToken("token7").build();
        OpenOneOnOneActivity open = Robolectric.buildActivity(OpenOneOnOneActivity.class, new Intent().putExtra("MEETING_INFO", info)).setup().get();
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        ActivityController<VideoConsultationActivity> call = Robolectric.buildActivity(VideoConsultationActivity.class,
                shadowOf(open).getNextStartedActivity()).setup();
        Thread cameraThread = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> "CameraHandlerThread".equals(thread.getName()) && !threads.contains(thread)).findFirst().get();
        ScreenTexts.awaitIdle();
        VideoConsultationUtility.getCurrentInstance().leaveMeeting();
        call.pause().stop().destroy();
        cameraThread.join(10_000);
        assertFalse(cameraThread.isAlive());
    }
}
