// Stand-in for the maker's common library (com.pf.common): a Guava future as an RxJava Single.
package com.pf.common.rx;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;

import io.reactivex.Single;

public class RxFutures {
    protected RxFutures() {
    }

    /** A Single of the future's value, signalled on the given thread; disposing cancels the future. */
    public static <T> Single<T> from(ListenableFuture<T> future, CallingThread thread) {
        return Single.create(emitter -> {
            emitter.setCancellable(() -> future.cancel(true));
            Futures.addCallback(future, new FutureCallback<T>() {
                @Override
                public void onSuccess(T result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onFailure(Throwable t) {
                    emitter.tryOnError(t);
                }
            }, thread.executor());
        });
    }

    public static <T> Single<T> fromFuture(ListenableFuture<T> future, CallingThread thread) {
        return from(future, thread);
    }

    public static <T> Single<T> wrap(ListenableFuture<T> future, CallingThread thread) {
        return from(future, thread);
    }
}
