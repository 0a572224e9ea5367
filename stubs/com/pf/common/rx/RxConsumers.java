// Stand-in for the maker's common library (com.pf.common): RxJava consumers and SingleObservers made
// from consumers; an error is logged.
package com.pf.common.rx;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class RxConsumers {
    private RxConsumers() {
    }

    /** A consumer that does nothing with the value. */
    public static <T> Consumer<T> empty() {
        return t -> {
        };
    }

    public static <T> Consumer<T> ignore() {
        return empty();
    }

    public static <T> Consumer<T> noOp() {
        return empty();
    }

    /** A SingleObserver handing the value to the consumer. */
    public static <T> SingleObserver<T> toObserver(Consumer<? super T> onSuccess) {
        return new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(T t) {
                try {
                    onSuccess.accept(t);
                } catch (Exception e) {
                    RxErrorHandler.DEFAULT.accept(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                RxErrorHandler.DEFAULT.accept(e);
            }
        };
    }

    public static <T> SingleObserver<T> observer() {
        return toObserver(empty());
    }

    public static <T> SingleObserver<T> emptyObserver() {
        return toObserver(empty());
    }

    public static <T> SingleObserver<T> wrap(Consumer<? super T> onSuccess) {
        return toObserver(onSuccess);
    }

    public static <T> SingleObserver<T> create(Consumer<? super T> onSuccess) {
        return toObserver(onSuccess);
    }

    public static <T> SingleObserver<T> of(Consumer<? super T> onSuccess) {
        return toObserver(onSuccess);
    }
}
