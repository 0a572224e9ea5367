// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public class CameraUtils {
    public static void cropNV21(byte[] a0, int a1, int a2, android.graphics.Rect a3) {}
    public static void setPreviewFps(android.hardware.Camera.Parameters a0, int a1) {}
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result estimate(int a0, float a1, float a2) { return null; }
    public static int findCameraId(int a0) { return 0; }
    public static android.hardware.Camera.CameraInfo getCameraFacing(int a0) { return null; }
    public static boolean supportsContinuousPicture(android.hardware.Camera.Parameters a0) { return false; }
    public static boolean supportsAutoFocus(android.hardware.Camera.Parameters a0) { return false; }
    public static int getDisplayOrientation(int a0, int a1) { return 0; }
    public static boolean isCameraSupported() { return false; }
    public static void releaseCameraLock(android.support.v4.app.FragmentActivity a0) {}
    public static void acquireCameraLock(android.support.v4.app.FragmentActivity a0) {}
    public static int getFacing(int a0) { return 0; }
    public static boolean supportsFlash(boolean a0, android.hardware.Camera.Parameters a1) { return false; }
    public static boolean supportsContinuousFocus(android.hardware.Camera.Parameters a0) { return false; }
    public static void init(android.support.v4.app.FragmentActivity a0) {}
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.Result estimateBenchmark(int a0, float a1, float a2) { return null; }
    public static boolean isContinuousPictureSupported(android.hardware.Camera.Parameters a0) { return false; }
    public static boolean isAutoFocusSupported(android.hardware.Camera.Parameters a0) { return false; }
    public static ycl.socket.msg.HostMessage.Info getCameraInfo(int a0) { return null; }
    public static Object findCameraInfo(int a0) { return null; }
    public static void init(android.app.Activity a0) {}
    public static int getCameraId(int a0) { return 0; }
    public static Object toSettingString(Object a0) { return null; }
    public static Object toScore(Object a0) { return null; }
    public static Object toScore(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.Result a0) { return null; }
    public static Object getScore(Object a0) { return null; }
}
