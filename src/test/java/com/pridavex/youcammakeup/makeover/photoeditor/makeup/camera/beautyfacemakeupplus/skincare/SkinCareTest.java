package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.app.Activity;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24: the skin care camera opens its fragment once the camera is allowed, measures the device
 * first (GPU benchmark, for a result), and goes back to the launcher when the benchmark is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinCareTest {

    @Test
    public void benchmarkFirstAndCancelLeavesToLauncher() {
        ShadowChoreographer.setPaused(true);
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
}
