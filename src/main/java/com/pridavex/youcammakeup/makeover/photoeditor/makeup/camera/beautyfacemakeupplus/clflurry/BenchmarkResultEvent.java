/*
 * Reports benchmark results through a builder that collects string props and passes them to a
 * private event constructor. The builder adds the device manufacturer and model when it is
 * created. Setters then add frame rates, source, ids, result and duration. The event is sent in
 * one of two ways. send() always sends whatever is present. build() sends only when both frame
 * rates have been set to non-negative values, and it also adds their minimum.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class BenchmarkResultEvent extends BaseEvent {

    private BenchmarkResultEvent(final BenchmarkBuilder builder) {
        super("YMK_BENCHMARK_RESULT");

        // Starts from a plain map with ver=1, then copies every builder prop on top of it. No
        // shown setter writes a "ver" key.
        final Map<String, String> dimensions = new HashMap<>();
        dimensions.put("ver", "1");
        dimensions.putAll(builder.props);
        addCommonParams(dimensions);
    }

    /**
     * Returns a new, empty builder and does exactly what builder() does. The odd name is kept as
     * it stands.
     */
    public static BenchmarkBuilder getInitialId() {
        return new BenchmarkBuilder();
    }

    /** A fresh builder (same as getInitialId). */
    public static BenchmarkBuilder builder() {
        return new BenchmarkBuilder();
    }

    public static final class BenchmarkBuilder {
        private final Map<String, String> props = new HashMap<>();

        /**
         * A value of -1 marks a frame rate as unset. build() checks this sentinel, so any negative
         * rate counts as unset.
         */
        private float gpuFps = -1.f;
        private float cpuFps = -1.f;

        public BenchmarkBuilder() {
            props.put("manufacturer", Build.MANUFACTURER);
            props.put("model", Build.MODEL);
        }

        public BenchmarkBuilder setGpuFps(final float gpuFps) {
            this.gpuFps = gpuFps;
            props.put("gpu_fps", Float.toString(gpuFps));
            return this;
        }

        public BenchmarkBuilder setCpuFps(final float cpuFps) {
            this.cpuFps = cpuFps;
            props.put("cpu_fps", Float.toString(cpuFps));
            return this;
        }

        /** Where the quick launch came from; a null source is left out. */
        public BenchmarkBuilder setSource(final Object source) {
            if (source != null) {
                props.put("source", String.valueOf(source));
            }
            return this;
        }

        public BenchmarkBuilder setSourceId(final String sourceId) {
            props.put("source_id", sourceId);
            return this;
        }

        public BenchmarkBuilder setCampaignId(final String campaignId) {
            props.put("campaign_id", campaignId);
            return this;
        }

        /** The stored benchmark result; a null result is left out. */
        public BenchmarkBuilder result(final Object result) {
            // A null result returns the builder unchanged. Any other object is stored through
            // String.valueOf.
            return result == null ? this : setResult(String.valueOf(result));
        }

        private BenchmarkBuilder setResult(final String result) {
            props.put("result", result);
            return this;
        }

        /**
         * Only forwards to setDuration, so both names write the same "duration" key.
         */
        public BenchmarkBuilder duration(final long durationMillis) {
            return setDuration(durationMillis);
        }

        public BenchmarkBuilder setDuration(final long durationMillis) {
            props.put("duration", Long.toString(durationMillis));
            return this;
        }

        /** Sends the event with the props set so far; unlike build, no frame rates are needed. */
        public void send() {
            new BenchmarkResultEvent(this).send();
        }

        public void build() {
            // Returns without sending if either rate is still negative. For example, calling
            // setGpuFps(30) without setCpuFps sends nothing.
            if (gpuFps < 0 || cpuFps < 0) return;

            // Stores the smaller rate. For example, gpuFps 30.5 and cpuFps 12.0 give min_fps
            // "12.0".
            props.put("min_fps", Float.toString(Math.min(gpuFps, cpuFps)));

            final BenchmarkResultEvent event = new BenchmarkResultEvent(this);
            event.send();
        }
    }
}
