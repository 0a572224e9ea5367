/*
 * Three Robolectric tests drive CameraActivity, each opened through the LiveMakeupCameraTest
 * helpers (startApp, then openFromTile), and poll for asynchronous results with
 * LiveMakeupCameraTest.await. The photo test puts a still bitmap into LiveMakeupCtrl before the
 * camera opens. It then presses the shutter, waits for the SharePageDialog fragment and decodes
 * the file whose Uri that page was given. The video test reaches the private camera controller by
 * reflection to switch it to recording mode, then follows the intent the second shutter press
 * starts into VideoPlayActivity. The options test works the dialog that the camera's timer button
 * opens, found through ScreenTexts.dialog().
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ScreenOffset;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.BaseCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ShareDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.SharePageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo and video capture of the camera, and what follows it: the after-capture result page
 * and the recorded video's player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends ScreenTestBase {

    /** The shutter captures the preview frame; the result page shows the photo saved from it. */
    @Test
    public void shutterCapturesTheFrameAndOpensTheResultPage() {
        // The camera shows a still image (no camera device on the test host).
        Bitmap still = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        // The 120 by 160 size is what the saved photo's width and height are checked against at
        // the end of this test.
        still.eraseColor(Color.rgb(200, 150, 120));
        LiveMakeupCtrl.setStillImage(still);
        CameraActivity camera = LiveMakeupCameraTest.openFromTile(LiveMakeupCameraTest.startApp());

        // The capture finishes asynchronously, so the result page is awaited by its fragment tag
        // rather than looked up right after the click.
        camera.findViewById(R.id.captureButton).performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> camera.getSupportFragmentManager().findFragmentByTag("SharePageDialog") != null));
        // After a capture, the activity's own intent carries LiveCapture set to true, not only the
        // page it opened.
        assertTrue(camera.getIntent().getBooleanExtra("LiveCapture", false));
        SharePageDialog page = (SharePageDialog) camera.getSupportFragmentManager().findFragmentByTag("SharePageDialog");
        assertNotNull("the result page is shown", page);
        // The page receives the photo as a Uri in its arguments under ShareDialog.KEY_URI, and
        // getPath turns it into a file path. If no readable image is at that path, decodeFile
        // returns null and the size checks fail with an exception.
        Uri photo = page.getArguments().getParcelable(ShareDialog.KEY_URI);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // A width of 120 and a height of 160 match the still frame, so the photo is saved at the
        // preview's size and unscaled.
        assertEquals(120, saved.getWidth());
        assertEquals(160, saved.getHeight());
    }

    /**
     * In video mode the shutter starts and then stops a recording, which opens in the player.
     * No code of the program switches the camera to video mode (nothing calls its setMode): the test
     * sets the mode itself.
     */
    @Test
    public void shutterRecordsAVideoAndOpensThePlayer() throws Exception {
        CameraActivity camera = LiveMakeupCameraTest.openFromTile(LiveMakeupCameraTest.startApp());
        // The field is private, so it is read by name with setAccessible. If it is renamed,
        // getDeclaredField throws NoSuchFieldException, which this test declares.
        Field controller = CameraActivity.class.getDeclaredField("cameraController");
        controller.setAccessible(true);
        BaseCameraCtrl ctrl = (BaseCameraCtrl) controller.get(camera);
        // setMode takes an int, so the enum constant's ordinal is passed as the mode.
        ctrl.setMode(YMKLiveCamEvent.Mode.VIDEO_RECORDING.ordinal());
        // Activities started while the camera was opening are dropped, so getNextStartedActivity
        // below returns only what the shutter starts.
        shadowOf(camera).clearNextStartedActivities();

        camera.findViewById(R.id.captureButton).performClick();
        // The first press only starts recording; no screen has been started yet.
        assertTrue(ctrl.isRecording());
        assertNull(shadowOf(camera).getNextStartedActivity());
        // The second press stops the recording, and only then is the player started.
        camera.findViewById(R.id.captureButton).performClick();
        assertFalse(ctrl.isRecording());
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // The recording's details reach the player as a Parcelable extra under
        // INTENT_VIDEO_SAVE_INFO; the path doubles as the assertion message.
        Exporter.VideoSaveInfo video = next.getParcelableExtra("INTENT_VIDEO_SAVE_INFO");
        assertTrue(video.path, video.path.endsWith(".mp4"));
        assertTrue(video.width > 0 && video.height > 0);

        // The player is built from the very intent the camera sent, so the URI its VideoView holds
        // shows that it read the path from that extra.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
        assertEquals(video.path, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    /**
     * The camera's options (the timer button): the face reshape level picked reaches the camera
     * session; a self-timer picked lights the timer button and holds the shutter's photo back.
     */
    @Test
    public void optionsReshapeTheFaceAndSetTheSelfTimer() {
        // A blank still bitmap is enough here: it gives the shutter a frame to capture without a
        // camera device.
        LiveMakeupCtrl.setStillImage(Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));
        CameraActivity camera = LiveMakeupCameraTest.openFromTile(LiveMakeupCameraTest.startApp());
        // The camera's timer button opens the options dialog, whose root view ScreenTexts.dialog()
        // returns.
        camera.findViewById(R.id.timerButton).performClick();
        View options = ScreenTexts.dialog();
        options.findViewById(R.id.reshapeButton).performClick();
        ((SeekBar) options.findViewById(R.id.shapeSeekBar)).setProgress(ScreenOffset.addOffset(40));
        // The seek bar is set to the offset form of 40, and the session reports 40 for
        // FACE_RESHAPER, so the progress passes back through the offset before it reaches
        // CameraSession.
        assertEquals(40, CameraSession.getInstance().getIntensity(BeautyMode.FACE_RESHAPER));

        options.findViewById(R.id.timerButton).performClick();
        // timerMode1View selects a self-timer, and the camera's timer button turns activated to
        // show that one is set.
        options.findViewById(R.id.timerMode1View).performClick();
        assertTrue(camera.findViewById(R.id.timerButton).isActivated());
        camera.findViewById(R.id.captureButton).performClick();
        // await returns false when its wait runs out. With the timer set, no result page appears
        // within that wait.
        assertFalse(LiveMakeupCameraTest.await(() -> camera.getSupportFragmentManager().findFragmentByTag("SharePageDialog") != null));
    }
}
