/*
 * Reads the device's total memory from the activity manager on every call.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.ActivityManager;
import android.content.Context;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

/**
 * Facts about the device.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** Total memory of the device, in MB. */
    public static long getMemorySize() {
        ActivityManager am = (ActivityManager) Globals.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division rounds down: 3,900,000,000 bytes gives 3719 MB.
        return info.totalMem / (1024 * 1024);
    }
}
