// Stand-in for the maker's common library (com.pf.common): a download whose result is a file future;
// subclasses complete getFuture() and report progress through setProgress.
package com.pf.common.network;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import com.pf.common.rx.RxErrorHandler;

public abstract class BaseDownloadUnit implements DownloadUnit {
    private final NetworkKeys.Key key;
    private final File destination;
    private final SettableFuture<File> future = SettableFuture.create();
    private final BehaviorSubject<Double> progress = BehaviorSubject.createDefault(0.0);

    protected BaseDownloadUnit(NetworkKeys.Key key, File destination) {
        this.key = key;
        this.destination = destination;
        future.addListener(progress::onComplete, MoreExecutors.directExecutor());
    }

    public NetworkKeys.Key getKey() {
        return key;
    }

    public File getDestination() {
        return destination;
    }

    /** Completed with the downloaded (or prepared) file. */
    public SettableFuture<File> getFuture() {
        return future;
    }

    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public double getProgress() {
        Double value = progress.getValue();
        return value == null ? 1.0 : value;
    }

    public void setProgress(double value) {
        progress.onNext(value);
    }

    @Override
    public boolean cancel() {
        return future.cancel(true);
    }

    @Override
    public Single<CompleteReport> completion() {
        return Single.create(emitter -> Futures.addCallback(future, new FutureCallback<File>() {
            @Override
            public void onSuccess(File file) {
                emitter.onSuccess(new CompleteReport(key, file));
            }

            @Override
            public void onFailure(Throwable t) {
                emitter.tryOnError(t);
            }
        }, MoreExecutors.directExecutor()));
    }

    @Override
    public Single<CompleteReport> withProgress(Consumer<DownloadProgress> progressConsumer) {
        return observeProgress(progressConsumer, null);
    }

    @Override
    public Single<CompleteReport> observeProgress(Consumer<DownloadProgress> progressConsumer, Scheduler scheduler) {
        return Single.defer(() -> {
            Disposable watching = progressConsumer == null ? null
                    : (scheduler == null ? progress : progress.observeOn(scheduler))
                    .subscribe(f -> progressConsumer.accept(new DownloadProgress(key, f)), RxErrorHandler.DEFAULT);
            Single<CompleteReport> done = scheduler == null ? completion() : completion().observeOn(scheduler);
            return watching == null ? done : done.doFinally(watching::dispose);
        });
    }

    public Single<CompleteReport> toSingle() {
        return completion();
    }

    public Single<CompleteReport> toSingle(Consumer<DownloadProgress> progressConsumer) {
        return withProgress(progressConsumer);
    }

    public Single<CompleteReport> toSingle(Consumer<DownloadProgress> progressConsumer, Scheduler observeOnThread) {
        return observeProgress(progressConsumer, observeOnThread);
    }

    @Override
    public ListenableFuture<CompleteReport> toFuture(ProgressListener listener) {
        return toFuture(new DownloadOptions(listener));
    }

    public ListenableFuture<CompleteReport> toFuture(DownloadOptions options) {
        if (options != null && options.progressListener != null) {
            Disposable watching = progress.subscribe(options.progressListener::onProgress, RxErrorHandler.DEFAULT);
            future.addListener(watching::dispose, MoreExecutors.directExecutor());
        }
        return Futures.transform(future, file -> new CompleteReport(key, file), MoreExecutors.directExecutor());
    }
}
