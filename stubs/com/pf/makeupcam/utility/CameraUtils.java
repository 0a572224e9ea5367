// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import java.util.List;

/**
 * Answers camera questions straight from android.hardware.Camera: ids and CameraInfo are found by
 * facing (first match, else -1 or null), focus and flash support are read from Camera.Parameters
 * (false when the parameters or mode list is null), display orientation is mirrored for front
 * cameras, and setPreviewFps takes the first supported range holding the rate. The lock, init and
 * crop methods have empty bodies, and the benchmark helpers build a Result carrying only the fps
 * passed in, which toScore reads back (0 for null).
 */
public class CameraUtils {
    public static void cropNV21(byte[] data, int width, int height, Rect rect) {
    }

    public static void releaseCameraLock(FragmentActivity activity) {
    }

    public static void acquireCameraLock(FragmentActivity activity) {
    }

    public static void init(FragmentActivity activity) {
    }

    public static void init(Activity activity) {
    }

    public static int findCameraId(int facing) { int n = Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) return id;
        }
        return -1;
    }
    public static int getCameraId(int facing) { int n = Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) return id;
        }
        return -1;
    }
    public static Camera.CameraInfo findCameraInfo(int facing) { int n = Camera.getNumberOfCameras();
        for (int id = 0; id < n; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) return info;
        }
        return null;
    }

    public static Camera.CameraInfo getCameraInfo(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    public static int getCameraFacing(int cameraId) {
        return getCameraInfo(cameraId).facing;
    }

    public static int getFacing(int cameraId) {
        return getCameraInfo(cameraId).facing;
    }

    public static boolean isCameraSupported() {
        return Camera.getNumberOfCameras() > 0;
    }

    public static boolean supportsContinuousPicture(Camera.Parameters parameters) {
        List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    public static boolean isContinuousPictureSupported(Camera.Parameters parameters) {
        List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    public static boolean supportsContinuousFocus(Camera.Parameters parameters) {
        List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    public static boolean supportsAutoFocus(Camera.Parameters parameters) {
        List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static boolean isAutoFocusSupported(Camera.Parameters parameters) {
        List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static boolean supportsFlash(boolean hasFlash, Camera.Parameters parameters) {
        List<String> modes = parameters == null ? null : parameters.getSupportedFlashModes();
        return hasFlash && modes != null && (modes.contains(Camera.Parameters.FLASH_MODE_ON) || modes.contains(Camera.Parameters.FLASH_MODE_TORCH));
    }

    public static int getDisplayOrientation(int rotation, int cameraId) { int degrees = rotation * 90 % 360;
        Camera.CameraInfo info = getCameraInfo(cameraId);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return (360 - (info.orientation + degrees) % 360) % 360;
        return (info.orientation - degrees + 360) % 360;
    }
    public static void setPreviewFps(Camera.Parameters parameters, int fps) { List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null) return;
        for (int[] r : ranges) {
            if (r[0] <= fps * 1000 && fps * 1000 <= r[1]) { parameters.setPreviewFpsRange(r[0], r[1]); return; }
        }
    }

    public static LiveMakeupBenchmark.Result estimate(int facing, float fps, float resolution) {
        LiveMakeupBenchmark.Result r = new LiveMakeupBenchmark.Result();
        r.estimatedFps = fps;
        return r;
    }

    public static LiveMakeupBenchmark.Result getBenchmarkResult(int facing, float fps, float resolution) {
        return estimate(facing, fps, resolution);
    }

    public static String toResultString(LiveMakeupBenchmark.Result result) {
        return toSettingString(result);
    }

    public static void setActivity(Activity activity) {
        init(activity);
    }

    public static LiveMakeupBenchmark.Result estimateBenchmark(int facing, float fps, float resolution) {
        return estimate(facing, fps, resolution);
    }

    public static float toScore(LiveMakeupBenchmark.Result result) {
        return result == null ? 0 : result.estimatedFps;
    }

    public static float getScore(LiveMakeupBenchmark.Result result) {
        return toScore(result);
    }

    public static String toSettingString(LiveMakeupBenchmark.Result result) {
        return result == null ? "" : String.valueOf(result.estimatedFps);
    }
}
