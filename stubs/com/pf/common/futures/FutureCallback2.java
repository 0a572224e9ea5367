// Stand-in for the maker's common library (com.pf.common): a Guava FutureCallback whose methods all
// have defaults (a failure is logged) and that gets onComplete() after success or failure (and
// onCancelled() instead of onFailure on cancellation) when it is added through FutureUtils or FutureChain.
package com.pf.common.futures;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.utility.Log;

public class FutureCallback2<T> implements FutureCallback<T> {
    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(Throwable t) {
        Log.w("FutureCallback2", "onFailure", t);
    }

    public void onComplete() {
    }

    /** Told instead of onFailure when the future was cancelled. */
    public void onCancelled() {
    }
}
