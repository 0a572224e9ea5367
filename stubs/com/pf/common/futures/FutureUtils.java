// Stand-in for the maker's common library (com.pf.common): adding callbacks to Guava futures and
// waiting for or cancelling them. Callbacks run on the main thread unless a CallingThread says otherwise.
package com.pf.common.futures;

import android.view.View;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import com.pf.common.utility.Log;
import java.util.concurrent.CancellationException;

public final class FutureUtils {
    private FutureUtils() {
    }

    /** The future with its callback attached; cancel() cancels the future. */
    public static class TaskHandle<T> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<T> {
        TaskHandle(ListenableFuture<T> future) {
            super(future);
        }

        public void cancel() {
            cancel(true);
        }
    }

    public static <T> TaskHandle<T> addCallback(ListenableFuture<T> future, FutureCallback<? super T> callback) {
        return addCallback(future, callback, CallingThread.MAIN);
    }

    public static <T> TaskHandle<T> addCallback(ListenableFuture<T> future, FutureCallback<? super T> callback, CallingThread thread) {
        return addCallback(future, callback, thread.executor());
    }

    public static <T> TaskHandle<T> addCallback(ListenableFuture<T> future, FutureCallback<? super T> callback, Executor executor) {
        Futures.addCallback(future, withCompletion(callback), executor);
        return new TaskHandle<>(future);
    }

    public static <T> TaskHandle<T> addCallbackOn(ListenableFuture<T> future, FutureCallback<? super T> callback, CallingThread thread) {
        return addCallback(future, callback, thread);
    }

    /** Calls a FutureCallback2's onComplete() after its onSuccess or onFailure (not told of a cancellation). */
    static <T> FutureCallback<T> withCompletion(FutureCallback<? super T> callback) {
        return new FutureCallback<T>() {
            @Override
            public void onSuccess(T result) {
                try {
                    callback.onSuccess(result);
                } finally {
                    complete();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                try {
                    if (!(t instanceof CancellationException && callback instanceof FutureCallback2)) {
                        callback.onFailure(t);
                    }
                } finally {
                    complete();
                }
            }

            private void complete() {
                if (callback instanceof FutureCallback2) {
                    ((FutureCallback2<?>) callback).onComplete();
                }
            }
        };
    }

    /** Disables the view while the future runs and enables it again when the future is done. */
    public static <T> TaskHandle<T> attach(ListenableFuture<T> future, View view, CallingThread thread) {
        view.setEnabled(false);
        future.addListener(() -> view.post(() -> view.setEnabled(true)), thread.executor());
        return new TaskHandle<>(future);
    }

    public static <T> T getUnchecked(Future<T> future) {
        return Futures.getUnchecked(future);
    }

    /** Blocks until the future is done and returns its value; a failure is thrown unchecked. */
    public static <T> T await(Future<T> future) {
        return Futures.getUnchecked(future);
    }

    /** Blocks until the future is done, whatever its outcome. */
    public static void waitFor(Future<?> future) {
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException | RuntimeException e) {
            Log.w("FutureUtils", "waitFor", e);
        }
    }

    public static void cancelAll(Iterable<? extends Future<?>> futures) {
        for (Future<?> future : futures) {
            future.cancel(true);
        }
    }
}
