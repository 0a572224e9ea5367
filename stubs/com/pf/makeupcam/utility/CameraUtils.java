// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public class CameraUtils {
    public static void cropNV21(byte[] a0, int a1, int a2, android.graphics.Rect a3) {}
    public static void releaseCameraLock(android.support.v4.app.FragmentActivity a0) {}
    public static void acquireCameraLock(android.support.v4.app.FragmentActivity a0) {}
    public static void init(android.support.v4.app.FragmentActivity a0) {}
    public static void init(android.app.Activity a0) {}
    public static int findCameraId(int a0) { int n = android.hardware.Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(id, info);
            if (info.facing == a0) return id;
        }
        return -1;
    }
    public static int getCameraId(int a0) { int n = android.hardware.Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(id, info);
            if (info.facing == a0) return id;
        }
        return -1;
    }
    public static android.hardware.Camera.CameraInfo findCameraInfo(int a0) { int n = android.hardware.Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(id, info);
            if (info.facing == a0) return info;
        }
        return null;
    }
    public static android.hardware.Camera.CameraInfo getCameraInfo(int a0) { android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo(); android.hardware.Camera.getCameraInfo(a0, info); return info; }
    public static int getCameraFacing(int a0) { return getCameraInfo(a0).facing; }
    public static int getFacing(int a0) { return getCameraInfo(a0).facing; }
    public static boolean isCameraSupported() { return android.hardware.Camera.getNumberOfCameras() > 0; }
    public static boolean supportsContinuousPicture(android.hardware.Camera.Parameters a0) { java.util.List<String> modes = a0 == null ? null : a0.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); }
    public static boolean isContinuousPictureSupported(android.hardware.Camera.Parameters a0) { java.util.List<String> modes = a0 == null ? null : a0.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); }
    public static boolean supportsContinuousFocus(android.hardware.Camera.Parameters a0) { java.util.List<String> modes = a0 == null ? null : a0.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO); }
    public static boolean supportsAutoFocus(android.hardware.Camera.Parameters a0) { java.util.List<String> modes = a0 == null ? null : a0.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO); }
    public static boolean isAutoFocusSupported(android.hardware.Camera.Parameters a0) { java.util.List<String> modes = a0 == null ? null : a0.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO); }
    public static boolean supportsFlash(boolean a0, android.hardware.Camera.Parameters a1) { java.util.List<String> modes = a1 == null ? null : a1.getSupportedFlashModes(); return a0 && modes != null && (modes.contains(android.hardware.Camera.Parameters.FLASH_MODE_ON) || modes.contains(android.hardware.Camera.Parameters.FLASH_MODE_TORCH)); }
    public static int getDisplayOrientation(int a0, int a1) { int degrees = a0 * 90 % 360;
        android.hardware.Camera.CameraInfo info = getCameraInfo(a1);
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) return (360 - (info.orientation + degrees) % 360) % 360;
        return (info.orientation - degrees + 360) % 360;
    }
    public static void setPreviewFps(android.hardware.Camera.Parameters a0, int a1) { java.util.List<int[]> ranges = a0.getSupportedPreviewFpsRange();
        if (ranges == null) return;
        for (int[] r : ranges) {
            if (r[0] <= a1 * 1000 && a1 * 1000 <= r[1]) { a0.setPreviewFpsRange(r[0], r[1]); return; }
        }
    }
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result estimate(int a0, float a1, float a2) { LiveMakeupBenchmark.Result r = new LiveMakeupBenchmark.Result(); r.estimatedFps = a1; return r; }
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result getBenchmarkResult(int a0, float a1, float a2) { return estimate(a0, a1, a2); }
    public static java.lang.String toResultString(com.pf.makeupcam.utility.LiveMakeupBenchmark.Result a0) { return toSettingString(a0); }
    public static void setActivity(android.app.Activity a0) { init(a0); }
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result estimateBenchmark(int a0, float a1, float a2) { return estimate(a0, a1, a2); }
    public static float toScore(com.pf.makeupcam.utility.LiveMakeupBenchmark.Result a0) { return a0 == null ? 0 : a0.estimatedFps; }
    public static float getScore(com.pf.makeupcam.utility.LiveMakeupBenchmark.Result a0) { return toScore(a0); }
    public static java.lang.String toSettingString(com.pf.makeupcam.utility.LiveMakeupBenchmark.Result a0) { return a0 == null ? "" : String.valueOf(a0.estimatedFps); }
}
