/*
 * Builds consultation events from an operation plus the registerPage value current at
 * construction. Builder adds brand, availability and tab fields. logEntry builds and sends an
 * ENTER event with a source and its id in one step, and sendEnterEvent is an alias for it.
 * registerPage is static and shared, so it must be set before an event is built for the event to
 * include it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The one-on-one consultation pages: entering, the brand wall, the tabs and their buttons.
 */
public class YMKOneToOneConsultationEvent extends SimpleEvent {
    public enum Operation {
        ENTER, INTRO_VIDEO, BRAND_SHOW, EL_WEB_MESSAGE, REMIND_ME, CANCEL_REMINDER, CALL_NOW, SHOP_CART,
        BALANCE, RATING, BACK, SHOW, NO_ONLINE_SHOW, RECENT_SHOW
    }

    public enum Source {
        ONE_ON_ONE_HISTORY("one_on_one_history"),
        LIVE_CAM("livecam");

        /**
         * The lowercase form used for reports; LIVE_CAM gives "livecam".
         */
        private final String name;

        Source(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum Tab {
        CALL, RECENT_SHOW;

        public String getName() {
            // Tab names come from SimpleEvent.name rather than from a stored string.
            return SimpleEvent.name(this);
        }
    }

    public enum RegisterPage {
        YES("yes"), NO("no");

        private final String value;

        RegisterPage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Whether the user came through the register page. */
    public static volatile String registerPage = RegisterPage.NO.getValue();

    YMKOneToOneConsultationEvent(Operation operation) {
        super("YMK_1to1_Consultation", "3");
        put("operation", operation);
        put("register_page", registerPage);
    }

    public static void logEntry(String source, String sourceId) {
        // Builds, fills and sends the ENTER event in one chain, so no event object is kept
        // afterwards.
        new Builder(Operation.ENTER).put("source", source).put("source_id", sourceId).send();
    }

    public static void sendEnterEvent(String sourceType, String sourceId) {
        logEntry(sourceType, sourceId);
    }

    public static class Builder extends YMKOneToOneConsultationEvent {
        public Builder(Operation operation) {
            super(operation);
        }

        public Builder brandId(String id) {
            put("brand_id", id);
            return this;
        }

        public Builder available(boolean available) {
            // The flag is stored through yesNo, not as a raw boolean.
            put("available", yesNo(available));
            return this;
        }

        /** The tab the user is on. */
        public Builder tab(String tab) {
            put("tab", tab);
            return this;
        }
    }
}
