// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public class LiveMakeupBenchmark {
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result selectPreviewSize(java.util.List a0, float a1, float a2, float a3) { return null; }
    public static com.pf.makeupcam.utility.LiveMakeupBenchmark.Result select(java.util.List a0, float a1, int a2, float a3) { return null; }
    public static class EncodingProfile {
        public int width;
        public int height;
    }
    public static class Result {
        public com.pf.pfcamera.common.PreviewSize previewSize;
        public float estimatedFps;
        public Object bitRate;
        public com.pf.pfcamera.CameraSizes.Size size;
        public int fps;
    }
}
