// Stand-in for the maker's camera view library (com.pf.cameraview): a TextureView camera over android.hardware.Camera.
package com.pf.cameraview.utils;

import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;

public class CameraUtils {
    // Which camera to open: the front one when the device has it.
    public static class CameraConfig {
        public final int cameraId;
        public CameraConfig(int cameraId) {
            this.cameraId = cameraId;
        }
    }
    public static CameraUtils.CameraConfig getCameraConfig(FragmentActivity activity) {
        int n = Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return new CameraConfig(id);
        }
        return new CameraConfig(n > 0 ? 0 : -1);
    }
}
