/*
 * Builds heartbeat events that carry an operation. Outside code constructs Builder, because the
 * base constructor is package-private, and can chain setPayload before sending.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Heartbeat of the kiosk mode, carrying the state payload.
 */
public class YMKHeartbeatEvent extends SimpleEvent {
    public enum Operation { FLUSH }

    YMKHeartbeatEvent(Operation operation) {
        super("YMK_Heartbeat", "1");
        put("operation", operation);
    }

    public static class Builder extends YMKHeartbeatEvent {
        public Builder(Operation operation) {
            super(operation);
        }

        /**
         * The payload is stored as given, whatever its type.
         */
        public Builder setPayload(Object payload) {
            put("payload", payload);
            return this;
        }
    }
}
