package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the makeup launcher's camera tile: without a camera it only says so; with one it opens the live camera. */
@RunWith(RobolectricTestRunner.class)
public class LauncherFragmentTest extends ScreenTestBase {

    @Test
    public void cameraTileOpensLiveCameraOnlyWhenThereIsACamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The first start opens the tutorial over the launcher (OpeningTutorialActivityTest).
        shadowOf(activity).getNextStartedActivity();
        LauncherFragment launcher = (LauncherFragment) activity.getCurrentFragment();
        View tile = ScreenTexts.find(launcher.getView(), "Live Makeup");
        assertEquals(View.VISIBLE, launcher.cameraTileBadge.getVisibility());

        tile.performClick();
        ScreenTexts.awaitBeforeCheck(() -> true);
        assertEquals(app.getString(R.string.NoCameraDialogMessage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PreferenceHelper.isCameraTileClicked());
        assertEquals(View.INVISIBLE, launcher.cameraTileBadge.getVisibility());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        tile.performClick();
        // A drawn frame lifts the layout's hold on the main thread, where the permission answer
        // comes; the clock stays far from the 100 ms package-name check of the launcher's ads.
        assertTrue(ScreenTexts.awaitBeforeCheck(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(tile.isClickable());
    }
}
