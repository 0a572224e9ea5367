package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import w.Size;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A setting stored by one screen is read back by the screens that use it, though they ask for it
 * under other names; settings nobody stored read as their callers expect.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceJoinsTest extends ScreenTestBase {

    @Test
    public void cameraSettingsAndBenchmarkReachEveryCamera() {
        // Before a benchmark no camera finds one, so each of them runs or fetches it.
        assertFalse(QuickLaunchPreferenceHelper.QuickLaunchStore.isBenchmarked());
        assertNull(QuickLaunchPreferenceHelper.QuickLaunchStore.getPreviewSize());

        // The live camera stores a benchmark; the pip, acne and consultation cameras read it.
        Size size = new Size(1280, 720);
        LiveCameraCtrl.applyBenchmark(new GpuBenchmarkActivity.BenchmarkResult.Builder()
                .setPreviewSize(size).setCpuFps(12f).setGpuFps(24f).setCpuScore(3f).setGpuScore(5f).build());
        assertTrue(QuickLaunchPreferenceHelper.QuickLaunchStore.isBenchmarked());
        assertTrue(QuickLaunchPreferenceHelper.QuickLaunchStore.isBenchmarkDone());
        assertTrue(QuickLaunchPreferenceHelper.QuickLaunchStore.hasBenchmarkResult());
        assertEquals(size, QuickLaunchPreferenceHelper.QuickLaunchStore.getPreviewSize());
        assertEquals(size, QuickLaunchPreferenceHelper.QuickLaunchStore.getDeviceSize());
        assertEquals(size, QuickLaunchPreferenceHelper.QuickLaunchStore.getResolution());
        assertEquals(24f, QuickLaunchPreferenceHelper.QuickLaunchStore.getTargetFps(), 0f);
        assertEquals(24f, QuickLaunchPreferenceHelper.QuickLaunchStore.getFrameRate(), 0f);
        assertEquals(12f, QuickLaunchPreferenceHelper.QuickLaunchStore.getCpuBenchmark(), 0f);
        assertEquals(3f, QuickLaunchPreferenceHelper.QuickLaunchStore.getCpuScore(), 0f);

        // The camera facing saved by the live camera is the one the pip camera and the
        // capability check read.
        PreferenceHelper.setCameraFacingBack(true);
        assertTrue(PreferenceHelper.isFacingBack());
        assertTrue(PreferenceHelper.getBoolean("CAMERA_SETTING_CAMERA_FACING_BACK", false));

        // Levels set in the camera options reach the cameras that apply them.
        PreferenceHelper.setFaceReshapeLevel(3);
        PreferenceHelper.setEyeEnlargeLevel(5);
        assertEquals(3, PreferenceHelper.getFaceReshaperLevel());
        assertEquals(3, PreferenceHelper.getFaceReshaperIntensity());
        assertEquals(5, PreferenceHelper.getEyeEnlargerLevel());
        assertEquals(5, PreferenceHelper.getEyeEnlargerIntensity());
    }
}
