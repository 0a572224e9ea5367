/*
 * Pairs a CancellableTask with the SkuMetadata it works on, as a Runnable carrying a priority from
 * PrioritizedTask. Identity is the metadata GUID, so two tasks for the same SKU are equal whatever
 * their priority or inner task. run and cancel delegate to the inner task, and CancellableTask
 * only records a flag that its run body must check.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pf.common.base.Preconditions2;
import com.pf.common.network.NetworkTaskManager;

final class SkuDownloadTask extends PrioritizedTask implements Runnable {
    private final CancellableTask task;
    private final SkuMetadata metadata;

    @Override
    public void run() {
        task.run();
    }

    SkuMetadata metadata() {
        return metadata;
    }

    @Override
    public boolean equals(Object other) {
        // Priority is ignored, so a higher-priority copy made by withPriority still equals the
        // original; two null GUIDs also compare equal.
        return other instanceof SkuDownloadTask && TextUtils.equals(this.metadata.getGuid(), ((SkuDownloadTask) other).metadata.getGuid());
    }

    @Override
    public int hashCode() {
        return Preconditions2.hash(metadata.getGuid());
    }

    /**
     * The copy shares the same inner task, so cancelling either one cancels both.
     */
    static SkuDownloadTask withPriority(SkuDownloadTask source, NetworkTaskManager.TaskPriority priority) {
        return new SkuDownloadTask(source.task, source.metadata, priority);
    }

    void cancel() {
        // Any exception from cancel is dropped, so callers can cancel without handling failures.
        try {
            task.cancel();
        }
        catch (Exception ignored) {
        }
    }

    SkuDownloadTask(CancellableTask task, SkuMetadata metadata, NetworkTaskManager.TaskPriority priority) {
        super(priority);
        this.task = task;
        this.metadata = metadata;
    }

    abstract static class CancellableTask implements Cancellable, Runnable {
        /**
         * Volatile so that a cancel from one thread is seen by the thread running the task.
         */
        private volatile boolean cancelled;

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public boolean isCanceled() {
            return this.cancelled;
        }
    }
}
