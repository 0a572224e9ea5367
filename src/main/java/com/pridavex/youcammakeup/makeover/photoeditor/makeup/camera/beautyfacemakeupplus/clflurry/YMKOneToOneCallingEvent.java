package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Pages a one-on-one call is started from; the call screens read them when they report.
 */
public final class YMKOneToOneCallingEvent {
    public enum PreviousPage {
        HISTORY("history"),
        BA_NO_ONLINE("ba_no_online"),
        ONE_TO_ONE("one_to_one");

        public final String name;

        PreviousPage(String name) {
            this.name = name;
        }
    }

    public static volatile String previousPage;
    public static volatile String sourcePage;

    private YMKOneToOneCallingEvent() {
    }
}
