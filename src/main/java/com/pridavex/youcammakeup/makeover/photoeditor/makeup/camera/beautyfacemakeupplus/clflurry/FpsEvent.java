/*
 * Reports a camera frame-rate measurement as the YMK_MakeupCam_FPS event. Callers fill an
 * FpsEventBuilder through its chained with... methods, then call send, which builds the event from
 * the builder's map and sends it. Each builder starts with the device manufacturer and model, and
 * float timings are stored as text with one decimal digit.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.os.Build;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FpsEvent extends BaseEvent {

    /**
     * Starts from newVersionParams and copies the builder's entries over it, so a builder key
     * replaces any version key with the same name.
     */
    private FpsEvent(FpsEventBuilder builder) {
        super("YMK_MakeupCam_FPS", "4");

        Map<String, String> params = newVersionParams();
        params.putAll(builder.params);
        addCommonParams(params);
    }

    public static final class FpsEventBuilder {

        /**
         * A synchronized map lets with... calls on different threads add entries without
         * corrupting it; repeating a call keeps only its last value.
         */
        private final Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
        private final DecimalFormat formatter;

        public FpsEventBuilder() {
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);

            // US symbols make the decimal separator a dot in every device locale, and HALF_UP
            // rounds to one digit: 16.25 becomes "16.3" and 7 becomes "7.0".
            formatter = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
            formatter.setRoundingMode(RoundingMode.HALF_UP);
        }

        public FpsEventBuilder withLookGuid(String lookGuid) {
            params.put("look_guid", lookGuid);
            return this;
        }

        public FpsEventBuilder withPhotoMode() {
            return putMode("photo");
        }

        private FpsEventBuilder putMode(String mode) {
            params.put("mode", mode);
            return this;
        }

        public FpsEventBuilder withFps(float fps) {
            params.put("fps", formatter.format(fps));
            return this;
        }

        public FpsEventBuilder withResolution(int width, int height) {
            params.put("res_width", Integer.toString(width));
            params.put("res_height", Integer.toString(height));
            return this;
        }

        /**
         * true gives "back" and false gives "front".
         */
        public FpsEventBuilder withFacing(boolean absoluteFacing) {
            params.put("facing", absoluteFacing ? "back" : "front");
            return this;
        }

        public FpsEventBuilder withProcessingTime(float processingTimeMillis) {
            params.put("processing_time", formatter.format(processingTimeMillis));
            return this;
        }

        public FpsEventBuilder withGpuProcessingTime(float processingTimeMillis) {
            params.put("gpu_processing_time", formatter.format(processingTimeMillis));
            return this;
        }

        public FpsEventBuilder withCpuProcessingTime(float processingTimeMillis) {
            params.put("cpu_processing_time", formatter.format(processingTimeMillis));
            return this;
        }

        /**
         * Each call builds and sends a new event from the map as it stands, so calling send twice
         * reports the same values twice.
         */
        public void send() {
            new FpsEvent(this).send();
        }

    }

}
