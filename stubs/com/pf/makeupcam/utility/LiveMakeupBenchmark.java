// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public class LiveMakeupBenchmark {
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result selectPreviewSize(java.util.List a0, float a1, float a2, float a3) { return null; }
    // The preview size the benchmark allows (see GetOptimalPreviewSize), at any ratio.
    @SuppressWarnings("unchecked")
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result select(java.util.List a0, float a1, int a2, float a3) { return GetOptimalPreviewSize(null, a0, a1, a2, a3); }
    // The largest preview size of the ratio (any ratio when null) whose pixel count the device's benchmark
    // covers; level -1 when none fits and the smallest size is taken.
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result GetOptimalPreviewSize(com.pf.makeupcam.utility.AspectRatio a0, java.util.List<android.hardware.Camera.Size> a1, float a2, float a3, float a4) {
        Result r = new Result();
        r.estimatedFps = a2;
        r.level = -1;
        if (a1 == null || a1.isEmpty()) return r;
        android.hardware.Camera.Size best = null;
        android.hardware.Camera.Size smallest = null;
        for (android.hardware.Camera.Size size : a1) {
            if (a0 != null && !a0.matches(size.width, size.height)) continue;
            long area = (long) size.width * size.height;
            if (smallest == null || area < (long) smallest.width * smallest.height) smallest = size;
            if (area <= a3 && (best == null || area > (long) best.width * best.height)) best = size;
        }
        if (best != null) r.level = 0;
        android.hardware.Camera.Size chosen = best != null ? best : smallest;
        if (chosen == null) return a0 != null ? GetOptimalPreviewSize(null, a1, a2, a3, a4) : r;
        r.previewSize = new com.pf.pfcamera.common.PreviewSize();
        r.previewSize.width = chosen.width;
        r.previewSize.height = chosen.height;
        return r;
    }
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result GetOptimalPreviewSize(java.util.List<android.hardware.Camera.Size> a0, float a1, float a2, float a3) { return GetOptimalPreviewSize(null, a0, a1, a2, a3); }
    /** The video sizes the live camera's encoder records in. */
    public enum EncodingProfile {
        FHD(1920, 1080),
        HD(1280, 720),
        VGA(640, 480);

        public final int width;
        public final int height;

        EncodingProfile(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
    public static class Result {
        public com.pf.pfcamera.common.PreviewSize previewSize;
        public float estimatedFps;
        public Object bitRate;
        public int videoBitRate;
        public int level;
        public com.pf.pfcamera.CameraSizes.Size size;
        public int fps;
    }
}
