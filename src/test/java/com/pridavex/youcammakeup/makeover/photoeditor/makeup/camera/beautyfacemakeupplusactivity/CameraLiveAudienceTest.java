package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23: "try on" over a live stream or a post turns the screen into the live camera (the stream
 * hidden, the cart shown for a sponsored stream); going back shows the stream and hides the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveAudienceTest {

    @Before
    public void allowCamera() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
    }

    @Test
    public void tryOnDuringSponsoredLiveStream() {
        CameraLiveAudienceActivity activity = start(CameraLiveAudienceActivity.class);
        View stream = ReflectionHelpers.getField(activity, "liveRootView");

        activity.enterLiveMode(new Intent().putExtra("SponsoredMode", true).putExtra("extra_contain_shopping_cart", true));
        ScreenTexts.frame();
        assertEquals(View.GONE, stream.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shoppingCartContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pipButtonContainer).getVisibility());

        activity.restoreAudienceUi();
        ScreenTexts.frame();
        assertEquals(View.VISIBLE, stream.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera_view).getVisibility());
    }

    @Test
    public void tryOnWhileWatchingPost() {
        CameraPostActivity activity = start(CameraPostActivity.class);
        View panel = ReflectionHelpers.getField(activity, "livePanel");

        activity.enterLiveMode(new Intent());
        ScreenTexts.frame();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pipButtonContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_view).getVisibility());

        activity.restorePostUi();
        ScreenTexts.frame();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera_view).getVisibility());
    }

    private static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ScreenTexts.frame();
        return activity;
    }
}
