/*
 * Static checks that gate camera features on SDK level, memory, CameraCompat flags and
 * quick-launch preferences. needsPerformanceMode and canUseCameraFeature compute their result on
 * each call, while the low-performance flag is cached by updateBenchmarkResult and only read by
 * isLowPerformance.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.os.Build;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.android.DeviceUtils;
import com.pf.makeupcam.utility.CameraCompat;

public final class DeviceCapabilities {
    /**
     * Stays false until updateBenchmarkResult has run, so isLowPerformance depends on that call
     * coming first.
     */
    private static boolean lowPerformance;

    public static boolean needsPerformanceMode() {
        Integer maxMemory = Globals.getMaxMemory();
        // A null maximum memory counts as not high, so both this check and canUseCameraFeature
        // then return false.
        boolean memoryHigh =  (maxMemory != null) && (maxMemory >= 1000000);

        return CameraCompat.isSupported && !CameraCompat.isBlockedDevice() && memoryHigh;
    }

    public static boolean canUseCameraFeature() {
        Integer maxMemory = Globals.getMaxMemory();
        boolean memoryHigh = (maxMemory != null) && (maxMemory >= 1000000);

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !CameraCompat.isBlockedDevice() && !CameraCompat.isLegacyDevice() && memoryHigh
                && !QuickLaunchPreferenceHelper.QuickLaunchFlags.isDisabled();
    }

    public static void updateBenchmarkResult() {
        boolean enabled = QuickLaunchPreferenceHelper.QuickLaunchStore.isEnabled();

        // The zoom is read for the saved camera facing: back when the preference is true, front
        // when it is false or unset.
        float zoomValue = PreferenceHelper.getBoolean("CAMERA_SETTING_CAMERA_FACING_BACK", false) ?
                QuickLaunchPreferenceHelper.QuickLaunchStore.getBackZoom() :
                QuickLaunchPreferenceHelper.QuickLaunchStore.getFrontZoom();

        // Without quick-launch data the flag comes from total memory: 1200000 gives true, 2000000
        // gives false, and null gives false.
        if (!enabled) {
            Integer totalMemory = DeviceUtils.getTotalMemory();
            lowPerformance = totalMemory != null && totalMemory <= 1500000;
        } else {
            // With quick-launch enabled, a zoom of 9.5 marks the device low-performance and 10.0
            // does not.
            lowPerformance = zoomValue < 10.0f;
        }
    }

    public static boolean isLowPerformance() {
        return lowPerformance;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
