// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public class CameraUtils {
    public static void cropNV21(byte[] data, int width, int height, android.graphics.Rect rect) {}
    public static void releaseCameraLock(android.support.v4.app.FragmentActivity activity) {}
    public static void acquireCameraLock(android.support.v4.app.FragmentActivity activity) {}
    public static void init(android.support.v4.app.FragmentActivity activity) {}
    public static void init(android.app.Activity activity) {}
    public static int findCameraId(int facing) { int n = android.hardware.Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(id, info);
            if (info.facing == facing) return id;
        }
        return -1;
    }
    public static int getCameraId(int facing) { int n = android.hardware.Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(id, info);
            if (info.facing == facing) return id;
        }
        return -1;
    }
    public static android.hardware.Camera.CameraInfo findCameraInfo(int facing) { int n = android.hardware.Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(id, info);
            if (info.facing == facing) return info;
        }
        return null;
    }
    public static android.hardware.Camera.CameraInfo getCameraInfo(int cameraId) { android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo(); android.hardware.Camera.getCameraInfo(cameraId, info); return info; }
    public static int getCameraFacing(int cameraId) { return getCameraInfo(cameraId).facing; }
    public static int getFacing(int cameraId) { return getCameraInfo(cameraId).facing; }
    public static boolean isCameraSupported() { return android.hardware.Camera.getNumberOfCameras() > 0; }
    public static boolean supportsContinuousPicture(android.hardware.Camera.Parameters parameters) { java.util.List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); }
    public static boolean isContinuousPictureSupported(android.hardware.Camera.Parameters parameters) { java.util.List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); }
    public static boolean supportsContinuousFocus(android.hardware.Camera.Parameters parameters) { java.util.List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO); }
    public static boolean supportsAutoFocus(android.hardware.Camera.Parameters parameters) { java.util.List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO); }
    public static boolean isAutoFocusSupported(android.hardware.Camera.Parameters parameters) { java.util.List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes(); return modes != null && modes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO); }
    public static boolean supportsFlash(boolean hasFlash, android.hardware.Camera.Parameters parameters) { java.util.List<String> modes = parameters == null ? null : parameters.getSupportedFlashModes(); return hasFlash && modes != null && (modes.contains(android.hardware.Camera.Parameters.FLASH_MODE_ON) || modes.contains(android.hardware.Camera.Parameters.FLASH_MODE_TORCH)); }
    public static int getDisplayOrientation(int rotation, int cameraId) { int degrees = rotation * 90 % 360;
        android.hardware.Camera.CameraInfo info = getCameraInfo(cameraId);
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) return (360 - (info.orientation + degrees) % 360) % 360;
        return (info.orientation - degrees + 360) % 360;
    }
    public static void setPreviewFps(android.hardware.Camera.Parameters parameters, int fps) { java.util.List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null) return;
        for (int[] r : ranges) {
            if (r[0] <= fps * 1000 && fps * 1000 <= r[1]) { parameters.setPreviewFpsRange(r[0], r[1]); return; }
        }
    }
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result estimate(int facing, float fps, float resolution) { LiveMakeupBenchmark.Result r = new LiveMakeupBenchmark.Result(); r.estimatedFps = fps; return r; }
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result getBenchmarkResult(int facing, float fps, float resolution) { return estimate(facing, fps, resolution); }
    public static java.lang.String toResultString(com.pf.makeupcam.utility.LiveMakeupBenchmark.Result result) { return toSettingString(result); }
    public static void setActivity(android.app.Activity activity) { init(activity); }
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result estimateBenchmark(int facing, float fps, float resolution) { return estimate(facing, fps, resolution); }
    public static float toScore(com.pf.makeupcam.utility.LiveMakeupBenchmark.Result result) { return result == null ? 0 : result.estimatedFps; }
    public static float getScore(com.pf.makeupcam.utility.LiveMakeupBenchmark.Result result) { return toScore(result); }
    public static java.lang.String toSettingString(com.pf.makeupcam.utility.LiveMakeupBenchmark.Result result) { return result == null ? "" : String.valueOf(result.estimatedFps); }
}
