package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.app.Activity;

import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31: the shade finder opens its camera page; on a device not yet measured it runs the GPU
 * benchmark first, and a benchmark that does not come back OK closes the shade finder. No
 * first-commit code starts the shade finder (README, "Where the jobs stop"): the test starts at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShadeFinderCameraTest extends ScreenTestBase {

    @Test
    public void runsTheBenchmarkFirstAndClosesWhenItFails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadeFinderCameraActivity activity = Robolectric.buildActivity(ShadeFinderCameraActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.cameraGLSurfaceView) instanceof GPUImageCameraView);

        ShadowActivity.IntentForResult benchmark = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GpuBenchmarkActivity.class.getName(), benchmark.intent.getComponent().getClassName());
        assertEquals(999, benchmark.requestCode);
        assertFalse(activity.isFinishing());

        shadowOf(activity).receiveResult(benchmark.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
