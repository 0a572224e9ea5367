// Stand-in for the maker's common library (com.pf.common): CompletableObservers made from actions.
// Each runs its action (if any) on completion and logs an error.
package com.pf.common.rx;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class RxActions {
    private static final Action NO_OP = () -> {
    };

    protected RxActions() {
    }

    public static CompletableObserver observer(Action onComplete) {
        return new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                try {
                    onComplete.run();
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

    public static CompletableObserver observer() {
        return observer(NO_OP);
    }

    public static CompletableObserver defaultObserver() {
        return observer(NO_OP);
    }

    public static CompletableObserver ignore() {
        return observer(NO_OP);
    }

    public static CompletableObserver noOp() {
        return observer(NO_OP);
    }

    public static CompletableObserver ignoreErrors() {
        return observer(NO_OP);
    }

    public static CompletableObserver ignoreErrors(Action action) {
        return observer(action);
    }

    public static CompletableObserver asObserver(Action action) {
        return observer(action);
    }

    public static CompletableObserver completableObserver(Action action) {
        return observer(action);
    }

    public static CompletableObserver onComplete(Action action) {
        return observer(action);
    }

    public static CompletableObserver observerOnComplete(Action action) {
        return observer(action);
    }

    public static CompletableObserver fromAction(Action action) {
        return observer(action);
    }

    public static CompletableObserver wrap(Action action) {
        return observer(action);
    }

    public static CompletableObserver toConsumer(Action action) {
        return observer(action);
    }

    public static CompletableObserver of(Action action) {
        return observer(action);
    }

    public static Action toAction(Action action) {
        return action;
    }

    /** Completion is ignored; an error goes to the given consumer. */
    public static CompletableObserver wrapConsumer(Consumer<? super Throwable> onError) {
        return new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                try {
                    onError.accept(e);
                } catch (Exception ex) {
                    RxErrorHandler.DEFAULT.accept(ex);
                }
            }
        };
    }
}
