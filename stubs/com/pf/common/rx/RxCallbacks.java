// Stand-in for the maker's common library (com.pf.common): a SingleObserver that runs an action on
// success (the value is not needed) and logs an error.
package com.pf.common.rx;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

public final class RxCallbacks {
    private RxCallbacks() {
    }

    public static SingleObserver<Object> fromAction(Action action) {
        return new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Object value) {
                try {
                    action.run();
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
}
