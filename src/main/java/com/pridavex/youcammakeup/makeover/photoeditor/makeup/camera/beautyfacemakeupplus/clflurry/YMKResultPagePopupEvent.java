/*
 * Reports the result-page popup through a Builder. The Builder collects operation plus optional
 * event_id and card_used in its own map. send creates the event, whose private constructor adds
 * version "5" to that same map and passes it to addCommonParams.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKResultPagePopupEvent extends BaseEvent {
    public enum Operation {
        SHOW("show"),
        CANCEL("cancel"),
        SHARE("share")
        ;

        final String name;

        Operation(final String n) {
            name = n;
        }

        public void addParams(final Map<String, String> params) {
            params.put("operation", name);
        }
    }

    public static class Builder {
        Map<String, String> params = new HashMap<>();

        public Builder(final Operation operation) {
            operation.addParams(params);
        }

        public Builder setEventId(final String eventId) {
            params.put("event_id", eventId);
            return this;
        }

        public Builder setCardUsed(final String cardUsed) {
            params.put("card_used", cardUsed);
            return this;
        }

        public void send() {
            new YMKResultPagePopupEvent(this).send();
        }
    }

    private YMKResultPagePopupEvent(final Builder builder) {
        super("YMK_Resultpage_Popup");
        // ver is written into the builder's own map, so a second send from the same builder
        // carries every entry set so far.
        builder.params.put("ver", "5");
        addCommonParams(builder.params);
    }
}
