package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;

import w.Size;

/**
 * Measures how fast the live makeup runs on this device, so the camera can pick its preview size.
 * The makeup engine is not present here, so no measure is made: the screen closes at once without
 * a result and the camera keeps its defaults.
 */
public class GpuBenchmarkActivity extends BaseFragmentActivity {

    /** What started the benchmark (the TRIGGER_SOURCE extra holds its ordinal). */
    public enum Source { CAMERA, SETTINGS }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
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
        private static volatile BenchmarkConfig current;

        /** The config in use; null until one is set or after update() asked for a reload. */
        public static BenchmarkConfig getCurrent() {
            return current;
        }

        public static void setCurrent(BenchmarkConfig config) {
            current = config;
        }

        /** The stored benchmark changed: the config is read again on its next use. */
        public static void update() {
            current = null;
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
