// Stand-in for the maker's common library (com.pf.common): a download task. Its own methods are
// isDone, getProgress, toSingle and toFuture; the others are made from them unless overridden.
package com.pf.common.network;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.net.URI;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

public interface DownloadTask extends DownloadUnit, NetworkKeys {
    boolean isDone();

    @Override
    double getProgress();

    Single<CompleteReport> toSingle();

    Single<CompleteReport> toSingle(Consumer<DownloadProgress> progressConsumer);

    Single<CompleteReport> toSingle(Consumer<DownloadProgress> progressConsumer, Scheduler observeOnThread);

    ListenableFuture<CompleteReport> toFuture(DownloadOptions options);

    @Override
    default ListenableFuture<CompleteReport> toFuture(ProgressListener listener) {
        return toFuture(new DownloadOptions(listener));
    }

    /** The downloaded file. */
    default ListenableFuture<File> getResult() {
        return Futures.transform(toFuture((DownloadOptions) null), CompleteReport::getFile, MoreExecutors.directExecutor());
    }

    /** Only a task made by DownloadManager takes a listener. */
    default void setProgressListener(ProgressListener listener) {
        throw new UnsupportedOperationException("this download task takes no progress listener");
    }

    /** A task is not cancelled unless it says how. */
    @Override
    default boolean cancel() {
        return false;
    }

    @Override
    default Single<CompleteReport> completion() {
        return toSingle();
    }

    @Override
    default Single<CompleteReport> withProgress(Consumer<DownloadProgress> progressConsumer) {
        return toSingle(progressConsumer);
    }

    @Override
    default Single<CompleteReport> observeProgress(Consumer<DownloadProgress> progressConsumer, Scheduler scheduler) {
        return toSingle(progressConsumer, scheduler);
    }

    default Single<CompleteReport> observe(Consumer<DownloadProgress> progressConsumer, Scheduler scheduler) {
        return toSingle(progressConsumer, scheduler);
    }

    default Single<CompleteReport> download(Consumer<DownloadProgress> progressConsumer, Scheduler scheduler) {
        return toSingle(progressConsumer, scheduler);
    }

    /** Makes a task for one URI and file; it starts when submitted to a NetworkTaskManager. */
    final class Builder {
        private final DownloadManager.NetworkRequestBuilder builder = new DownloadManager.NetworkRequestBuilder();

        public Builder(URI uri, File destination) {
            builder.setUri(uri).setDestination(destination);
        }

        public Builder setSize(int size) {
            builder.setSize(size);
            return this;
        }

        public Builder setPriority(NetworkTaskManager.TaskPriority priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setSettings(Object settings) {
            builder.setSettings(settings);
            return this;
        }

        public Builder setKey(Key key) {
            builder.setKey(key);
            return this;
        }

        public Builder setCallback(DownloadCallback callback) {
            builder.setCallback(callback);
            return this;
        }

        public DownloadTask build() {
            return builder.create();
        }
    }
}
