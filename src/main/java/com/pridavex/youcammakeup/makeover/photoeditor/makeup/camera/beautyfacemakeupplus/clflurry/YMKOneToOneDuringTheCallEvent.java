/*
 * Builds an event for an action taken during a one-on-one call; SWITCH_CAM is the only operation.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Operations during a one-on-one call.
 */
public class YMKOneToOneDuringTheCallEvent extends SimpleEvent {
    public enum Operation { SWITCH_CAM }

    public YMKOneToOneDuringTheCallEvent(Operation operation) {
        super("YMK_1to1_During_The_Call", "1");
        put("operation", operation);
    }
}
