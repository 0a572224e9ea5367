package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Choreographer;

import com.cyberlink.clgpuimage.Renderer;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraCtrl;

import w.Size;

/**
 * Measures how fast the live makeup runs on this device, so the cameras can pick their preview
 * size: a few preview-sized frames, one a display frame as a camera preview gives them, go through
 * the calls the live camera makes on each frame (the crop of the camera's NV21 buffer on the CPU,
 * then the live makeup renderer until it reports the frame rendered). The outcome is stored where
 * the cameras read it (LiveCameraCtrl.applyBenchmark) and the screen closes with RESULT_OK; left
 * before the last frame (back), it closes without a result and stores nothing.
 */
public class GpuBenchmarkActivity extends BaseFragmentActivity {

    /** What started the benchmark (the TRIGGER_SOURCE extra holds its ordinal). */
    public enum Source { CAMERA, SETTINGS }

    private static final int FRAMES = 10;

    private final Size previewSize =
            new Size(LiveMakeupBenchmark.EncodingProfile.HD.width, LiveMakeupBenchmark.EncodingProfile.HD.height);
    private final LiveMakeupCtrl liveMakeup = new LiveMakeupCtrl();
    private final Rect cropRect = new Rect(0, 0, previewSize.width, previewSize.height);
    private final Choreographer.FrameCallback nextFrame = frameTimeNanos -> measureFrame();
    private long renderedAt;
    private long cpuNanos;
    private long gpuNanos;
    private int frames;
    private int rendered;

    private final Renderer.FrameListener<Renderer.Frame> frameListener = new Renderer.FrameListener<Renderer.Frame>() {
        @Override
        public void onFrameRendered(Renderer.Frame frame) {
            renderedAt = System.nanoTime();
        }

        @Override
        public void onFrameReleased(Renderer.Frame frame) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveMakeup.getMakeupFilter().setFrameSize(previewSize.width, previewSize.height);
        Choreographer.getInstance().postFrameCallback(nextFrame);
    }

    /** Times one frame through the pipeline; after the last one, stores the frame rates and closes. */
    private void measureFrame() {
        if (isFinishing()) {
            return;
        }
        long start = System.nanoTime();
        LiveMakeupCtrl.PreviewFrame frame = new LiveMakeupCtrl.PreviewFrame();
        frame.data = new byte[previewSize.width * previewSize.height * 3 / 2];
        frame.width = previewSize.width;
        frame.height = previewSize.height;
        frame.listener = frameListener;
        CameraUtils.cropNV21(frame.data, previewSize.width, previewSize.height, cropRect);
        long pushed = System.nanoTime();
        cpuNanos += pushed - start;
        renderedAt = 0;
        liveMakeup.pushFrame(frame);
        // A frame the renderer never reports rendered does not count.
        if (renderedAt != 0) {
            gpuNanos += renderedAt - pushed;
            rendered++;
        }
        if (++frames < FRAMES) {
            Choreographer.getInstance().postFrameCallback(nextFrame);
            return;
        }
        float cpuFps = frames * 1e9f / Math.max(cpuNanos, 1);
        float gpuFps = rendered * 1e9f / Math.max(gpuNanos, 1);
        float pixels = previewSize.width * previewSize.height;
        QuickLaunchPreferenceHelper.QuickLaunchStore.setSource(
                Source.values()[getIntent().getIntExtra("TRIGGER_SOURCE", Source.CAMERA.ordinal())].name());
        LiveCameraCtrl.applyBenchmark(new BenchmarkResult.Builder()
                .setPreviewSize(previewSize)
                .setCpuFps(cpuFps)
                .setGpuFps(gpuFps)
                .setCpuScore(CameraUtils.toScore(CameraUtils.estimateBenchmark(Camera.CameraInfo.CAMERA_FACING_FRONT, gpuFps, pixels)))
                .setGpuScore(CameraUtils.toScore(CameraUtils.estimateBenchmark(Camera.CameraInfo.CAMERA_FACING_BACK, gpuFps, pixels)))
                .build());
        setResult(RESULT_OK);
        finish();
    }

    /** A benchmark outcome: preview size, frame rates and scores. */
    public static final class BenchmarkResult {
        public final Size previewSize;
        public final float cpuFps;
        public final float gpuFps;
        public final Object cpuScore;
        public final Object gpuScore;
        /** The preview size (same as previewSize). */
        public final Size size;
        /** The result settings of the front and the back camera. */
        public final String frontResult;
        public final String backResult;
        /** The primary (front) and secondary (back) camera's result settings. */
        public final String primaryResult;
        public final String secondaryResult;

        BenchmarkResult(Builder b) {
            previewSize = b.previewSize;
            size = b.previewSize;
            frontResult = b.frontResult;
            backResult = b.backResult;
            primaryResult = b.frontResult;
            secondaryResult = b.backResult;
            cpuFps = b.cpuFps;
            gpuFps = b.gpuFps;
            cpuScore = b.cpuScore;
            gpuScore = b.gpuScore;
        }

        public static final class Builder {
            private Size previewSize;
            private float cpuFps;
            private float gpuFps;
            private Object cpuScore;
            private Object gpuScore;
            private String frontResult;
            private String backResult;

            public Builder setPreviewSize(Size size) {
                previewSize = size;
                return this;
            }

            public Builder setSize(Object size) {
                if (size instanceof Size) {
                    previewSize = (Size) size;
                }
                return this;
            }

            public Builder setCpuFps(float fps) {
                cpuFps = fps;
                return this;
            }

            public Builder setGpuFps(float fps) {
                gpuFps = fps;
                return this;
            }

            public Builder setCpuScore(Object score) {
                cpuScore = score;
                return this;
            }

            public Builder setGpuScore(Object score) {
                gpuScore = score;
                return this;
            }

            public Builder setFrontResult(String result) {
                frontResult = result;
                return this;
            }

            public Builder setBackResult(String result) {
                backResult = result;
                return this;
            }

            public Builder setPrimaryResult(String result) {
                return setFrontResult(result);
            }

            public Builder setSecondaryResult(String result) {
                return setBackResult(result);
            }

            public BenchmarkResult build() {
                return new BenchmarkResult(this);
            }
        }
    }

    /** A benchmark outcome taken from the cloud's device table. */
    public static final class BenchmarkConfig {
        public final Size size;
        public final float cpuFps;
        public final float fps;
        public final Object highFps;
        public final Object lowFps;

        /** The stored benchmark changed; nothing keeps a config read from it, so nothing is dropped. */
        public static void update() {
        }

        BenchmarkConfig(Builder b) {
            size = b.size;
            cpuFps = b.cpuFps;
            fps = b.fps;
            highFps = b.highFps;
            lowFps = b.lowFps;
        }

        public static final class Builder {
            private Size size;
            private float cpuFps;
            private float fps;
            private Object highFps;
            private Object lowFps;

            public Builder setSize(Size size) {
                this.size = size;
                return this;
            }

            public Builder setCpuFps(float fps) {
                cpuFps = fps;
                return this;
            }

            public Builder setFps(float fps) {
                this.fps = fps;
                return this;
            }

            public Builder setHighFps(Object score) {
                highFps = score;
                return this;
            }

            public Builder setLowFps(Object score) {
                lowFps = score;
                return this;
            }

            public BenchmarkConfig build() {
                return new BenchmarkConfig(this);
            }
        }
    }

    /** A benchmark outcome for the acne camera's recording size. */
    public static final class BenchmarkSettings {
        public final Size resolution;
        public final float cpuFps;
        public final float fps;
        public final Object frontScore;
        public final Object backScore;

        BenchmarkSettings(Builder b) {
            resolution = b.resolution;
            cpuFps = b.cpuFps;
            fps = b.fps;
            frontScore = b.frontScore;
            backScore = b.backScore;
        }

        public static final class Builder {
            private Size resolution;
            private float cpuFps;
            private float fps;
            private Object frontScore;
            private Object backScore;

            public Builder resolution(Size size) {
                resolution = size;
                return this;
            }

            public Builder cpuFps(float fps) {
                cpuFps = fps;
                return this;
            }

            public Builder fps(float fps) {
                this.fps = fps;
                return this;
            }

            public Builder frontScore(Object score) {
                frontScore = score;
                return this;
            }

            public Builder backScore(Object score) {
                backScore = score;
                return this;
            }

            public BenchmarkSettings build() {
                return new BenchmarkSettings(this);
            }
        }
    }
}
