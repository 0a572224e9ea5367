/*
 * Builds the YMK_watermark event for a remove or reappear operation. Callers wrap the operation in
 * a WatermarkRequest and call send, which is the only way to reach the private constructor.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.Map;

public class YMKWatermarkEvent extends BaseEvent {
    public enum Operation {
        REMOVE("remove"),
        REAPPEAR("reappear");

        private final String name;

        Operation(String n) {
            name = n;
        }

        public String getName() {
            return name;
        }
    }

    public static final class WatermarkRequest {
        private final Operation operation;

        public WatermarkRequest(Operation operation) {
            this.operation = operation;
        }

        public void send() {
            YMKWatermarkEvent event = new YMKWatermarkEvent(this);
            event.send();
        }
    }

    private YMKWatermarkEvent(WatermarkRequest request) {
        super("YMK_watermark");
        // operation must not be null, since getName is called on it.
        Map<String, String> params = buildBaseParams("2", request.operation.getName());
        addCommonParams(params);
    }
}
