// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

import android.hardware.Camera;
import com.pf.pfcamera.CameraSizes;
import com.pf.pfcamera.common.PreviewSize;
import java.util.List;

public class LiveMakeupBenchmark {
    // The preview size the benchmark allows for the device's resolution (any ratio); the rate is
    // the one the caller measures the size against.
    @SuppressWarnings("unchecked")
    public static LiveMakeupBenchmark.Result selectPreviewSize(List sizes, float rate, float deviceResolution, float fps) {
        return GetOptimalPreviewSize(null, sizes, rate, deviceResolution, fps);
    }

    // The preview size the benchmark allows (see GetOptimalPreviewSize), at any ratio.
    @SuppressWarnings("unchecked")
    public static LiveMakeupBenchmark.Result select(List sizes, float gpuFps, int devicePixels, float threshold) {
        return GetOptimalPreviewSize(null, sizes, gpuFps, devicePixels, threshold);
    }

    // The largest preview size of the ratio (any ratio when null) whose pixel count the device's benchmark
    // covers; level -1 when none fits and the smallest size is taken.
    public static LiveMakeupBenchmark.Result GetOptimalPreviewSize(AspectRatio aspectRatio, List<Camera.Size> sizes, float gpuFps, float devicePixels, float threshold) {
        Result r = new Result();
        r.estimatedFps = gpuFps;
        r.level = -1;
        if (sizes == null || sizes.isEmpty()) return r;
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            if (aspectRatio != null && !aspectRatio.matches(size.width, size.height)) continue;
            long area = (long) size.width * size.height;
            if (smallest == null || area < (long) smallest.width * smallest.height) smallest = size;
            if (area <= devicePixels && (best == null || area > (long) best.width * best.height)) best = size;
        }
        if (best != null) r.level = 0;
        Camera.Size chosen = best != null ? best : smallest;
        if (chosen == null) return aspectRatio != null ? GetOptimalPreviewSize(null, sizes, gpuFps, devicePixels, threshold) : r;
        r.previewSize = new PreviewSize();
        r.previewSize.width = chosen.width;
        r.previewSize.height = chosen.height;
        r.size = new CameraSizes.Size();
        r.size.width = chosen.width;
        r.size.height = chosen.height;
        return r;
    }

    public static LiveMakeupBenchmark.Result GetOptimalPreviewSize(List<Camera.Size> sizes, float gpuFps, float devicePixels, float threshold) {
        return GetOptimalPreviewSize(null, sizes, gpuFps, devicePixels, threshold);
    }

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
        public PreviewSize previewSize;
        public float estimatedFps;
        public Object bitRate;
        public int videoBitRate;
        public int level;
        public CameraSizes.Size size;
        public int fps;
    }
}
