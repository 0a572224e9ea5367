// Stand-in for the maker's common library (com.pf.common): a chainable Guava ListenableFuture.
package com.pf.common.futures;

import com.google.common.base.Function;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;
import com.pf.common.concurrent.CallingThread;

public final class FutureChain<T> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<T> {
    private FutureChain(ListenableFuture<T> future) {
        super(future);
    }

    public static <T> FutureChain<T> from(ListenableFuture<T> future) {
        return future instanceof FutureChain ? (FutureChain<T>) future : new FutureChain<>(future);
    }

    public static <T> FutureChain<T> of(ListenableFuture<T> future) {
        return from(future);
    }

    public <R> FutureChain<R> transform(Function<? super T, ? extends R> function) {
        return transform(function, MoreExecutors.directExecutor());
    }

    public <R> FutureChain<R> transform(Function<? super T, ? extends R> function, Executor executor) {
        return new FutureChain<>(Futures.transform(delegate(), function, executor));
    }

    public <R> FutureChain<R> transformAsync(AsyncFunction<? super T, ? extends R> function) {
        return transformAsync(function, MoreExecutors.directExecutor());
    }

    public <R> FutureChain<R> transformAsync(AsyncFunction<? super T, ? extends R> function, Executor executor) {
        return new FutureChain<>(Futures.transformAsync(delegate(), function, executor));
    }

    public <R> FutureChain<R> transformAsyncOn(AsyncFunction<? super T, ? extends R> function, Executor executor) {
        return transformAsync(function, executor);
    }

    public <R> FutureChain<R> thenOn(AsyncFunction<? super T, ? extends R> function, Executor executor) {
        return transformAsync(function, executor);
    }

    public <R> FutureChain<R> then(AsyncFunction<? super T, ? extends R> function) {
        return transformAsync(function);
    }

    public <R> FutureChain<R> thenAsync(AsyncFunction<? super T, ? extends R> function) {
        return transformAsync(function);
    }

    public <X extends Throwable> FutureChain<T> catching(Class<X> exceptionType, Function<? super X, ? extends T> fallback) {
        return new FutureChain<>(Futures.catching(delegate(), exceptionType, fallback, MoreExecutors.directExecutor()));
    }

    public FutureChain<T> addCallback(FutureCallback<? super T> callback) {
        FutureUtils.addCallback(delegate(), callback);
        return this;
    }

    public FutureChain<T> addCallback(FutureCallback<? super T> callback, CallingThread thread) {
        FutureUtils.addCallback(delegate(), callback, thread);
        return this;
    }
}
