/*
 * Builds events for the prompt to continue without an account, carrying only the operation.
 * Builder adds nothing; it is the public way to construct the event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The prompt to continue a consultation without an account.
 */
public class YMKOneToOneContinueWithoutAccountEvent extends SimpleEvent {
    public enum Operation { SHOW, CONTINUE, REGISTER }

    YMKOneToOneContinueWithoutAccountEvent(Operation operation) {
        super("YMK_1to1_Continue_Without_Account", "1");
        put("operation", operation);
    }

    public static class Builder extends YMKOneToOneContinueWithoutAccountEvent {
        public Builder(Operation operation) {
            super(operation);
        }
    }
}
