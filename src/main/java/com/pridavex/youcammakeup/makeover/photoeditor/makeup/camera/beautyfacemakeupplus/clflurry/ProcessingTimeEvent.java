/*
 * Reports image processing timings as the YMK_Processing_Time event. Callers fill a
 * ProcessingTimeEventBuilder with chained with... calls, each storing one or two string values,
 * then call send to build the event from those values and send it. The builder starts with the
 * device manufacturer and model and formats fps and millisecond timings with one decimal digit.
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

public final class ProcessingTimeEvent extends BaseEvent {

    /**
     * Builder values are put after newVersionParams, so a builder key overrides a version key with
     * the same name.
     */
    private ProcessingTimeEvent(ProcessingTimeEventBuilder builder) {
        super("YMK_Processing_Time", "1");

        Map<String, String> params = newVersionParams();
        params.putAll(builder.params);
        addCommonParams(params);
    }

    public static final class ProcessingTimeEventBuilder {

        /**
         * A synchronized map lets builder calls on different threads add values without corrupting
         * it; repeating a with... call keeps only its last value.
         */
        private final Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
        private final DecimalFormat formatter;

        public ProcessingTimeEventBuilder() {
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);

            // US symbols fix the decimal separator to a dot in every device locale; HALF_UP turns
            // 2.25 into "2.3" and 2.0 into "2.0".
            formatter = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
            formatter.setRoundingMode(RoundingMode.HALF_UP);
        }

        public ProcessingTimeEventBuilder withLookGuid(String lookGuid) {
            params.put("look_guid", lookGuid);
            return this;
        }

        public ProcessingTimeEventBuilder withPhotoMode() {
            return putMode("photo");
        }

        private ProcessingTimeEventBuilder putMode(String mode) {
            params.put("mode", mode);
            return this;
        }

        /**
         * fps uses the same one-decimal format, so 30 gives "30.0".
         */
        public ProcessingTimeEventBuilder withFps(float fps) {
            params.put("fps", formatter.format(fps));
            return this;
        }

        public ProcessingTimeEventBuilder withResolution(int width, int height) {
            params.put("res_width", Integer.toString(width));
            params.put("res_height", Integer.toString(height));
            return this;
        }

        /**
         * true reports "back" and false reports "front".
         */
        public ProcessingTimeEventBuilder withFacing(boolean absoluteFacing) {
            params.put("facing", absoluteFacing ? "back" : "front");
            return this;
        }

        public ProcessingTimeEventBuilder withProcessingTime(float processingTimeMillis) {
            params.put("processing_time", formatter.format(processingTimeMillis));
            return this;
        }

        public ProcessingTimeEventBuilder withGpuProcessingTime(float processingTimeMillis) {
            params.put("gpu_processing_time", formatter.format(processingTimeMillis));
            return this;
        }

        public ProcessingTimeEventBuilder withCpuProcessingTime(float processingTimeMillis) {
            params.put("cpu_processing_time", formatter.format(processingTimeMillis));
            return this;
        }

        /**
         * Builds a new event from the map as it stands; the builder can be changed and sent again
         * afterwards.
         */
        public void send() {
            new ProcessingTimeEvent(this).send();
        }

    }

}
