/*
 * Builds a YMK_Download_Timeout event, version 1, with the string form of the timeout info under
 * info; a null info is left out.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * A download part ran out of time.
 */
public class YMKDownloadTimeoutEvent extends SimpleEvent {
    YMKDownloadTimeoutEvent(Object timeoutInfo) {
        super("YMK_Download_Timeout", "1");
        put("info", timeoutInfo);
    }

    public static class Builder extends YMKDownloadTimeoutEvent {
        public Builder(Object timeoutInfo) {
            super(timeoutInfo);
        }
    }
}
