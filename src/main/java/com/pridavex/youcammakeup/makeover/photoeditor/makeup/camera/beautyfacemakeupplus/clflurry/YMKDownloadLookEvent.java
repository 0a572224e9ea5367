/*
 * Builds a YMK_Download_Look event, version 2, for one step of a look download from the camera,
 * editor or store, named by lower-case status and source. LookEventBuilder adds the look's guid,
 * its last-modified time, the duration and whether the step was cancelled, each stored as a
 * string.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Steps of a look download: click, start, complete, available or fail, with the time it took.
 */
public class YMKDownloadLookEvent extends SimpleEvent {
    public enum Source { CAM, EDIT, STORE }

    public enum Status { CLICK_DOWNLOAD, START_DOWNLOAD, COMPLETE_DOWNLOAD, LOOK_AVAILABLE, FAIL_DOWNLOAD }

    YMKDownloadLookEvent(Status status, Source source) {
        super("YMK_Download_Look", "2");
        put("status", status);
        put("source", source);
    }

    public static class LookEventBuilder extends YMKDownloadLookEvent {
        public LookEventBuilder(Status status, Source source) {
            super(status, source);
        }

        public LookEventBuilder lastModified(long lastModified) {
            put("last_modified", lastModified);
            return this;
        }

        public LookEventBuilder guid(String guid) {
            put("guid", guid);
            return this;
        }

        public LookEventBuilder cancelled(boolean cancelled) {
            // The flag goes through yesNo, like the other flag values of these events.
            put("cancel", yesNo(cancelled));
            return this;
        }

        /** Milliseconds the step took. */
        public LookEventBuilder duration(long millis) {
            // The milliseconds are stored as a decimal string, so 1500 becomes "1500".
            put("duration", millis);
            return this;
        }
    }
}
