// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class LiveMakeupCtrl {
    public static void setFocusing(boolean a0) {}
    public static boolean isFocusing() { return false; }
    public static boolean compareAndSetFocusing(boolean a0, boolean a1) { return false; }
    public static Object getLiveBuffer() { return null; }
    public static boolean isApplying() { return false; }
    public static void setFocusMoving(boolean a0) {}
    public static boolean isFocusMoving() { return false; }
    public static boolean isLiveMakeupActive() { return false; }
    public static boolean isProcessing() { return false; }
    public static boolean isBusy() { return false; }
    public static void stopLiveMakeup() {}
    public static Object getLatestFrame() { return null; }
    public static void setPaused(boolean a0) {}
    public static boolean isAvailable(boolean a0, boolean a1) { return false; }
    public static class CameraSetting {
    }
    public interface CaptureCallback {
    }
    public static class CaptureResult {
        public android.graphics.Bitmap bitmap;
        public boolean valid;
        public Object appliedFeatures;
    }
    public static class Engine {
    }
    public static class Frame {
        public Object data;
        public int width;
        public int height;
        public Object firstFrame;
    }
    public static class MakeupResult {
        public Object a;
        public Object d;
    }
    public static class PreviewFrame {
        public int width;
        public int height;
        public Object data;
        public Object timestampUs;
        public Object makeupListener;
        public Object isFirstFrame;
    }
    public static class ZoomController {
        public Object getMaxLevel() { return null; }
        public Object getMinLevel() { return null; }
    }
}
