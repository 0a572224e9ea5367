/*
 * Checks that the stream and post screens' try-on button swaps their watch view for the live
 * camera, and that their restore methods swap it back. Each test gets the camera permissions,
 * builds its screen through start with the host's extras, then taps try-on through tryOn. A frame
 * runs after each step so that posted view changes land before the visibility checks.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stream's "try it on" turns the screen into the live camera (the stream hidden, the cart
 * shown for a sponsored stream) with the look the stream sponsors on the face; going back shows
 * the stream and hides the camera. No code of the app starts the stream screens (the live-stream
 * host does): the tests start at them with the extras that host gives.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveAudienceTest extends ScreenTestBase {

    @Before
    public void allowCamera() {
        // Runs before each test. The list is the camera controller's own, granted so that the
        // screens' camera view can open without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
    }

    @Test
    public void tryOnDuringSponsoredLiveStream() {
        LiveMakeupCameraTest.storeLook("look-sponsored", BeautyMode.BLUSH, 0xFF8080);
        // The session is emptied after the look is stored, so that blush can be applied only by
        // the look the intent names, not by one an earlier test left in the shared session.
        CameraSession.getMainSession().reset();
        CameraLiveAudienceActivity activity = start(CameraLiveAudienceActivity.class, new Intent().putExtra("SponsoredMode", true)
                .putExtra("extra_contain_shopping_cart", true).putExtra("extra_look_guid", "look-sponsored"));
        // The stream's root view is read from its private field, because the test checks that it
        // hides and comes back.
        View stream = ReflectionHelpers.getField(activity, "liveRootView");

        tryOn(activity);
        assertTrue(LiveMakeupCameraTest.await(() -> CameraSession.getInstance().isApplied(BeautyMode.BLUSH)));
        assertEquals(View.GONE, stream.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shoppingCartContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pipButtonContainer).getVisibility());

        activity.restoreAudienceUi();
        ScreenTexts.frame();
        assertEquals(View.VISIBLE, stream.getVisibility());
        // Restoring leaves the camera INVISIBLE rather than GONE, while the stream comes back
        // VISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera_view).getVisibility());
    }

    @Test
    public void tryOnWhileWatchingPost() {
        // Started with an empty intent. Here try-on hides the picture-in-picture buttons, which
        // the sponsored stream shows.
        CameraPostActivity activity = start(CameraPostActivity.class, new Intent());
        View panel = ReflectionHelpers.getField(activity, "livePanel");

        tryOn(activity);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pipButtonContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_view).getVisibility());

        activity.restorePostUi();
        ScreenTexts.frame();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera_view).getVisibility());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        // setClass makes the extras intent name the screen. setup runs the screen through create,
        // start and resume before the frame lets posted work run.
        T activity = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        ScreenTexts.frame();
        return activity;
    }

    /** Taps the stream's try-on button. */
    private static void tryOn(Activity activity) {
        // The button is found by its shown label, so a changed string resource changes which view
        // is tapped.
        ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.live_try_on)).performClick();
        ScreenTexts.frame();
    }
}
