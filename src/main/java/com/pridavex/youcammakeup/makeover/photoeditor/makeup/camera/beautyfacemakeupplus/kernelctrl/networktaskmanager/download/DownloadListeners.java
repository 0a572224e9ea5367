/*
 * Builds download listeners that send analytics events for look downloads. create gives look
 * categories a LookDownloadListener and every other category the shared no-op listener; both
 * report timeouts. A look listener measures each stage from its onClick time, so onStart,
 * onComplete and onAvailable send nothing unless onClick ran first, and onCancel marks the
 * download so later events carry the cancelled flag and errors are dropped.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.download;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.DownloadPartTimeoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDownloadLookEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDownloadTimeoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pf.common.downloader.MultiPartTaskManager;
import com.pf.common.network.DownloadListener;

import java.util.concurrent.TimeUnit;

public final class DownloadListeners {

    /**
     * Holds no state, so one instance serves every non-look download.
     */
    public static final DownloadListener NO_OP = new NoOpDownloadListener();

    public static DownloadListener create(CategoryType category, MakeupItemMetadata itemMetadata, YMKDownloadLookEvent.Source source) {
        // For any other category this returns before itemMetadata is read, so a null itemMetadata
        // only fails for the three look categories.
        if (category != CategoryType.LOOKS && category != CategoryType.COSTUME_LOOKS && category != CategoryType.NATURAL_LOOKS) {
            return NO_OP;
        }
        return create(source, itemMetadata.getGuid(), itemMetadata.getLastModified());
    }

    public static DownloadListener create(YMKDownloadLookEvent.Source source, String lookGUID, long lastModified) {
        return new LookDownloadListener(lookGUID, lastModified, source);
    }

    /**
     * Every callback is empty except onTimeout, which LookDownloadListener inherits, so look
     * downloads report timeouts the same way.
     */
    private static class NoOpDownloadListener implements DownloadListener {
        @Override
        public void onClick() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onAvailable() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(Throwable tr) {
        }

        @Override
        public void onTimeout(MultiPartTaskManager.TimeoutInfo taskInfo) {
            // Each timeout is reported twice: once as a download timeout event and once as a
            // request listing the timed-out parts.
            new YMKDownloadTimeoutEvent.Builder(taskInfo).send();
            new DownloadPartTimeoutEvent.DownloadTimeoutRequest(taskInfo).sendTimeouts();
        }
    }

    private static class LookDownloadListener extends NoOpDownloadListener {
        private final String lookId;
        private final long lastModified;
        private final YMKDownloadLookEvent.Source source;
        /**
         * volatile, so a cancel set on one thread is seen by callbacks running on another.
         */
        private volatile boolean flagged;
        /**
         * 0 means onClick has not run, and the stage callbacks check for that.
         */
        private long startNanos;

        private LookDownloadListener(String lookId, long lastModified, YMKDownloadLookEvent.Source source) {
            this.lookId = lookId;
            this.lastModified = lastModified;
            this.source = source;
        }

        @Override
        public void onClick() {
            // The click event carries the current cancelled flag, so a click after onCancel
            // reports cancelled as true.
            startNanos = System.nanoTime();
            new YMKDownloadLookEvent.LookEventBuilder(YMKDownloadLookEvent.Status.CLICK_DOWNLOAD, source).lastModified(lastModified).guid(lookId).cancelled(flagged).send();
        }

        @Override
        public void onStart() {
            // With no recorded click there is no start time to measure from, so the stage is not
            // reported.
            if (startNanos == 0) {
                return;
            }
            // Duration is nanoseconds since onClick, in milliseconds: a click at nanoTime
            // 1,000,000,000 and a start at 1,250,000,000 report 250.
            new YMKDownloadLookEvent.LookEventBuilder(YMKDownloadLookEvent.Status.START_DOWNLOAD, source).lastModified(lastModified).guid(lookId).duration(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)).cancelled(flagged).send();
        }

        @Override
        public void onComplete() {
            if (startNanos == 0) {
                return;
            }
            new YMKDownloadLookEvent.LookEventBuilder(YMKDownloadLookEvent.Status.COMPLETE_DOWNLOAD, source).lastModified(lastModified).guid(lookId).duration(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)).cancelled(flagged).send();
        }

        @Override
        public void onAvailable() {
            if (startNanos == 0) {
                return;
            }
            new YMKDownloadLookEvent.LookEventBuilder(YMKDownloadLookEvent.Status.LOOK_AVAILABLE, source).lastModified(lastModified).guid(lookId).duration(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)).cancelled(flagged).send();
        }

        @Override
        public void onCancel() {
            // Sends nothing itself; only later events see the flag.
            flagged = true;
        }

        @Override
        public void onError(Throwable tr) {
            // Errors after a cancel are dropped, so a failure event that is sent always has
            // cancelled false.
            if (flagged) {
                return;
            }
            new YMKDownloadLookEvent.LookEventBuilder(YMKDownloadLookEvent.Status.FAIL_DOWNLOAD, source).lastModified(lastModified).guid(lookId).cancelled(flagged).send();
        }
    }
}
