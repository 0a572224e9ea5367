package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.makeupcam.camera.CameraSettings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The skin care camera opens its fragment once the camera is allowed, measures the device
 * first (GPU benchmark, for a result), and goes back to the launcher when the benchmark is cancelled.
 * The app has no live skin analysis: the screen ends at the camera preview. No
 * code of the app starts the skin care camera: the tests start at it.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinCareTest extends ScreenTestBase {

    @Test
    public void benchmarkFirstAndCancelLeavesToLauncher() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        SkinCareActivity activity = Robolectric.buildActivity(SkinCareActivity.class).setup().get();
        assertTrue(ScreenTexts.await(() ->
                activity.getSupportFragmentManager().findFragmentById(R.id.skin_care_activity_view) instanceof SkinCareFragment));
        ShadowActivity.IntentForResult benchmark = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GpuBenchmarkActivity.class.getName(), benchmark.intent.getComponent().getClassName());
        assertEquals(999, benchmark.requestCode & 0xffff);

        shadowOf(activity).receiveResult(benchmark.intent, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
    }

    /** On a device measured earlier, the front camera opens with its preview on the screen's surface. */
    @Test
    public void measuredDeviceShowsTheFrontCameraPreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        QuickLaunchPreferenceHelper.QuickLaunchStore.markBenchmarked();
        SkinCareActivity activity = Robolectric.buildActivity(SkinCareActivity.class).setup().get();
        assertTrue(ScreenTexts.await(() -> activity.findViewById(R.id.camera_gl_panel) != null));

        SurfaceView preview = activity.findViewById(R.id.camera_gl_panel);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        CameraSettings.CAMERA_EXECUTOR.submit(() -> { }).get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.isFinishing());
    }
}
