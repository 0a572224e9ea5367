package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cyberlink.beautycircle.controller.fragment.BottomBarFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.RateUsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen opens on the makeup tab under the bottom bar (its tabs: CommunityTabsTest);
 * the camera its tile opens closes when the user leaves the benchmark it runs on a first start, and
 * the launcher comes again with the rate-us popup.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends ScreenTestBase {

    @Test
    public void opensOnMakeupTabAndShowsRateUsWhenTheBenchmarkIsLeft() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        BottomBarFragment bar = (BottomBarFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.bottom_bar);
        assertTrue(bar.getView().isShown());
        assertTrue(launcher.isLauncherFragmentShown());

        ScreenTexts.find(launcher.getWindow().getDecorView(), "Live Makeup").performClick();
        assertTrue(ScreenTexts.awaitBeforeCheck(launcher::isFinishing));
        Intent cameraIntent = SettingsPath.next(launcher, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Never measured, the camera first runs the GPU benchmark; the user leaves it (back) before
        // it ends, so it ends without a result and the camera goes back to the launcher.
        Intent benchmarkIntent = SettingsPath.next(camera, GpuBenchmarkActivity.class);
        GpuBenchmarkActivity benchmark = Robolectric.buildActivity(GpuBenchmarkActivity.class, benchmarkIntent).setup().get();
        benchmark.onBackPressed();
        assertTrue(benchmark.isFinishing());
        shadowOf(camera).receiveResult(benchmarkIntent, shadowOf(benchmark).getResultCode(), shadowOf(benchmark).getResultIntent());
        Intent back = SettingsPath.next(camera, LauncherActivity.class);
        assertTrue(back.getBooleanExtra("DISPLAY_RATE_US", false));

        Robolectric.buildActivity(LauncherActivity.class, back).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateUsDialog);
        assertTrue(dialog.isShowing());
    }
}
