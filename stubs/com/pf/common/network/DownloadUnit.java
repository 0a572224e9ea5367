// Stand-in for the maker's common library (com.pf.common): one download that can be watched and cancelled.
package com.pf.common.network;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import com.google.common.util.concurrent.ListenableFuture;

public interface DownloadUnit extends DownloadReport {
    /** 0 to 1. */
    double getProgress();

    /** True when the download was cancelled by this call. */
    boolean cancel();

    /** The complete report once the download ends. */
    Single<CompleteReport> completion();

    /** As completion(), telling the consumer each progress step. */
    Single<CompleteReport> withProgress(Consumer<DownloadProgress> progressConsumer);

    /** The complete report as a Guava future; the listener (may be null) hears progress. */
    ListenableFuture<CompleteReport> toFuture(ProgressListener listener);

    /** As withProgress, with progress and the result delivered on the scheduler. */
    Single<CompleteReport> observeProgress(Consumer<DownloadProgress> progressConsumer, Scheduler scheduler);
}
