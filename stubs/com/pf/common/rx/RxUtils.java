// Stand-in for the maker's common library (com.pf.common): combining Singles.
package com.pf.common.rx;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

public class RxUtils {
    protected RxUtils() {
    }

    /** One Single of all values, in order; it fails when any fails. */
    public static <T> Single<List<T>> allOf(List<? extends Single<? extends T>> singles) {
        if (singles.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        return Single.zip(singles, values -> {
            List<T> out = new ArrayList<>(values.length);
            for (Object v : values) {
                @SuppressWarnings("unchecked") T t = (T) v;
                out.add(t);
            }
            return out;
        });
    }

    /** One Single of the values that succeeded, in order; failures are logged and left out. */
    public static <T> Single<List<T>> successfulAsList(List<? extends Single<? extends T>> singles) {
        List<Single<List<T>>> wrapped = new ArrayList<>();
        for (Single<? extends T> single : singles) {
            wrapped.add(single.<List<T>>map(v -> {
                List<T> one = new ArrayList<>(1);
                one.add(v);
                return one;
            }).onErrorReturn(e -> {
                RxErrorHandler.DEFAULT.accept(e);
                return new ArrayList<>();
            }));
        }
        return RxUtils.<List<T>>allOf(wrapped).map(lists -> {
            List<T> out = new ArrayList<>();
            for (List<T> list : lists) {
                out.addAll(list);
            }
            return out;
        });
    }

    public static List<Completable> toCompletables(List<? extends Single<?>> singles) {
        List<Completable> out = new ArrayList<>(singles.size());
        for (Single<?> single : singles) {
            out.add(single.ignoreElement());
        }
        return out;
    }
}
